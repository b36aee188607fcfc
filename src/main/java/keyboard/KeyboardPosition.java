package keyboard;

import app.ads.LanguageIds;
import crossword.io.NumericOptions;
import crossword.io.SelectableOptions;

/**
 * Where the keyboard goes in landscape: under the grid, under the clue list, under both, or chosen by the screen.
 */
public enum KeyboardPosition {
	BelowGrid, BelowClues, BelowBoth, Automatic;

	public static final SelectableOptions options = createOptions();

	private static SelectableOptions createOptions() {
		NumericOptions options = new NumericOptions();
		options.add(LanguageIds.KEYBOARD_BELOW_GRID, 1);
		options.add(LanguageIds.KEYBOARD_BELOW_CLUES, 2);
		options.add(LanguageIds.KEYBOARD_BELOW_BOTH, 3);
		options.add(LanguageIds.AUTOMATIC, 4);
		return options;
	}
}
