/*
 * Supplies the English settings to the language base class: a 26-letter skip order, special
 * characters, the English language id, the allowed word types, a target alphabet holding only é
 * and a variant count of zero.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class EnglishLanguage extends TextConverter {
    private static final String[] sectionHeaders = {"Etymology",
        "Etymology 1", "Etymology 2", "Etymology 3",
        "Pronunciation", "Derived terms", "Translations", 
        "Statistics", "References", "Anagrams", "External links"};
    private static final char[] letterOrder = {
        'e', 's', 'i', 'a', 'n', 'r', 't', 'o', 'l', 'c', 'd', 'u', 'g', 'p',
        'm', 'h', 'b', 'y', 'f', 'v', 'k', 'w', 'z', 'x', 'q', 'j'};

    @Override
    public char[] getSkipChars() {
        return letterOrder;
    }

    @Override
    public String getSpecialChars() {
        return "EAROITNLSCHBUDGPMKWFYVJZXQ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.ENGLISH;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return AppTypes.isClassicType(wordType) || AppTypes.isSpecialType(wordType);
    }

    @Override
    public boolean isNoConvert(int length) {
        // Skips conversion only for words of length one; a length of zero or more than one is
        // converted.
        return isSingular(length);
    }

    /**
     * Final, so subclasses cannot change which lengths count as singular; isNoConvert depends on
     * it.
     */
    public final boolean isSingular(int length) {
        return length == 1;
    }

    @Override
    public String getTargetAlphabet() {
        return "é";
    }

    @Override
    public int getVariantCount() {
        return 0;
    }

    @Override
    public String getSiteCode() {
        return "en";
    }

    @Override
    public String getSiteName() {
        return "English";
    }
}
