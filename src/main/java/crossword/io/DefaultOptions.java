/*
 * Holds a shared numeric option set with two entries, pairing the OPTION_ONE and OPTION_TWO text
 * ids with the strings "1" and "2".
 */
package crossword.io;

import app.ads.LanguageIds;

/**
 * Contains a default set of SelectableOptions.
 */
public abstract class DefaultOptions {

	public static final SelectableOptions defaultValues = createDefaults();

	public static SelectableOptions createDefaults() {
		NumericOptions options = new NumericOptions();

		options.add(LanguageIds.OPTION_ONE, "1");
		options.add(LanguageIds.OPTION_TWO, "2");

		return options;
	}
}
