/*
 * A Label whose text is the string given at construction.
 */
package crossword.io;

public class TextLabel extends Label {
	private String text;

	public TextLabel(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}
}
