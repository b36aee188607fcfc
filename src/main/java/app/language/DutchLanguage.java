package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class DutchLanguage extends TextConverter {
    private static final String[] sectionHeaders = {"Uitspraak",
        "Woordafbreking", "Vertalingen", "Pronunciation", "Derived terms",
        "Translations", "Statistics", "References", "Anagrams", "External links"};
    /**
     * Lower-case letters in the order getSkipChars hands them to the base class; each of the 26
     * plain letters appears once and no accented letter is included.
     */
    private static final char[] letterOrder = {
        'e', 'n', 'r', 't', 'a', 'i', 's', 'o', 'l', 'd',
        'g', 'k', 'p', 'u', 'm', 'h', 'b', 'c', 'v',
        'j', 'f', 'w', 'z', 'y', 'x', 'q'
    };
    private static String diacritics = "\u00EB\u00EF\u00F6";

    @Override
    public char[] getSkipChars() {
        return letterOrder;
    }

    @Override
    public String getSpecialChars() {
        return "EARONILSTKDPBUHGMCVJWFZËYX";
    }

    @Override
    public char mapChar(char c) {
        switch (c) {
        case 'I':
            return 'J';
        case 'i':
            return 'j';
        default:
            return c;
        }
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.DUTCH;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return AppTypes.isClassicType(wordType) || AppTypes.isSpecialType(wordType);
    }

    @Override
    public String convertString(String word, boolean female) {
        // The word is returned as given unless female is true. The checks run top to bottom and
        // the first match wins, so fixed words such as atleet to atlete are tried before the
        // suffix rules. For speler, directeur, regisseur, kunstenaar and renner the contained part
        // is replaced in place, as tafelspeler to tafelspeelster, and a word ending in ist or kant
        // gains an e, as pianist to pianiste.
        if (!female)
            return word;
        if (word.equals("atleet"))
            return "atlete";
        if (word.contains("dichter"))
            return "dichteres";
        if (word.contains("dirigent"))
            return "dirigente";
        if (word.equals("politicus"))
            return "politica";
        if (word.equals("premier"))
            return "première";
        if (word.equals("spion"))
            return "spionne";
        if (word.equals("schrijver"))
            return "schrijfster";
        if (word.equals("zanger"))
            return "zangeres";
        if (word.contains("speler"))
            return word.replace("speler", "speelster");
        if (word.contains("directeur"))
            return word.replace("directeur", "directrice");
        if (word.contains("regisseur"))
            return word.replace("regisseur", "regisseuse");
        if (word.contains("kunstenaar"))
            return word.replace("kunstenaar", "kunstenares");
        if (word.contains("renner"))
            return word.replace("renner", "renster");
        if (word.endsWith("ist"))
            return word + 'e';
        if (word.endsWith("kant"))
            return word + 'e';
        return word;
    }

    @Override
    public void appendSeparated(StringBuilder dst, String word, String type) {
        // A film type appends only the word with no type label; every other type goes to the base
        // behaviour.
        if (type.equals("film"))
            dst.append(word);
        else
            super.appendSeparated(dst, word, type);
    }

    @Override
    public String getTargetAlphabet() {
        return diacritics;
    }

    @Override
    public String getUpperAlphabet() {
        return "ABCDEËFGHIÏJKLMNOÖPQRSTUVWXYZ";
    }

    @Override
    public int getVariantCount() {
        return 4;
    }

    @Override
    public String getSiteCode() {
        return "nl";
    }

    @Override
    public String getSiteName() {
        return "Nederlands";
    }
}
