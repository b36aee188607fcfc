/*
 * Formats a clue through the context's formatter and prefixes any partial name read from the
 * dictionary. It records side effects in the ClueContext: the grid word's clue level taken from
 * the string pool's tag table, a turn count, the clue hash in shortR, and flags J and M.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.crossword2.GridWord;
import app.language.WordTypes;
import util.Hashes;

public class AnswerClue extends ClueBase {

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		String partial = readPartial(dictionary, ctx.fallback);
		FormatTables form = ctx.formatter;
		int flags = this.countryId;
		String result = form.formatClue(this, flags, genreName, ctx);
		// The difficulty byte comes from the tag array for ctx.position, indexed by this entry's
		// thingIndex.
		byte difficulty = dictionary.getStringPool().getTagsFor(ctx.position)[thingIndex];

		GridWord word = ctx.output;
		word.clueLevel = difficulty;

		checkIndexMatch(ctx);

		// A clue no harder than three above the context level counts as a turn; for example, level
		// 2 counts clue levels up to 5.
		if (ctx.output.clueLevel <= (ctx.level + 3)) {
			ctx.turns += 1;
		}
		String full;
		if (partial != null) {
			full = partial + ", " + result;
		} else {
			full = result;
		}
		// only the clue itself is hashed, without the partial prefix
		byte[] btext = result.getBytes();
		short hash = Hashes.hash(btext, 0, btext.length);
		ctx.shortR = hash;

		if (Thing.hasIndexedMatch(ctx, hash)) {
			ctx.flagJ = true;
		}
		String answer = ctx.output.getWord(false);
		// The overlap check uses the full text with the partial prefix, unlike the hash.
		if (Thing.wordsOverlap(answer, full)) {
			ctx.flagM = true;
		}
		return full;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public int getDefaultValue(int randomValue) {
		// Type code 20 maps to TYPE_ONE; any other value maps to TYPE_TWO.
		if (randomValue != 20) {
			return WordTypes.TYPE_TWO;
		}
		return WordTypes.TYPE_ONE;
	}
}
