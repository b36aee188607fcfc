/*
 * Produces a clue that is the dictionary's alternate word for this entry's flags value, prefixed
 * by any partial name, and records the entry's fame ranking as the grid word's clue level.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;

public class PlainClue extends ClueBase {

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		String partial = readPartial(dictionary, ctx.fallback);

		String result = dictionary.altWordAt(flags);
		ctx.output.clueLevel = fameRanking;

		checkIndexMatch(ctx);
		if (partial != null) {
			result = partial + ", " + result;
		}
		return result;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void dump(Dictionary dictionary) {
		super.dump(dictionary);
	}

	// ----------------------------------------------------------------------------------

	@Override
	public int getDefaultValue(int randomValue) {
		// Type code 20 maps to TYPE_THREE; any other value maps to TYPE_TWO.
		if (randomValue != 20) {
			return WordTypes.TYPE_TWO;
		}
		return WordTypes.TYPE_THREE;
	}
}
