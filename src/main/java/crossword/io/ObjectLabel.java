/*
 * Label with empty text that carries an OptionType plus an arbitrary data object for whoever reads
 * it back.
 */
package crossword.io;

public class ObjectLabel extends Label {
	private OptionType item;
	private Object data;

	public ObjectLabel(OptionType item, Object data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public String getText() {
		return "";
	}

	public final OptionType getItem() {
		return item;
	}

	public final Object getData() {
		return data;
	}

}
