/*
 * Supplies the Spanish settings the TextConverter base asks for: alphabets, character filters, the
 * clue and entry text layout, and a byte ordering that places ñ right after n.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class SpanishAlphabet extends TextConverter {
    private static String sourceAlphabet = "abcdefghijklmnñopqrstuvwxyz";
    private static String targetAlphabet = "áéíóúü";

    private static String skipText = "aesrointcdlmupbgvfzhjqxñykw";
    private static char[] blockedChars = {'k', 'w'};

    @Override public char[] getBlockedChars() { return blockedChars; }
    @Override public String getSkipText() { return skipText; }
    @Override public String getSpecialChars() { return "AOERLNICTSDUPMBGHÓFJVZÍÁÉÚQÑYX"; }
    @Override public int getLanguageId() { return LanguageIds.SPANISH; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || AppTypes.isCoreType(type);
    }
    @Override public boolean usesNaturalOrder() { return false; }
    @Override public boolean isValidChar( char c ) {
        // Accepts lowercase a to z plus ñ, so accented vowels fail this check.
        return (c >= 'a' && c <= 'z') || c == "ñ".charAt(0); }
    /**
     * Writes clue, then entry, with a single space only when both are non-null.
     */
    @Override public void appendPair(StringBuilder buf, String entry, String clue, int num,
                            boolean toList) { if (clue != null) buf.append( clue );
        if (clue != null && entry != null) buf.append( ' ' );
        if (entry!= null) buf.append( entry ); }
    /**
     * Entry must be non-null, since equals is called on it; "niños" joins with "para", every other
     * entry with "de".
     */
    @Override public void appendSeparated( StringBuilder buf, String entry, String clue ) {
        buf.append( clue );
        if (entry.equals( "niños")) buf.append(" para ");
        else buf.append(" de ");
        buf.append(entry); }
    @Override public String getSourceAlphabet() { return sourceAlphabet; }

    // Shifts byte values so that ñ sorts directly after n
    @Override public int getByteValue( byte b ) {
        // Negative bytes other than -15 also pass through unchanged.
        if (b <= 110 && b != -15) return b;
        if (b == -15) return 111;
        // Every byte above 110 moves up one, for example 'o' (111) becomes 112, leaving 111 free
        // for ñ.
        return b + 1; }
    @Override public String getTargetAlphabet() { return targetAlphabet; }
    @Override public String getUpperAlphabet() { return "AÁBCDEÉFGHIÍJKLMNÑOÓPQRSTUÚVXYZ"; }
    @Override public int getVariantCount() { return 3; }
    @Override public String getSiteCode() { return "es"; }
    @Override public String getSiteName() { return "Español"; }
}
