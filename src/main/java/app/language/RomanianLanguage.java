/*
 * Supplies the Romanian settings to the language base class: a 26-letter skip order, k, q, w and y
 * as blocked letters, the accented letters â, ă, î, ș and ț, the Romanian language id and a fixed
 * web address as locale text.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class RomanianLanguage extends TextConverter {
    private static String accentedLetters = "âăîșț";
    private static final String[] sectionHeaders = {"Etimologie", "Pronunție", "Traduceri"};
    private static char[] rareLetters = {'k', 'q', 'w', 'y'};
    private static char[] letterOrder = {'i', 'e', 'a', 'r', 't', 'n', 'o', 'c', 'l', 'u',
        's', 'm', 'p', 'd', 'z', 'b', 'g', 'v', 'f', 'h', 'j', 'x', 'k', 'w', 'y', 'q'};

    @Override
    public char[] getBlockedChars() {
        return rareLetters;
    }

    @Override
    public char[] getSkipChars() {
        return letterOrder;
    }

    @Override
    public String getSpecialChars() {
        return "AERIĂCTNOLUPSMDBGVFHȘZȚÂJÎX";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.ROMANIAN;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        // Allows the classic types plus the two numbered types 1 and 33, the same set the Estonian
        // settings allow.
        return AppTypes.isClassicType(wordType) || wordType == 1
                || wordType == 33;
    }

    @Override
    public String getLocaleText() {
        return "https://dexonline.ro/definitie";
    }

    @Override
    public String getTargetAlphabet() {
        return accentedLetters;
    }

    @Override
    public int getVariantCount() {
        return 20;
    }

    @Override
    public String getSiteCode() {
        return "ro";
    }

    @Override
    public String getSiteName() {
        return "română";
    }
}
