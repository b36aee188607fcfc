/*
 * Supplies the Persian settings to the language base class, but it reports itself as disabled and
 * allows no word type at all. Text uses the UTF-16BE charset, and characters count as valid within
 * the numeric range 0x600 to 0x800.
 */
package app.language;

import app.ads.LanguageIds;

public class PersianLanguage extends TextConverter {
    public static String letters = "آئابتجحخدرزسشعفقلمنهوپچژکگی";

    @Override
    public String getSpecialChars() {
        return "ایرونلکتسمبدهگپشزفجخچقآغژطعحئصذ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.PERSIAN;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return false;
    }

    @Override
    public boolean isValidChar(char c) {
        // Both bounds are inclusive, so 0x600 and 0x800 themselves pass.
        return c >= 0x600 && c <= 0x800;
    }

    @Override
    public String getSourceAlphabet() {
        return letters;
    }

    @Override
    public int getVariantType() {
        return 4;
    }

    @Override
    public String getUpperAlphabet() {
        return "ءأإئابةتثجحخدرزسشصضطعغفقكلمنهوي";
    }

    @Override
    public int getVariantCount() {
        return 30;
    }

    @Override
    public String getCharsetName() {
        return "UTF-16BE";
    }

    @Override
    public String getSiteCode() {
        return "fa";
    }

    @Override
    public String getSiteName() {
        return "فارسی";
    }
}
