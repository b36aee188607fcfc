/*
 * Describes an entry as a genre phrase plus an optional linked work and parent entry. readFields
 * reads up to three sub ids, then an optional main id and extra id. describe resolves these to
 * strings and qualifies or localizes the genre. It then chooses a list-pattern code from which
 * pieces resolved and from the dictionary language, joins the pieces through the formatter, and
 * sets the clue level and flags Z and M on the context.
 */
package app.catalog;

import app.dictionary.Dictionary;
import java.util.ArrayList;
import app.language.WordTypes;

public class CompoundClue extends IndexedEntry {

	private int mainId; // only read if flags & 0x40
	private int[] subIds;
	private int extraId; // only read if the top flags bit is set

	// ----------------------------------------------------------------------------------

	@Override
	public int computeScore(Thing thing, int id, ClueContext ctx) {
		int score = 0;
		int flag = this.flags;

		// A flags value of 1 scores 63 and 2 scores 64; any other value scores 0, whatever the
		// thing, id or context.
		if (flag == 1) {
			score = 63;
		} else if (flag == 2) {
			score = 64;
		}
		return score;
	}

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {
		String clueText = readPartial(dictionary, ctx.fallback);
		ArrayList clauseList = new ArrayList();
		String genre = null;
		String ethnicity = null;

		// The genre falls back to dictionary.exampleAt(flags) when there is no main id or it does
		// not resolve. A resolved main id is qualified with that same example text unless flags is
		// 1.
		if (mainId != 0) {
			genre = dictionary.resolveString(mainId, -1, true);

			if (genre != null) {

				int mask = flags;

				if (mask != 1) {
					String section = dictionary.exampleAt(mask);
					FormatTables form = ctx.formatter;
					genre = form.qualify(genre, section, dictionary);
				}
			} else {
				int mask = flags;
				genre = dictionary.exampleAt(mask);
			}
		} else {
			int mask = flags;
			genre = dictionary.exampleAt(mask);
		}

		// A non-zero country id wraps the genre with the country's section name as a TYPE_NINE
		// localized phrase.
		if (countryId != 0) {
			ethnicity = ctx.dictionary.getSectionName(countryId);
			FormatTables frm = ctx.formatter;
			genre = frm.formatLocalized(ethnicity, genre, WordTypes.TYPE_NINE, true, dictionary);
		}

		clauseList.add(genre);

		StringBuilder sb;
		sb = new StringBuilder();

		if (clueText != null) {
			sb.append(clueText);
			sb.append(", ");
		}

		int pages = lineLimit;
		// A lineLimit of 8191 skips the limit text. Any other value is formatted and written,
		// followed by a space, before the list.
		if (pages != 8191) {
			String pstr = ctx.formatter.formatLimit(pages);
			sb.append(pstr);
			sb.append(" ");
		}

		String work = null;

		// Only the first sub id that resolves is used; the remaining ones are not tried.
		for (int i = 0; i < subIds.length; i++) {
			work = dictionary.resolveString(subIds[i], -1, true);

			if (work != null) {
				break;
			}
		}
		String parent = null;
		if (extraId != 0) {
			parent = dictionary.resolveString(extraId, -1, true);
		}

		String lang = dictionary.getLanguage().getCode();
		int mask = 0;

		// Work and parent both resolved give 40, or 41 when the extra entry's kind code is 21; for
		// cs, fi, hu and ru they give 42 or 43 by flags. Work alone gives 35, or 36 and 37 for
		// those languages. Parent alone gives 38 or 39 by the same kind test.
		if (work != null && parent != null) {
			clauseList.add(work);
			clauseList.add(parent);

			boolean glory = Thing.isValidId(extraId)
				&& dictionary.getStringPool().getEntry(dictionary, extraId).getKindCode() == 21;

			if (lang.equals("cs") || lang.equals("fi") || lang.equals("hu") || lang.equals("ru")) {
				if (flags == 1) {
					mask = 42;
				} else {
					mask = 43;
				}
			} else {
				if (glory) {
					mask = 41;
				} else {
					mask = 40;
				}
			}
		} else if (work != null) {
			clauseList.add(work);

			if (lang.equals("cs") || lang.equals("fi") || lang.equals("hu") || lang.equals("ru")) {
				if (flags == 1) {
					mask = 36;
				} else {
					mask = 37;
				}
			} else {
				mask = 35;
			}
		} else if (parent != null) {
			clauseList.add(parent);

			if (Thing.isValidId(extraId)
				&& dictionary.getStringPool().getEntry(dictionary, extraId).getKindCode() == 21) {
				mask = 39;
			} else {
				mask = 38;
			}
		}
		// Mask 0 means neither work nor parent resolved, so only the genre is appended and flag Z
		// is left as it was.
		if (mask != 0) {
			ctx.flagZ = true;
			String link = ctx.formatter.formatList(mask, clauseList, ctx);
			sb.append(link);
		} else {
			String result = (String) clauseList.get(0);
			sb.append(result);
		}

		clueText = sb.toString();

		String answer = ctx.output.getWord(false);

		// This class uses containsAnyWord for the answer check rather than wordsOverlap.
		if (Thing.containsAnyWord(answer, clueText)) {
			ctx.flagM = true;
		}

		ctx.output.clueLevel = fameRanking;

		return clueText;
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
		// Bits 4 to 5 of infoFlags give 0 to 3 sub ids. Bit 0x40 adds a main id and the top bit
		// 0x80 adds an extra id, read in that order after the sub ids.
		int n = infoFlags >> 4 & 3;

		subIds = new int[n];
		for (int i = 0; i < n; i++) {
			int link = readInt24();
			subIds[i] = link;
		}

		if ((infoFlags & 0x40) != 0) {
			mainId = readInt24();
		}
		if ((infoFlags & ~0x7f) != 0) {
			extraId = readInt24();
		}
	}
}
