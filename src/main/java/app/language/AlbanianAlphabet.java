/*
 * Supplies the Albanian settings read by TextConverter, including its own 28-letter source
 * alphabet with ç and ë.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class AlbanianAlphabet extends TextConverter {
    /**
     * Nine ascending limits.
     */
    private static int[] thresholds = {500, 1500, 4000, 7000, 10000, 16000, 24000, 32000, 40000};
    /**
     * Only w is blocked here.
     */
    private static char[] blockedChars = {'w'};

    @Override public char[] getBlockedChars() { return blockedChars; }
    /**
     * Same 28 letters as getSourceAlphabet, reordered; getSpecialChars is this string in
     * uppercase, letter for letter.
     */
    @Override public String getSkipText() { return "raeëitsholmkunjpdgbzfvqycçxw"; }
    @Override public String getSpecialChars() {return "RAEËITSHOLMKUNJPDGBZFVQYCÇXW"; }
    @Override public int[] getThresholds() { return thresholds; }
    @Override public int getLanguageId() { return LanguageIds.ALBANIAN; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public String getSourceAlphabet() { return "abcçdeëfghijklmnopqrstuvwxyz"; }
    @Override public int getVariantCount() { return 50; }
    @Override public String getSiteCode() { return "sq"; }
    @Override public String getSiteName() { return "Shqip"; }
}
