/*
 * Supplies the Tagalog settings read by TextConverter: letter order, blocked letters, thresholds,
 * ids and site names.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class TagalogAlphabet extends TextConverter {
    /**
     * Same nine limits as Afrikaans.
     */
    private static int[] thresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
    /**
     * Seven blocked letters; getSpecialChars lists exactly the 19 uppercase letters that are not
     * in this list.
     */
    private static char[] blockedChars = {'c', 'f', 'j', 'q', 'v', 'x', 'z'};

    @Override public char[] getBlockedChars() { return blockedChars; }
    /**
     * All 26 ASCII letters once each.
     */
    @Override public String getSkipText() { return "aingltsoukmpbydrhewcjvxfqz"; }
    @Override public String getSpecialChars() {return "ANIOLSTGKUEPBRYMDHW"; }
    @Override public int[] getThresholds() { return thresholds; }
    @Override public int getLanguageId() { return LanguageIds.TAGALOG; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public int getVariantCount() { return 34; }
    @Override public String getSiteCode() { return "tl"; }
    @Override public String getSiteName() { return "Tagalog"; }
}
