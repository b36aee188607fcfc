/*
 * Supplies Thai settings to the shared converter base with the language switched off (not enabled,
 * no allowed type). It turns on special case handling and passthrough and turns off title
 * conversion. Its index logic treats chars in two code ranges as special and moves a position off
 * them, scanning backward first and then forward.
 */
package app.language;

import app.ads.LanguageIds;

public class ThaiLayout extends TextConverter {

    /* Configuration overrides */

    @Override
    public int getLanguageId() { return LanguageIds.THAI; }
    @Override
    public boolean isEnabled() { return false; }
    @Override
    public boolean isAllowedType(int type) { return false; }
    @Override
    public boolean hasSpecialCase() { return true; }
    @Override
    public boolean isPassthrough() { return true; }
    @Override
    public boolean shouldConvertTitles() { return false; }

    /* Variant metadata */

    @Override
    public String getCharsetName() { return "ISO-8859-11"; }
    @Override
    public int getVariantType() { return 9; }
    @Override
    public int getVariantCount() { return 33; }
    @Override
    public String getSiteCode() { return "th"; }
    @Override
    public String getSiteName() { return "\u0e44\u0e17\u0e22"; }

    /* Validation */

    @Override
    public boolean isValidChar(char c) {
        return c >= '\u0e00' && c <= '\u0e7f';
    }

    @Override
    public boolean hasSpecialIndex(int idx) {
        // In hex the bounds are 0x0E31–0x0E3E and 0x0E47–0x0E4E, both inside the range isValidChar
        // accepts.
        if (idx >= 3633 && idx <= 3646) return true;
        return idx >= 3655 && idx <= 3662;
    }

    @Override
    public int adjustIndex(String text, int idx) {
        // text.charAt(i) widens to int, so the char's code is what gets tested. For idx of 1 or
        // more it must be below text.length() or charAt throws. The backward scan stops at index
        // 1. Example: if the char at idx is U+0E34 (3636) and the one before it is not special,
        // idx-1 is returned.
        for (int i = idx; i >= 1; i--) {
            if (!hasSpecialIndex(text.charAt(i)))
                return i;
        }
        // Reached only when no char from idx down to index 1 qualifies. For idx 0 this forward
        // scan is the only one that runs.
        for (int i = idx; i < text.length(); i++) {
            if (!hasSpecialIndex(text.charAt(i)))
                return i;
        }
        // Returned when neither scan finds a char outside the special ranges, including for empty
        // text with idx 0.
        return -1;
    }

    /* Alphabet */

    @Override
    public String getUpperAlphabet() {
        return "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e0a\u0e0b\u0e14\u0e15\u0e17\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";
    }

    @Override
    public String getSourceAlphabet() {
        return "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e21\u0e22\u0e23\u0e24\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e2e\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";
    }

    @Override
    public String getSpecialChars() {
        return "\u0e23\u0e32\u0e19\u0e2d\u0e40\u0e01\u0e25\u0e21\u0e34\u0e4c\u0e31\u0e35\u0e27\u0e2a\u0e14\u0e15\u0e07\u0e22\u0e49\u0e42\u0e1a\u0e41\u0e17\u0e04\u0e1b\u0e2b\u0e30\u0e48\u0e0b\u0e39\u0e08\u0e1e\u0e0a\u0e1f\u0e44\u0e38\u0e37\u0e02\u0e10\u0e2e\u0e16\u0e47\u0e33\u0e28\u0e4a\u0e1c\u0e20\u0e18\u0e29\u0e1d\u0e43\u0e2c\u0e13\u0e0d";
    }
}
