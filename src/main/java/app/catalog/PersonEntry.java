/*
 * Person entries are read by `readData`: a base load for section 2, a country from the string
 * pool's score table, a line limit, and gender bits. It then reads a date code and a list of work
 * ids. `describe` returns the extension's fallback clue when there is one. Otherwise
 * `PhraseGenerator` picks a work name, and the formatter combines it with nationality, profession,
 * date code and the score `chooseLine` left in `ctx.count`. Whenever the final clue contains a
 * word of the answer, `flagM` is set.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import java.io.PrintStream;

/**
 * People entries: gender flags, nationality, profession, a date code
 * and references to notable works.
 */
public class PersonEntry extends Thing {

    /**
     * Five bits allow up to 31 works in the special layout.
     */
    public static int WORK_MASK = 0x1F;

    // work count comes from the low bits of extraKey when hasSpecial is set,
    // otherwise from bits 6-7 of infoFlags
    private int[] works;
    private String nationality;
    private String profession;

    /**
     * Set from bit 0x10 of `infoFlags`.
     */
    private boolean female;
    /**
     * Set from bit 0x20 of `infoFlags`; in `dump` it overrides female.
     */
    private boolean unknown;

    private int dateCode;

    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        // JUST FOR DEBUG
        final boolean targetForDebug = (thingIndex == 17);
        if (targetForDebug) {
            System.out.print("");
        }
        // has this entry a set fallback clue?
        String result = null;
        if (extension != null) {
            result = extension.selectFallback(dict, 2, ctx);
            // When flag I, K or M is already set, the fallback is returned even if it is null, so
            // the caller may receive null.
            if (result != null || ctx.flagI || ctx.flagK || ctx.flagM) {
                return result;
            }
        }
        // optionally prefix with partial name
        boolean partialName = ctx.output != null && ctx.output.partialNameInClue;
        // A partial name is read only when the output asks for it, and it is passed on as a
        // prefix.
        String prefix = partialName ? readPartial(dict, ctx.fallback) : null;

        // line choice lottery...
        PhraseGenerator lc = new PhraseGenerator();
        // Besides the chosen name, `chooseLine` sets `ctx.count` and the clue level, which the
        // formatting below depends on.
        result = lc.chooseLine(dict, ctx, this.works, this);

        // format the full clue
        int type = getDefaultValue(ctx.formatter.getTypeCode());
        result = ctx.formatter.formatPerson(type, prefix, lineLimit, dateCode, nationality, profession, ctx.count, result, ctx);
        if (Thing.containsAnyWord(ctx.output.getWord(false), result)) {
            ctx.flagM = true;
        }
        return result;
    }

    @Override
    public int getDefaultValue(int format) {
        return female ? WordTypes.TYPE_TWO : WordTypes.TYPE_ONE;
    }

    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
        PrintStream out = System.out;
        out.println("gender: " + ((unknown) ? "Unknown" : (female) ? "Female" : "Male") );

        out.println("nationality: " + ((nationality != null) ? nationality + " (" + this.getCountryId() + ")" : this.getCountryId()));

        StringBuilder prof = new StringBuilder("profession: ");
        prof.append((profession != null) ? profession + " (" + getKindCode() + "," + getGenreId() + ")" : getKindCode()+","+getGenreId());
        out.println(prof.toString());

        // With an empty string pool the work ids cannot be resolved, so only their count is
        // printed.
        if (dict.getStringPool().getMaxIndex()==0) {
            // print counts only
            out.println("Number of works: " + works.length);
            return;
        }

        for (int j=0; j<works.length; j++) {
            Thing work = dict.getStringPool().getEntry(dict, works[j]);
            System.out.println("Work1: " + work.getName());
        }
    }

    public final int getDateCode() {
        return dateCode;
    }

    public final String getNationality() {
        return nationality;
    }

    public final String getProfession() {
        return profession;
    }

    public void readData(Dictionary dict, int index) {
        super.load(dict, 2, index);
        this.countryId = dict.getStringPool().getScores()[index];
        countryName = dict.sectionWordAt(countryId);
        // The stream holds the line limit, then the date code, then the works; the work count
        // comes from header fields, so computing it reads nothing.
        lineLimit = readShort();
        nationality = dict.getSectionName(this.getCountryId());

        profession = genreName;
        female = ((infoFlags & 0x10) != 0);
        unknown = ((infoFlags & 0x20) != 0);

        int size;
        if (hasSpecial) {
            // For example, `extraKey` 0x25 gives 0x25&0x1F = 5 works; without the special layout,
            // the count is 0 to 3.
            size = (extraKey & WORK_MASK);
        } else {
            size = ((infoFlags >> 6) & 3);
        }

        // date code is fixed short - always present
        dateCode = readShort();

        works = new int[size];
        for (int j = 0; j < size; j++) {
            works[j] = readInt24();
        }
    }

}
