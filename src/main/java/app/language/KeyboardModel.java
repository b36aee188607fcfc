package app.language;

import java.util.ArrayList;

/**
 * The key layout of the on-screen keyboard for one language, as LayoutFactory.forLanguage builds it: the letter keys
 * row by row, and a second page ("123") of digits, accented letters and signs.
 */
public class KeyboardModel {

    public final String code;       // language code of the layout ("en" when the language has none of its own)
    public final ArrayList<Character> chars;    // letter keys in row order
    public final int[] rowSizes;    // number of letter keys in each row (3 or 4 rows)
    public final ArrayList<Character> altChars; // keys of the second page
    public final int[] altRowSizes;
    public final boolean nonQwerty; // the letters are not in QWERTY order (QWERTZ, AZERTY)

    public KeyboardModel(String code, ArrayList<Character> chars, int[] rowSizes,
                         ArrayList<Character> altChars, int[] altRowSizes, boolean nonQwerty) {
        this.code = code;
        this.chars = chars;
        this.rowSizes = rowSizes;
        this.altChars = altChars;
        this.altRowSizes = altRowSizes;
        this.nonQwerty = nonQwerty;
    }
}
