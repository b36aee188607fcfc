/*
 * Appends a section-name qualifier in parentheses to the phrase chosen by the extension suggester.
 * readFields maps kind codes 99 to 103 to a dictionary section and stores that section's name.
 * Other kinds get no qualifier, so describe returns the bare phrase.
 */
package app.catalog;

import app.dictionary.Dictionary;

public class QualifiedClue extends SpecialWord {

	private String qualifier;

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		String base = extension.selectFallback(dictionary, 4, ctx);
		return qualifier != null ? base + " (" + qualifier + ")" : base;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void dump(Dictionary dictionary) {
		super.dump(dictionary);
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void readFields(Dictionary dictionary, int count) {
		super.readFields(dictionary, count);
		int code = kindCode;
		int section;
		// For example, kind 100 reads section 6 and kind 103 reads section 14.
		if (code == 99) {
			section = 12;
		} else if (code == 100) {
			section = 6;
		} else if (code == 101) {
			section = 5;
		} else if (code == 103) {
			section = 14;
		} else if (code == 102) {
			section = 8;
		} else {
			section = -1;
		}
		if (section != -1) {
			qualifier = dictionary.getSectionName(section);
		}
	}
}
