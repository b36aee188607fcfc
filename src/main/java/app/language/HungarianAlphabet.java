/*
 * Supplies the Hungarian settings read by TextConverter. Its skip text and source alphabet switch
 * on the inherited loaded flag: before loading it serves its own 35-letter lists, and after
 * loading it serves the plain skip text and the superclass alphabet. Text uses ISO-8859-2.
 */
package app.language;

import app.crossword.market.AppTypes;
import app.ads.LanguageIds;

public class HungarianAlphabet extends TextConverter {
    private static final String[] sectionTitles
            = { "Fordítások", "Kiejtés"};

    private static String sourceAlphabet
            = "aábcdeéfghiíjklmnoóöőpqrstuúüűvwxyz";
    private static String skipText
            = "etalsknároziégmdbvóyhujpföőcíüúűxwq";
    /**
     * 27 letters: skipText without eight of its nine accented letters, keeping í.
     */
    private static String skipTextPlain
            = "etalsknrozigmdbvyhujpfcíxwq";

    /**
     * 35 entries, parallel to targetBytes, which holds each number from 0 to 34 once.
     */
    private static byte[] sourceBytes = { 101, 116, 97, 108, 115, 107, 110, -31, 114, 111, 122, 105, -23, 103, 109, 100, 98, 118, -13, 121, 104, 117, 106, 112, 102, -10, -11, 99, -19, -4, -6, -5, 120, 119, 113 };
    private static byte[] targetBytes = { 5, 25, 0, 14, 24, 13, 16, 1, 23, 17, 34, 10, 6, 8, 15, 4, 2, 30, 18, 33, 9, 26, 12, 21, 7, 19, 20, 3, 11, 28, 27, 29, 32, 31, 22 };
    /**
     * Read through getBlockedText rather than through a char array.
     */
    private static String blockedText = "qwx";

    @Override public String getBlockedText() { return blockedText; }
    @Override public String getSkipText() {

        // Both branches must stay in step with getSourceAlphabet, which switches on the same flag.
        return loaded ? skipTextPlain : skipText;
    }
    @Override public byte[] getSourceBytes() { return sourceBytes; }
    @Override public byte[] getTargetBytes() { return targetBytes; }
    @Override public String getSpecialChars() {return "ASRLEKNZOTÁIGYMÉPDBCÓUVFHÖJŐÍÚÜŰ"; }
    @Override public int getLanguageId() { return LanguageIds.HUNGARIAN; }
    @Override public boolean isAllowedType( int type ) {
        return AppTypes.isClassicType(type) || AppTypes.isCoreType(type);
    }
    @Override public boolean usesNaturalOrder() { return false; }
    @Override public String getSourceAlphabet() {
        return loaded ? super.getSourceAlphabet() : sourceAlphabet;
    }
    @Override public String getLocaleText() { return null; }
    @Override public int getVariantCount() { return 9; }
    @Override public String getCharsetName() { return "ISO-8859-2"; }
    @Override public String getSiteCode() { return "hu"; }
    @Override public String getSiteName() { return "Magyar"; }
}
