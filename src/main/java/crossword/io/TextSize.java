/*
 * Three text sizes plus a shared numeric option table pairing the SMALL, MEDIUM and LARGE text ids
 * with the strings "1", "2" and "3".
 */
package crossword.io;

import app.ads.LanguageIds;

public enum TextSize {
	Small, Medium, Large;
	
	public static final SelectableOptions options = createOptions();
	
	public static SelectableOptions createOptions() {
		NumericOptions options = new NumericOptions();
		options.add(LanguageIds.SMALL, "1");
		options.add(LanguageIds.MEDIUM, "2");
		options.add(LanguageIds.LARGE, "3");

		return options;
		
	}

}
