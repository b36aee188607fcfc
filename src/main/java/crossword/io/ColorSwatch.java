/*
 * Label carrying a color; its text is always empty, so only the color identifies it.
 */
package crossword.io;

import app.ui.Color;

public class ColorSwatch extends Label {

	private Color color;

	public ColorSwatch(Color color) {
		this.color = color;
	}

	@Override
	public String getText() {
		return "";
	}

	public final Color getColor() {
		return color;
	}

}
