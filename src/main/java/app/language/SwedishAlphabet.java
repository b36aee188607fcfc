/*
 * Supplies the Swedish settings read by TextConverter, with a 29-letter alphabet ending in å, ä
 * and ö, and a byte mapping that places three negative bytes after the ASCII letters.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class SwedishAlphabet extends TextConverter {
    private static final String[] sectionTitles
            = { "Översättningar" };
    private static String targetAlphabet = "æøəçğİöşü";

    private static final char[] blockedChars = { 'q', 'w' };

    @Override public char[] getBlockedChars() { return blockedChars; }
    /**
     * The same 29 letters as getSourceAlphabet, reordered.
     */
    @Override public String getSkipText() { return "sarnetilkogdmpufväböhåycjxzqw"; }
    /**
     * Leaves out the blocked Q and W.
     */
    @Override public String getSpecialChars() { return "ARSLNTKEOGIDÄPBUVMHÖFJCÅYX"; }
    @Override public int getLanguageId() { return LanguageIds.SWEDISH; }
    @Override public boolean isAllowedType( int type ) { return AppTypes.isClassicType(type) || AppTypes.isCoreType(type); }
    @Override public boolean usesNaturalOrder() { return false; }
    @Override public boolean isValidChar( char c ) {
        return (c >= 'a' && c <= 'z') || "äåö".indexOf( c ) != -1; }
    @Override public String getSourceAlphabet() { return "abcdefghijklmnopqrstuvwxyzåäö"; }
    @Override public String getLocaleText() { return null; }
    /**
     * Non-negative bytes pass unchanged; -27, -28 and -10 map to 123, 124 and 125, above 'z'
     * (122), and any other negative byte maps to 0.
     */
    @Override public int getByteValue( byte b ) {
        if (b >=0 ) return b;
        if (b == -28) return 124;
        if (b == -27) return 123;
        if (b == -10) return 125;
        return 0; }
    @Override public String getTargetAlphabet() { return targetAlphabet; }
    @Override public int getVariantCount() { return 17; }
    @Override public String getSiteCode() { return "sv"; }
    @Override public String getSiteName() { return "Svenska"; }
}
