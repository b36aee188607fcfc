/*
 * Supplies the Arabic settings read by TextConverter, listing its 32 letters as Unicode escapes in
 * sourceChars and pairing them with two byte tables. usesNaturalOrder is false and text uses the
 * ISO-8859-6 charset.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class ArabicAlphabet extends TextConverter {

    private static char[] sourceChars =
            {'\u0621','\u0623','\u0624','\u0626','\u0627','\u0628','\u062a',
                    '\u062b','\u062c','\u062d','\u062e','\u062f','\u0630','\u0631','\u0632',
                    '\u0633','\u0634','\u0635','\u0636','\u0637','\u0638','\u0639','\u063a',
                    '\u0641','\u0642','\u0643','\u0644','\u0645','\u0646','\u0647','\u0648','\u064a' };
    /**
     * The same 32 letters as sourceChars, in another order.
     */
    private static char[] skipChars = {'\u0627',
            '\u0644','\u064a','\u0645','\u0631','\u062a','\u0648','\u0646','\u0628','\u0633','\u062f',
            '\u0641','\u0639','\u0642','\u0643','\u062c','\u062d','\u0647','\u0634','\u0623','\u0637',
            '\u0632','\u0635','\u062e','\u063a','\u0636','\u062b','\u0630','\u0626','\u0621','\u0638','\u0624'};

    /**
     * 32 entries, parallel to targetBytes; the two arrays must stay the same length.
     */
    private static byte[] sourceBytes = { -57, -28, -22, -27, -47, -54, -24, -26, -56,
            -45, -49, -31, -39, -30, -29, -52, -51, -25, -44, -61, -41, -46,
            -43, -50, -38, -42, -53, -48, -58, -63, -40, -60 };

    /**
     * Holds each number from 0 to 31 exactly once, one per entry of sourceBytes.
     */
    private static byte[] targetBytes = { 4, 26, 31, 27, 13, 6, 30, 28, 5, 15, 11,
            23, 21, 24, 25, 8, 9, 29, 16, 1, 19, 14, 17, 10, 22, 18, 7, 12, 3,
            0, 20, 2 };

    private static int[] thresholds = { 500, 1000, 2000, 3500, 5000, 10000,
            20000, 35000, 62000 };

    @Override public char[] getSkipChars() { return skipChars; }
    @Override public byte[] getSourceBytes() { return sourceBytes; }
    @Override public byte[] getTargetBytes() { return targetBytes; }
    @Override public String getSpecialChars() {
        return "ايرلونبمةستكدفقجحعشطأزهغخصإذءثئضظى"; }
    @Override public int[] getThresholds() { return thresholds; }
    @Override public int getLanguageId() { return LanguageIds.ARABIC; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public boolean usesNaturalOrder() { return false; }
    /**
     * Accepts exactly the 32 letters in sourceChars: the two ranges cover U+062A to U+063A and
     * U+0641 to U+0648, and every letter in them is listed there.
     */
    @Override public boolean isValidChar( char c ) {
        return c == '\u0621' || c == '\u0623' || c == '\u0624' || c == '\u0626' ||
       c == '\u0627' || c == '\u0628' || (c >= '\u062a' && c <= '\u063a') ||
       (c >= '\u0641' && c <= '\u0648') || c == '\u064a';
    }
    /**
     * Builds a new String from the shared array on each call, so changes to the result never reach
     * sourceChars.
     */
    @Override public String getSourceAlphabet() { return new String(sourceChars); }
    /**
     * Returns the static array itself; writing into it changes the letters for every instance.
     */
    @Override public char[] getSourceChars() { return sourceChars; }
    @Override public int getVariantType() { return 4; }
    @Override public String getUpperAlphabet() {
        return "أإئابةتثجحخدرزسشصضطعغفقكلمنهوي"; }
    @Override public int getVariantCount() { return 19; }
    @Override public String getCharsetName() { return "ISO-8859-6"; }
    @Override public String getSiteCode() { return "ar"; }
    @Override public String getSiteName() { return "العربية"; }
}
