/*
 * Supplies the Norwegian settings to the language base class: the 29-letter alphabet with æ, ø and
 * å, a skip order by letter frequency, q and w as blocked letters, and a byte mapping for raw
 * input. Natural order is turned off and no locale text is given.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class NorwegianLanguage extends TextConverter {
    private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";
    private static String letterFrequencyOrder = "esrntiladgokmufpvbæøhyjcåwzxq";
    private static char[] rareLetters = {'q', 'w'};

    @Override
    public char[] getBlockedChars() {
        return rareLetters;
    }

    @Override
    public String getSkipText() {
        return letterFrequencyOrder;
    }

    @Override
    public String getSpecialChars() {
        return "ESRKLANTIOPGBUDØVFMHJYÅÆ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.NORWEGIAN;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return AppTypes.isClassicType(wordType) || AppTypes.isCoreType(wordType);
    }

    @Override
    public boolean usesNaturalOrder() {
        return false;
    }

    @Override
    public boolean isValidChar(char c) {
        // Accepts a to z plus æ, ø and å only, so upper-case input is rejected.
        return c >= 'a' && c <= 'z' || "æøå".indexOf(c) != -1;
    }

    @Override
    public String getSourceAlphabet() {
        return alphabet;
    }

    @Override
    public String getLocaleText() {
        return null;
    }

    // Maps the Latin-1 bytes of å, æ and ø to the codes just after 'z'
    @Override
    public int getByteValue(byte c) {
        // Non-negative bytes are returned as they are; three negative bytes become '{', '|' or '}'
        // (123 to 125), and every other negative byte gives 0.
        if (c >= 0)
            return c;
        switch (c) {
            case -27:
                return '}';
            case -26:
                return '{';
            case -8:
                return '|';
            default:
                return 0;
        }
    }

    @Override
    public int getVariantCount() {
        return 11;
    }

    @Override
    public String getSiteCode() {
        return "no";
    }

    @Override
    public String getSiteName() {
        return "Norsk";
    }
}
