package app.extras;

/**
 * Ids of the word-list (prileto) UI strings, in the id space of {@link app.ads.LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class ExtraCodesF {
    public static int RANK_FORMAT;
    public static int ANY_RANK;
    public static int KNOWN_MULTI_WORD_ONLY;
}
