/*
 * Lists three grid zoom behaviours, and zoomCodes gives each one a stored value from 1 to 3 in
 * declaration order, which getGridZoomMode turns back into a constant by subtracting 1.
 */
package app.crossword;

import app.codes.ExtraCodesC;
import crossword.io.NumericOptions;
import crossword.io.SelectableOptions;

public enum GridZoomMode {
	ExpandAndPinch, DisplayAll, ExpandFullWidth;

	public static SelectableOptions zoomCodes = createZoomCodes();

	private static SelectableOptions createZoomCodes() {
		NumericOptions options = new NumericOptions();
		options.add( ExtraCodesC.EXPAND_AND_PINCH, 1);
		options.add( ExtraCodesC.DISPLAY_ALL, 2);
		options.add( ExtraCodesC.EXPAND_FULL_WIDTH, 3);
		return options;
	}

}
