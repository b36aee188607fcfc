/*
 * Builds a clue string for an entry. It starts from a fallback phrase chosen by the extension
 * suggester. When a genre name exists and that fallback is missing or context flag I, K or M is
 * set, it replaces the phrase with a formatter-built clue plus optional secondary-name and
 * abbreviation suffixes. Side effects go to the shared ClueContext: the grid word's clue level,
 * the hash of the formatted text in shortR, and flags J and M.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import util.Hashes;

public class AnnotatedClue extends ClueBase {

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		PhraseSuggester fallback = extension;
		String result;
		if (fallback != null) {
			result = fallback.selectFallback(dictionary, 4, ctx);
			// Bit 0x10 of infoFlags appends the first abbreviation form, giving for example
			// "phrase (abbrev1)".
			if (result != null && (infoFlags & 0x10) != 0) {
				result = result + " (" + dictionary.getAbbrevForm(1) + ")";
			}
		} else {
			result = null;
		}

		if (genreName != null && (result == null || ctx.flagI || ctx.flagK || ctx.flagM)) {
			String partial = this.readPartial(dictionary, ctx.fallback);
			String text = ctx.formatter.formatClue(this, this.countryId, this.genreName, ctx);
			// If the formatter yields nothing, the fallback result is returned, possibly null, and
			// the context is left untouched.
			if (text == null) {
				return result;
			}
			ctx.output.clueLevel = this.fameRanking;
			if (this.secondaryName != null) {
				text = text + " (" + this.secondaryName + ")";
			}

			// Bits 0x10 and 0x20 select abbreviation forms 1 and 2; with both set the suffix is "
			// (a1,a2)".
			byte bits = this.infoFlags;
			if ((bits & 0x10) != 0 && (bits & 0x20) != 0) {
				text = text + " (" + dictionary.getAbbrevForm(1) + "," + dictionary.getAbbrevForm(2) + ")";
			} else if ((bits & 0x10) != 0) {
				text = text + " (" + dictionary.getAbbrevForm(1) + ")";
			} else if ((bits & 0x20) != 0) {
				text = text + " (" + dictionary.getAbbrevForm(2) + ")";
			}

			if (partial != null) {
				result = partial + ", " + text;
			} else {
				result = text;
			}

			// Only the formatted text is hashed, not the partial prefix; getBytes uses the
			// platform default charset.
			byte[] btext = text.getBytes();
			short hash = Hashes.hash(btext, 0, btext.length);
			ctx.shortR = hash;

			if (Thing.hasIndexedMatch(ctx, hash)) {
				ctx.flagJ = true;
			}
		}

		// Flag M is raised when Thing.wordsOverlap matches the grid word's text against the final
		// clue.
		if (result != null && Thing.wordsOverlap(ctx.output.getWord(false), result)) {
			ctx.flagM = true;
		}
		return result;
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
