/*
 * Supplies Turkish rules to the shared converter base. It folds case with its own handling of 'I',
 * 'i', U+0130 and U+0131, accepts a–z plus six extra lowercase letters, and provides byte maps and
 * letter strings for conversion and navigation. getSkipText and getSourceAlphabet switch on the
 * inherited loaded flag, so their results depend on whether that flag is set at the time of the
 * call.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class TurkishLayout extends TextConverter {

    private static String alphabetLower = "abc\u00e7defg\u011fhi\u0131jklmno\u00f6pqrs\u015ftu\u00fcvwxyz";
    private static String letterFrequency = "aeilrn\u0131mdktysuz\u015fob\u011f\u00fccg\u00e7pvh\u00f6fjqwx";
    /**
     * Holds the same letters as letterFrequency, in the same order, with five non-ASCII letters
     * dropped; U+0131 stays in.
     */
    private static String asciiFallback = "aeilrn\u0131mdktysuzobcgvhfjqwx";
    /**
     * Both byte arrays hold 29 entries each.
     */
    private static byte[] asciiByteMap = {
            (byte) 97, (byte) 101, (byte) 105, (byte) 108, (byte) 114,
            (byte) 110, (byte) -3, (byte) 109, (byte) 100, (byte) 107,
            (byte) 116, (byte) 121, (byte) 115, (byte) 117, (byte) 122,
            (byte) -2, (byte) 111, (byte) 98, (byte) -16, (byte) -4,
            (byte) 99, (byte) 103, (byte) -25, (byte) 112, (byte) 118,
            (byte) 104, (byte) -10, (byte) 102, (byte) 106
    };
    private static byte[] keyPositions = {
            (byte) 0, (byte) 5, (byte) 10, (byte) 14, (byte) 20,
            (byte) 16, (byte) 11, (byte) 15, (byte) 4, (byte) 13,
            (byte) 23, (byte) 27, (byte) 21, (byte) 24, (byte) 28,
            (byte) 22, (byte) 17, (byte) 1, (byte) 8, (byte) 25,
            (byte) 2, (byte) 7, (byte) 3, (byte) 19, (byte) 26,
            (byte) 9, (byte) 18, (byte) 6, (byte) 12
    };
    /**
     * getBlockedChars returns this shared array itself, so the letters are q, w and x for every
     * caller.
     */
    private static char[] foreignChars = {'q', 'w', 'x'};

    /* Configuration overrides */

    @Override
    public int getLanguageId() { return LanguageIds.TURKISH; }

    @Override
    public boolean usesNaturalOrder() { return false; }

    /*Navigation sorting*/

    @Override
    public char[] getBlockedChars() { return foreignChars; }

    @Override
    public String getSkipText() {
        if (loaded) {
            return asciiFallback;
        }
        return letterFrequency;
    }

    /*Byte conversion maps*/

    @Override
    public byte[] getSourceBytes() { return asciiByteMap; }

    @Override
    public byte[] getTargetBytes() { return keyPositions; }

    /*Case folding*/

    @Override
    public char toLowerChar(char c) {
        // Character.toLowerCase('I') would give 'i'. This maps 'I' to U+0131 instead and U+0130 to
        // plain 'i', so each capital keeps its own lowercase.
        if (c == "I".charAt(0)) return "\u0131".charAt(0);
        if (c == "\u0130".charAt(0)) return "i".charAt(0);
        return Character.toLowerCase(c);
    }

    @Override
    public char toUpperChar(char c) {
        if (c == "\u0131".charAt(0)) return "I".charAt(0);
        if (c == "i".charAt(0)) return "\u0130".charAt(0);
        // String.toUpperCase follows the default locale and can expand one char into several, for
        // example U+00DF into "SS". Only the first char of the result is kept.
        char[] ch = {c};
        return new String(ch).toUpperCase().charAt(0);
    }

    @Override
    public String toLowerString(String s) {
        // Folding char by char keeps the output the same length as the input, which
        // String.toLowerCase does not promise. A null s throws on toCharArray.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toLowerChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public String toUpperString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toUpperChar(chars[i]);
        }
        return new String(chars);
    }

    /*Character validation*/

    @Override
    public boolean isValidChar(char c) {
        // Only lowercase passes: 'a' and U+0131 return true, while 'A' and 'I' return false.
        if (c >= 'a' && c <= 'z') {
            return true;
        }
        return "\u00e7\u011f\u0131\u00f6\u015f\u00fc".indexOf(c) != -1;
    }

    /*Alphabet*/

    @Override
    public String getSourceAlphabet() {
        // Once the inherited loaded flag is set, the base class alphabet replaces alphabetLower.
        if (loaded) {
            return super.getSourceAlphabet();
        }
        return alphabetLower;
    }

    @Override
    public String getSpecialChars() {
        return "AEKRN\u0130LTSMOUYIBDPZ\u00dc\u00c7VG\u015eHC\u011eF\u00d6J";
    }

    /*Supported variants*/

    @Override
    public boolean isAllowedType(int type) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }

    @Override
    public int getVariantCount() { return 14; }

    @Override
    public String getCharsetName() { return "Windows-1254"; }

    @Override
    public String getSiteCode() { return "tr"; }

    @Override
    public String getSiteName() { return "T\u00fcrk\u00e7e"; }
}
