/*
 * Supplies the Indonesian settings read by TextConverter: letter order, thresholds, ids and site
 * names.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class IndonesianAlphabet extends TextConverter {
    /**
     * All 26 ASCII letters once each.
     */
    private static final char[] skipChars = {'a','n','e','k','i','u','r','m','t','s','g','l','p','o','b','d','h','c','y','j','f','w','v','z','x','q'};
    /**
     * Nine ascending limits.
     */
    private static final int[] thresholds = { 500, 1500, 4000, 7000, 10000, 25000, 37000, 50000, 62000 };

    @Override public char[] getSkipChars() { return skipChars; }
    /**
     * 24 letters: the alphabet without Q and X.
     */
    @Override public String getSpecialChars() {return "ANIEURGKTLSBPMODHJCYWZFV"; }
    @Override public int[] getThresholds() { return thresholds; }
    @Override public int getLanguageId() { return LanguageIds.INDONESIAN; }
    /**
     * Accepts classic types plus types 1 and 33.
     */
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || type == 1 || type == 33;
    }
    @Override public int getVariantCount() { return 21; }
    @Override public String getSiteCode() { return "id"; }
    @Override public String getSiteName() { return "Indonesia"; }
}
