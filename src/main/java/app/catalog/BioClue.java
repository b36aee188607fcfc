/*
 * Describes a person by nationality, profession and possibly one of their works. readFields must
 * run first: it fills nationality from the country section and profession from the genre name, and
 * reads a list of 24-bit work ids. describe hands those ids to a PhraseGenerator to pick a line,
 * and dump prints them. describe then formats the person through the formatter and sets flag M on
 * word overlap.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.crossword2.GridWord;
import java.io.PrintStream;

public class BioClue extends ClueBase {

	private String nationality;
	private String profession;
	// set in readFields
	private int[] workIds;

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {

		GridWord out = ctx.output;
		String partial = null;

		// The partial name is read only when the grid word asks for it; otherwise null is passed
		// to formatPerson.
		if (out != null && out.partialNameInClue) {
			partial = readPartial(dictionary, ctx.fallback);
		}

		PhraseGenerator pg = new PhraseGenerator();
		String clueWork = pg.chooseLine(dictionary, ctx, workIds, this);

		FormatTables sf = ctx.formatter;
		// The formatter's type code is turned into the semantic type through the getDefaultValue
		// this class inherits.
		int sem = getDefaultValue(ctx.formatter.getTypeCode());

		String text = sf.formatPerson(sem, partial, 8191, 8191, nationality, profession, ctx.count, clueWork, ctx);

		if (Thing.wordsOverlap(ctx.output.getWord(false), text)) {
			ctx.flagM = true;
		}
		return text;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void dump(Dictionary dictionary) {
		super.dump(dictionary);
		PrintStream out = System.out;

		String nation;
		if (nationality != null) {
			nation = nationality + " (" + this.getCountryId() + ")";
		} else {
			nation = Integer.toString(this.getCountryId());
		}
		out.println("nationality: " + nation);

		String prof;
		if (profession != null) {
			prof = profession + " (" + this.getKindCode() + "," + this.getGenreId() + ")";
		} else {
			prof = this.getKindCode() + "," + this.getGenreId();
		}
		out.println("profession: " + prof);

		// When the pool's max index is 0, only the count of works is printed. Otherwise each work
		// id is looked up as an entry and its name printed.
		if (dictionary.getStringPool().getMaxIndex() == 0) {
			out.println("Number of works: " + workIds.length);
			return;
		}
		for (int i = 0; i < workIds.length; ++i) {
			Thing work = dictionary.getStringPool().getEntry(dictionary, workIds[i]);
			System.out.println("Work: " + work.getName());
		}
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void readFields(Dictionary dictionary, int count) {
		super.readFields(dictionary, count);
		nationality = dictionary.getSectionName(this.getCountryId());
		profession = this.genreName;
		int works;
		// With the special layout, the work count is the low three bits of extraKey (0 to 7).
		// Otherwise it is bits 4 to 5 of infoFlags (0 to 3); for example, infoFlags 0x30 gives 3.
		if (this.hasSpecial) {
			works = extraKey & 7;
		} else {
			works = this.infoFlags >> 4 & 3;
		}

		workIds = new int[works];

		// Ids are read in sequence with readInt24, so the count decides how far the stream
		// advances.
		for (int i = 0; i < works; ++i) {
			workIds[i] = this.readInt24();
		}

	}

	// ----------------------------------------------------------------------------------

}
