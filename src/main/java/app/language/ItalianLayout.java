/*
 * Adapts the shared converter base to Italian: it limits play to classic and core types, returns
 * fixed letter strings for navigation and the alphabet, and formats clue parts with syllables
 * before pronunciation.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class ItalianLayout extends TextConverter {

    private static final String[] sectionLabels = {
            "Pronuncia", "Sillabazione", "Traduzione",
            "Etimologia / Derivazione", "Etimologia", "Derivazione"
    };
    /**
     * getSkipChars returns this array itself, so every caller shares the same mutable array and a
     * change made by one is seen by all.
     */
    private static final char[] keyOrder = {
            'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm',
            'l', 'g', 'p', 'd', 'v', 'u', 'b', 'z', 'f', 'h',
            'q', 'k', 'x', 'y', 'w', 'j'
    };
    private static String accentedVowels = "\u00e0\u00e9\u00ed\u00fa";

    /* Configuration overrides */

    @Override
    public int getLanguageId() { return LanguageIds.ITALIAN; }

    @Override
    public boolean isAllowedType(int type) {
        return AppTypes.isClassicType(type) || AppTypes.isCoreType(type);
    }

    /*Navigation*/

    @Override
    public char[] getSkipChars() { return keyOrder; }

    /*Variant metadata*/

    @Override
    public int getVariantCount() { return 5; }
    @Override
    public String getSiteCode() { return "it"; }
    @Override
    public String getSiteName() { return "Italiano"; }

    /* Alphabet */

    @Override
    public String getSpecialChars() {
        return "AOIERTCLNSPGMDUBFVZHQ";
    }

    @Override
    public String getTargetAlphabet() {
        return accentedVowels;
    }

    /*Clue format*/

    @Override
    public void appendPair(StringBuilder sb, String pronunciation, String syllables, int mode, boolean geminate) {
        // Either part may be null, and the space goes in only when both are present. For example,
        // syllables "ca-sa" with pronunciation "x" give "ca-sa x", and two nulls add nothing.
        if (syllables != null) {
            sb.append(syllables);
        }
        if (syllables != null && pronunciation != null) {
            sb.append(' ');
        }
        if (pronunciation != null) {
            sb.append(pronunciation);
        }
    }

    @Override
    public void appendSeparated(StringBuilder sb, String pronunciation, String syllables) {
        // Unlike appendPair there is no null check here, and StringBuilder.append writes "null"
        // for a null string.
        sb.append(syllables);
        sb.append(" di ");
        sb.append(pronunciation);
    }
}
