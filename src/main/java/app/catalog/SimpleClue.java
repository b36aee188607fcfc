/*
 * Builds short clues from one of ten formatter templates chosen by the entry's flags value. Text
 * kinds resolve a string id in readFields, kinds 3, 5 and 6 format the country id as a code, and
 * kind 10 formats a stored number. describe then sets the clue level from the string pool tags,
 * counts a turn for easy clues, hashes the text into shortR and raises flags J and M.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.crossword2.GridWord;
import app.language.WordTypes;
import util.Hashes;

public class SimpleClue extends ClueBase {

	private String text; // set for the kinds accepted by isTextKind
	private int value; // set for kind 10

	/**
	 * These are the candidate codes used when the country id is 224 under kind 3.
	 */
	private static int[] choiceIds = new int[]{6, 5, 8, 63, 14, 31, 36, 20};

	public static boolean isTextKind(int type) {
		return type == 9 || type == 2 || type == 1 || type == 4
			|| type == 7 || type == 8;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		int fCode;
		String text = null;

		switch (flags) {
			case 1: {
				text = ctx.formatter.formatText(111, this.text, ctx);
				break;
			}
			case 2: {
				text = ctx.formatter.formatText(108, this.text, ctx);
				break;
			}
			case 3: {
				fCode = countryId;
				// code 224 picks one of choiceIds at random
				if (fCode == 224) {
					// For example, a random index of 3 gives code 63.
					int index = ctx.random.nextInt(choiceIds.length);
					fCode = choiceIds[index];
				}
				text = ctx.formatter.formatCode(104, fCode, ctx);
				break;
			}
			case 4: {
				text = ctx.formatter.formatText(109, this.text, ctx);
				break;
			}
			case 5: {
				fCode = countryId;
				text = ctx.formatter.formatCode(105, fCode, ctx);
				break;
			}
			case 6: {
				fCode = countryId;
				text = ctx.formatter.formatCode(106, fCode, ctx);
				break;
			}
			case 7: {
				text = ctx.formatter.formatText(117, this.text, ctx);
				break;
			}
			case 8: {
				text = ctx.formatter.formatText(118, this.text, ctx);
				break;
			}
			case 9: {
				text = ctx.formatter.formatText(107, this.text, ctx);
				break;
			}
			case 10: {
				text = Integer.toString(value);
				text = ctx.formatter.formatText(113, text, ctx);
				break;
			}
			// Any other flags value gives the literal placeholder text, which is still hashed and
			// returned.
			default: {
				text = "UNKNOWN CLUE";
				break;
			}
		}

		byte difficulty = dictionary.getStringPool().getTagsFor(ctx.position)[thingIndex];

		GridWord word = ctx.output;
		word.clueLevel = difficulty;

		// The comparison uses the tag byte directly, so a level of 1 counts difficulties up to 4
		// as a turn.
		if (difficulty <= (ctx.level + 3)) {
			ctx.turns += 1;
		}
		String answer = word.getWord(false);

		if (Thing.wordsOverlap(answer, text)) {
			ctx.flagM = true;
		}

		// The whole returned text is hashed here, because there is no partial prefix.
		byte[] btext = text.getBytes();
		short hash = Hashes.hash(btext, 0, btext.length);
		ctx.shortR = hash;

		if (Thing.hasIndexedMatch(ctx, hash)) {
			ctx.flagJ = true;
		}

		return text;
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
		// Text kinds consume a 24-bit id and kind 10 consumes a short, so no entry reads both.
		boolean cond = isTextKind(flags);
		if (cond) {
			int id = readInt24();
			int max = -1;
			boolean revFlag = true;
			text = dictionary.resolveString(id, max, revFlag);
		}

		int flag = this.flags;
		if (flag == 10) {
			value = readShort();
		}

	}

	// ----------------------------------------------------------------------------------

	public int getValue() {
		return value;
	}

	@Override
	public int getDefaultValue(int randomValue) {
		return WordTypes.TYPE_ONE;
	}

	public String getText() {
		return text;
	}
}
