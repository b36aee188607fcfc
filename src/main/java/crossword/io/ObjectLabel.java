package crossword.io;

public class ObjectLabel extends Label {
	private Choice item;
	private Object data;

	public ObjectLabel(Choice item, Object data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public String getText() {
		return "";
	}

	public final Choice getItem() {
		return item;
	}

	public final Object getData() {
		return data;
	}

}
