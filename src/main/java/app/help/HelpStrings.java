package app.help;

/**
 * Ids of the word finder's (PrileToView) UI strings: search types, their hints and labels, in the id space of
 * {@link app.ads.LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class HelpStrings {
    public static int CROSSWORD;
    public static int CROSSWORD_HINT;
    public static int CLUE;
    public static int CLUE_HINT;
    public static int CLUE_FIELD_HINT;
    public static int ANAGRAM;
    public static int ANAGRAM_HINT;
    public static int CODEWORD;
    public static int CODEWORD_HINT;
    public static int CODEWORD_FIELD_HINT;
    public static int CRYPTIC;
    public static int CRYPTIC_HINT;
    public static int ORDERED_HINT;
    public static int UNORDERED_HINT;
    public static int PATTERN_HINT;
    public static int RARE_WORDS;
    public static int TRY_RARE_WORDS;
    public static int TRY_OTHER_FILTERS;
    public static int HYPHENS_IGNORED;
    public static int LENGTHS_LABEL;
    public static int MATCHES_LABEL;
    public static int EXTRA_FILTERS;
}
