/*
 * Supplies the Afrikaans settings that TextConverter reads through the overridden getters: letter
 * orders, blocked letters, thresholds, ids and site names. All values are static and shared by
 * every instance.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class AfrikaansAlphabet extends TextConverter {
    /**
     * Nine ascending limits; Tagalog uses the same nine values.
     */
    private static int[] thresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};

    /**
     * All 26 ASCII letters once each, in a different order from the getSkipText string.
     */
    private static final char[] skipChars = {'e', 'n', 'r', 't', 'a', 'i', 's', 'o', 'l', 'd', 'g', 'k',
            'p', 'u', 'm', 'h', 'b', 'c', 'v', 'j', 'f', 'w', 'z', 'y', 'x', 'q'};

    private static char[] blockedChars = {'c', 'q', 'x', 'z'};

    @Override public char[] getBlockedChars() { return blockedChars; }
    @Override public char[] getSkipChars() { return skipChars; }
    @Override public String getSkipText() { return "easirontlkgdmupbwvfhjyczxq"; }
    /**
     * The 22 uppercase ASCII letters left after dropping the four blocked ones, plus Ë.
     */
    @Override public String getSpecialChars() {return "EARSIONKLTDPMUGBVWYHFËJ"; }
    @Override public int[] getThresholds() { return thresholds; }
    @Override public int getLanguageId() { return LanguageIds.AFRIKAANS; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public int getVariantCount() { return 37; }
    @Override public String getSiteCode() { return "af"; }
    @Override public String getSiteName() { return "Afrikaans"; }
}
