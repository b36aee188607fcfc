/*
 * Book entries read author links, an optional editor link and, in the special layout, a list of
 * co-author links. `describe` resolves each co-author and splits them by kind code into author
 * (code 12) and contributor (code 22) groups. It then appends the editor (code 11) and the main
 * authors (code 10 or 35), may move a random group to the front, and renders with code 9.
 * `computeScore` rewards only the main authors.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import java.util.ArrayList;
import java.util.Random;

/**
 * One of the entries in the composite part of the dictionary: books have authors,
 * optional co-authors or contributors, and an optional editor.
 */
public class BookEntry extends IndexedEntry {

    // infoFlags bits 4-5: author count; EDITOR_FLAG: editor present.
    // With hasSpecial set, extraKey holds the number of co-author links.
    public static int AUTHOR_COUNT_MASK = 0x03;
    /**
     * 32<<1 is 64, bit 6 of `infoFlags`, just above the author count in bits 4-5.
     */
    public static byte EDITOR_FLAG = 32 << 1;

    private int[] authorIds;
    private int[] coAuthorIds;
    private int editorId;

    @Override
    public int computeScore(Thing thing, int scoreIndex, ClueContext ctx) {
        int score = 0;
        // Only main authors are checked; co-authors and the editor never score.
        for (int i=0; i<authorIds.length; i++) {
            if (authorIds[i] == scoreIndex) {
                score = 61;
                break;
            }
        }
        return score;
    }

    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        ArrayList list = new ArrayList();
        int[] clueNumbers = new int[4];
        Random rng = ctx.random;

        final boolean targetForDebug = (thingIndex == 139883);
        if (targetForDebug) {
            System.out.print("");
        }
        // The array stays null when the entry was read without `hasSpecial`, so both checks are
        // needed.
        if (this.coAuthorIds != null && this.coAuthorIds.length > 0) {
            // splits into author and contributor lists
            ArrayList authors = new ArrayList();
            ArrayList contributors = new ArrayList();
            for (int k=0; k<coAuthorIds.length; k++) {
                Thing coauth = dict.getStringPool().getEntry(dict, coAuthorIds[k]);
                int wc = coauth.kindCode;
                // Co-authors whose kind code is neither 45 nor 47 are dropped from the clue.
                if (wc == 45) {
                    authors.add(Integer.valueOf(this.coAuthorIds[k]));
                } else if (wc == 47){
                    contributors.add(Integer.valueOf(this.coAuthorIds[k]));
                }
            }
            int j=0;
            if (authors.size() > 0) {
                int[] t = new int[authors.size()];
                for (int k=0; k<t.length; k++) t[k] = ((Integer) authors.get(k)).intValue();
                list.add(t);
                clueNumbers[j++] = 12;
            }
            if (contributors.size() > 0) {
                int[] tc = new int[contributors.size()];
                for (int k=0; k<tc.length; k++) tc[k] = ((Integer) contributors.get(k)).intValue();
                list.add(tc);
                clueNumbers[j++] = 22;
            }
        }
        if (editorId != 0) {
            // Each code is stored at `list.size()` before the array is added, so it lines up with
            // its group's position.
            clueNumbers[list.size()] = 11;
            list.add(new int[] {editorId});
        }
        if (authorIds.length > 0) {
            String lang = dict.getLanguage().getCode();
            // These four language codes always get code 10; other languages pick 10 or 35 at
            // random.
            if (lang.equals("cs") || lang.equals("fi") || lang.equals("hu") || lang.equals("ru")) {
                clueNumbers[list.size()] = 10;
            } else {
                clueNumbers[list.size()] = rng.nextBoolean() ? 10 : 35;
            }
            list.add(authorIds);
        }
        // randomly swap the first group
        if (list.size() > 1 && rng.nextInt(3) == 0) {
            this.swapRandomToFront (list, clueNumbers, rng);
        }
        return render(this, dict, 9, clueNumbers, list, ctx);
    }

    @Override
    public int getDefaultValue(int format) {
        return (format !=5) ? WordTypes.TYPE_ONE : WordTypes.TYPE_THREE;
    }

    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
        for (int j=0; j<this.authorIds.length; j++) {
            // Author names are resolved through `resolveString` rather than through string-pool
            // entries.
            String author = dict.resolveString(authorIds[j], -1, true);
            System.out.println("Author: " + author);
        }
    }

    @Override
    public void readFields(Dictionary dict, int index) {
        super.readFields(dict, index);

        int authors = (infoFlags >> 4) & AUTHOR_COUNT_MASK;
        this.authorIds = new int[authors];
        for (int j=0; j<authors; j++) {
            this.authorIds[j] = readInt24();
        }

        if ((infoFlags & EDITOR_FLAG) !=0) {
            this.editorId = readInt24();
        }

        if (this.hasSpecial) {
            // The whole `extraKey` value is taken as the co-author count.
            int coAuths = extraKey;
            this.coAuthorIds = new int[coAuths]; //for CO-AUTHORS
            for (int j=0; j<coAuths; j++) {
                this.coAuthorIds[j] = readInt24();
            }
        }
        // Books take their alternate name from `getExtraAt`, whereas bands use `getNoteAt`.
        this.altName = dict.getExtraAt(this.flags);
    }
    
}
