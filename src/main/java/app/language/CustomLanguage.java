/*
 * Adapts the language base class to a language described at run time: the site code, site name and
 * variant count come from constructor arguments, while the language id stays English and no
 * special characters are listed.
 */
package app.language;

import app.ads.LanguageIds;

public class CustomLanguage extends TextConverter {
    private String code;
    private String title;
    private String name;
    private String alphabetName;
    private int sortIndex;

    public CustomLanguage(String code, String title, String name, String alphabetName, int sortIndex) {
        this.code = code;
        this.title = title;
        this.name = name;
        this.alphabetName = alphabetName;
        this.sortIndex = sortIndex;
    }

    @Override
    public char[] getSkipChars() {
        // Reuses the inherited source characters as the skip set, so no fixed letter order is
        // needed.
        return getSourceChars();
    }

    @Override
    public String getSpecialChars() {
        return "";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.ENGLISH;
    }

    @Override
    public int getVariantCount() {
        return sortIndex;
    }

    @Override
    public String getSiteCode() {
        return code;
    }

    @Override
    public String getSiteName() {
        return name;
    }
}
