/*
 * Supplies the Slovenian settings read by TextConverter, with its own 29-letter alphabet that
 * includes č, š and ž. usesNaturalOrder is false and text uses ISO-8859-2.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class SlovenianAlphabet extends TextConverter {
    private static String sourceAlphabet = "abcčdefghijklmnopqrsštuvwxyzž";
    /**
     * The same 29 letters as sourceAlphabet, reordered.
     */
    private static String skipText = "aeiontrmjlsvpdkzuščgbhcžfwyxq";

    private static char[] blockedChars = { 'q', 'w', 'x', 'y' };
    /**
     * 29 entries, the same count as sourceAlphabet's letters, parallel to targetBytes.
     */
    private static byte[] sourceBytes = { 97, 101, 105, 111, 110, 116, 114, 109,
            106, 108, 115, 118, 112, 100, 107, 122, 117, -71, -24, 103, 98,
            104, 99, -66, 102, 119, 121, 120, 113 };
    /**
     * Holds each number from 0 to 28 once, so every entry is a valid index into the 29-letter
     * sourceAlphabet.
     */
    private static byte[] targetBytes = { 0, 5, 9, 15, 14, 21, 18, 13, 10, 12,
            19, 23, 16, 4, 11, 27, 22, 20, 3, 7, 1, 8, 2, 28, 6, 24, 26, 25, 17 };

    @Override public char[] getBlockedChars() { return blockedChars; }
    @Override public String getSkipText() { return skipText; }
    @Override public byte[] getSourceBytes() { return sourceBytes; }
    @Override public byte[] getTargetBytes() { return targetBytes; }
    /**
     * The 25 uppercase source letters left after dropping the blocked q, w, x and y.
     */
    @Override public String getSpecialChars() {return "AEOIRLKNSTJVPMDBČGCŠUZŽHF"; }
    @Override public int getLanguageId() { return LanguageIds.SLOVENIAN; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public boolean usesNaturalOrder() { return false; }
    @Override public String getSourceAlphabet() { return sourceAlphabet; }
    @Override public String getLocaleText() { return null; }
    @Override public int getVariantCount() { return 26; }
    @Override public String getCharsetName() { return "ISO-8859-2"; }
    @Override public String getSiteCode() { return "sl"; }
    @Override public String getSiteName() { return "Slovenščina"; }

}
