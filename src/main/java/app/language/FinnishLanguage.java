/*
 * Supplies the Finnish settings to the language base class: blocked and skip letters, the alphabet
 * with å, ä and ö after z, and a byte mapping for raw input. Natural order is turned off and no
 * locale text is given.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class FinnishLanguage extends TextConverter {
    @Override
    public String getBlockedText() {
        return "qwxzå";
    }

    @Override
    public String getSkipText() {
        return "sarnetilkogdmpufväböhåycjxzqw";
    }

    @Override
    public String getSpecialChars() {
        return "AIKTULNRSOEPMHVÄYJDBGÖFC";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.FINNISH;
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
        // Accepts a to z plus ä, å and ö; upper-case letters and other accented letters are
        // rejected.
        return c >= 'a' && c <= 'z' || "äåö".indexOf(c) != -1;
    }


    @Override
    public String getSourceAlphabet() {
        return "abcdefghijklmnopqrstuvwxyzåäö";
    }

    @Override
    public String getLocaleText() {
        return null;
    }

    // Maps the Latin-1 bytes of ä, å and ö to the codes just after 'z'
    @Override
    public int getByteValue(byte c) {
        // Non-negative bytes pass through as their own code; three negative bytes become '{'
        // (123), '|' (124) or '}' (125), and any other negative byte gives 0.
        if (c >= 0)
            return c;
        switch (c) {
        case -28:
            return '|';
        case -27:
            return '{';
        case -10:
            return '}';
        default:
            return 0;
        }
    }

    @Override
    public int getVariantCount() {
        return 36;
    }

    @Override
    public String getSiteCode() {
        return "fi";
    }

    @Override
    public String getSiteName() {
        return "Suomi";
    }
}
