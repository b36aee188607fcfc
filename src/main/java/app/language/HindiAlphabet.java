/*
 * Declares Hindi settings but leaves the language disabled, and isAllowedType returns false for
 * every type. It reports special-case handling and encodes text as UTF-16BE, two bytes per char.
 */
package app.language;

import app.ads.LanguageIds;

public class HindiAlphabet extends TextConverter {
    /**
     * getUpperAlphabet is a shorter list in which every letter is drawn from this one.
     */
    private static String sourceAlphabet = "अआइईउऊऍएऐऑओकखगघङचछजझञटठडढणतथदधनपफबभमयरलवशषसह";

    @Override public String getSpecialChars() {
        // Every escape here falls in U+0900 to U+097F, the range isValidChar accepts, and the list
        // includes vowel signs and marks as well as letters.
        return "\u093e\u094d\u0930\u0932\u0928\u093f\u0915\u0938\u0940\u092e\u0947\u091f\u0917\u094b\u092c\u092a\u0921\u0902\u0935\u0924\u092f\u093c\u091c\u0941\u0939\u0942\u0926\u091a\u0936\u0948\u092b\u0949\u0905\u0907\u0906\u0916\u0918\u0923\u0908\u092d\u0925\u0927\u090f\u0937\u091b\u0901\u0909\u094c\u0920\u091d\u0913\u090a\u0911\u0922\u0945\u0910\u0943\u0914";
    }
    @Override public int getLanguageId() { return LanguageIds.HINDI; }
    @Override public boolean isEnabled() { return false; }
    @Override public boolean isAllowedType(int type) { return false;
    }
    @Override public boolean hasSpecialCase() { return true; }
    @Override public boolean isValidChar(char c) { return c >= 0x0900 && c <= 0x097f; }
    @Override public String getSourceAlphabet() { return sourceAlphabet; }
    @Override public int getVariantType() { return 8; }
    @Override public String getUpperAlphabet() {
        return "अआइईउऊएऑकखगघचजञटडणतथदधनपफबभमयरलवशषसह"; }
    @Override public int getVariantCount() { return 32; }
    @Override public String getCharsetName() { return "UTF-16BE"; }
    @Override public String getSiteCode() { return "hi"; }
    @Override public String getSiteName() { return "हिन्दी"; }
}
