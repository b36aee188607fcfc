package app.common;

/**
 * Ids of the word finder's filter and result strings, in the id space of {@link app.ads.LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class CommonStrings {
    public static int PEOPLE;
    public static int PLACES;
    public static int NO_RESULTS;
}
