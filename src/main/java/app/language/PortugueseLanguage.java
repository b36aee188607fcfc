/*
 * Supplies the Portuguese settings to the language base class: a 27-letter alphabet with ç after
 * c, a skip order, blocked rare letters, accented letters and a byte mapping that shifts codes to
 * fit ç. It also builds phrases, joining a label and a word with a space, and a type and a word
 * with de.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class PortugueseLanguage extends TextConverter {
    private static String alphabet = "abcçdefghijklmnopqrstuvwxyz";
    private static String accentedLetters = "áâãéêíóôõú";
    private static char[] letterOrder = {'a', 'e', 's', 'r', 'i', 'o', 'm', 'n', 't', 'c',
        'd', 'l', 'u', 'p', 'v', 'g', 'b', 'f', 'h', 'z', 'j', 'q',
            'ç', 'x', 'w', 'k', 'y'};
    private static char[] rareLetters = {'k', 'w', 'y'};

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
        return "AOERILCTNSDUMPBGHVFÃÁÇQÓJÉXÍZÔÊÂÚ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.PORTUGUESE;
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
        // Accepts a to z and ç only, so accented vowels such as á are not valid here.
        return c >= 'a' && c <= 'z' || c == "ç".charAt(0);
    }

    @Override
    public void appendPair(StringBuilder dst, String current, String label, int wordType, boolean female) {
        // wordType and female are ignored; a label and a current word come out as the label, a
        // space and the word, and either one alone is written without the space.
        if (label != null)
            dst.append(label);
        if (label != null && current != null)
            dst.append(' ');

        if (current != null)
            dst.append(current);
    }

    @Override
    public void appendSeparated(StringBuilder dst, String word, String type) {
        dst.append(type);
        dst.append(" de ");
        dst.append(word);
    }

    @Override
    public String getSourceAlphabet() {
        return alphabet;
    }

    @Override
    public String getLocaleText() {
        return null;
    }

    @Override
    public String getSearchFormHtml() {
        return "A palavra inserida não foi encontrada";
    }

    // Shifts the codes after 'c' by one to make room for ç
    @Override
    public int getByteValue(byte c) {
        // Bytes up to 'c' are returned unchanged and bytes above it move up by one, so 'c' keeps
        // 99 and 'd' (100) gives 101.
        if (c <= 'c')
            return c;
        if (c == -25)
            return 'd';
        return c + 1;
    }

    @Override
    public String getTargetAlphabet() {
        return accentedLetters;
    }

    @Override
    public String getUpperAlphabet() {
        return "AÁÃBCÇDEÉÊFGHIÍJKLMNOÓPQRSTUÚVXZ";
    }

    @Override
    public int getVariantCount() {
        return 13;
    }

    @Override
    public String getSiteCode() {
        return "pt";
    }

    @Override
    public String getSiteName() {
        return "Português";
    }
}
