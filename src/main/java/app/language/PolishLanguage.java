/*
 * Supplies the Polish settings to the language base class: parallel ISO-8859-2 byte tables, a skip
 * order, blocked rare letters and a 35-letter alphabet. The inherited loaded flag switches two
 * answers: while it is false, the full Polish alphabet and its frequency order are used; once it
 * is true, the skip order drops to the 26 plain letters and the alphabet comes from the base
 * class.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class PolishLanguage extends TextConverter {
    private static String alphabet = "aąbcćdeęfghijklłmnńoópqrsśtuvwxyzźż";
    private static String letterFrequencyOrder = "aoieznrywcsktpmuldjłgbąhęśfćóżńźxvq";
    /**
     * Same order as letterFrequencyOrder with the nine accented letters removed, leaving 26.
     */
    private static String plainLetterOrder = "aoieznrywcsktpmuldjgbhfxvq";
    // ISO-8859-2 codes of the letters in frequency order
    private static byte[] letterCodes = {
        97, 111, 105, 101, 122, 110, 114, 121, 119, 99,
        115, 107, 116, 112, 109, 117, 108, 100, 106, -77,
        103, 98, -79, 104, -22, -74, 102, -26, -13, -65,
        -15, -68, 120, 118, 113
    };
    /**
     * Holds 35 entries to match letterCodes; getTargetBytes and getSourceBytes return the two side
     * by side, so both must change together.
     */
    private static byte[] letterRanks = {
        0, 19, 11, 6, 32, 17, 23, 31, 29, 3, 24, 13, 26,
        21, 16, 27, 14, 5, 12, 15, 9, 2, 1, 10, 7,
        25, 8, 4, 20, 34, 18, 33, 30, 28, 22
    };
    private static char[] rareLetters = {'q', 'v', 'x'};

    @Override
    public char[] getBlockedChars() {
        return rareLetters;
    }

    @Override
    public String getSkipText() {
        return loaded ? plainLetterOrder : letterFrequencyOrder;
    }

    @Override
    public byte[] getSourceBytes() {
        return letterCodes;
    }

    @Override
    public byte[] getTargetBytes() {
        return letterRanks;
    }

    @Override
    public String getSpecialChars() {
        return "AKOIRESZNTWLCYPDUMBŁGJŻÓHFĘŚĄŃŹĆ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.POLISH;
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
    public String getSourceAlphabet() {
        return loaded ? super.getSourceAlphabet() : alphabet;
    }

    @Override
    public int getVariantCount() {
        return 12;
    }

    @Override
    public String getCharsetName() {
        return "ISO-8859-2";
    }

    @Override
    public String getSiteCode() {
        return "pl";
    }

    @Override
    public String getSiteName() {
        return "polski";
    }
}
