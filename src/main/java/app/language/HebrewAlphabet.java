/*
 * Declares Hebrew settings but leaves the language disabled, and isAllowedType returns false for
 * every type.
 */
package app.language;

import app.ads.LanguageIds;

public class HebrewAlphabet extends TextConverter {
    @Override public String getSpecialChars() { return "יורלהנאמקבסדפטגתןשחםעכצז"; }
    @Override public int getLanguageId() { return LanguageIds.HEBREW; }
    @Override public boolean isEnabled() { return false; }
    @Override public boolean isAllowedType(int type) { return false; }
    /**
     * && binds tighter than ||, so this accepts the block U+0590 to U+05FF or the range U+FB1D to
     * U+FB4F.
     */
    @Override public boolean isValidChar(char c) {
        return c >= 0x0590 && c <= 0x05FF || c >= 0xfb1d && c <= 0xfb4f; }
    @Override public int getVariantType() { return 10; }
    @Override public int getVariantCount() { return 42; }
    @Override public String getSiteCode() { return "he"; }
    @Override public String getSiteName() { return "עברית"; }
}
