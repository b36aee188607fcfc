/*
 * Supplies the Russian settings on top of the Cyrillic language class: the 33 Cyrillic letters
 * plus i, x and v, a frequency skip order, and blocked text holding those three Latin letters.
 * getByteValue turns raw bytes into letter indexes.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class RussianLanguage extends CyrillicLanguage {
    private static String alphabet = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяixv";
    private static String letterOrder = "аоитенрсквльпдмйуыябзгчцшжхфёщэюъixv";
    private static String extraLetters = "ixv";

    @Override
    public String getBlockedText() {
        return extraLetters;
    }

    @Override
    public String getSkipText() {
        return letterOrder;
    }

    @Override
    public String getSpecialChars() {
        return "АОРКИНЕЛТСДБПВУМЯГЬЙЧЗШЫФЖЦХЮЁЭЩ";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.RUSSIAN;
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
        // Accepts lower-case letters only; the range а to я leaves out ё, so ё is allowed
        // separately, along with i, v and x.
        return c >= 'а' && c <= 'я' || c == 'ё' || c == 'i' || c == 'v' || c == 'x';
    }

    @Override
    public String getSourceAlphabet() {
        return alphabet;
    }

    // Maps a raw byte of a digit, a Cyrillic letter or i, v, x to its letter index
    @Override
    public int getByteValue(byte c) {
        // Digits give 0 to 9, and bytes -48 to -43 give 10 to 15, since (byte)(-48 - 198) wraps
        // -246 to 10. The byte -15 gives 16, and i, v and x give 43, 44 and 45. Any other byte is
        // shifted down by 197 and wrapped to a byte in the same way.
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= -48 && c <= -43)
            return (byte) (c - 198);
        if (c == -15)
            return 16;
        if (c == 'i')
            return 43;
        if (c == 'v')
            return 44;
        if (c == 'x')
            return 45;
        return (byte) (c - 197);
    }

    @Override
    public int getVariantCount() {
        return 6;
    }

    @Override
    public String getSiteCode() {
        return "ru";
    }

    @Override
    public String getSiteName() {
        return "Русский";
    }
}
