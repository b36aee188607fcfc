/*
 * Holds plain mutable static int fields that serve as string ids for actions, labels, costs and
 * messages; every field starts as Java's default zero and keeps it until assigned. Nothing here
 * validates or groups them, so the same number could be given to two fields, and a lookup made
 * before numbering sees zero for all.
 */
package app.codes;

/**
 * Ids of further UI strings, in the id space of {@link app.ads.LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class ExtraCodesQ {
    /**
     * Each field is read directly by name wherever its string is wanted, so renaming or removing
     * one changes every reader.
     */
    public static int ACTION_CLEAR;
    public static int ACTION_HINT;
    public static int ACTION_LOAD;
    public static int ACTION_MAIN;
    public static int ACTION_RESTART;
    public static int ACTION_REVEAL;
    public static int ARROW_DESC;
    public static int ARROW_LABEL;
    public static int BUILT_IN_HEADER;
    public static int checkConnection;
    public static int COLS_LABEL;
    public static int COMPACT_DESC;
    public static int COMPACT_LABEL;
    public static int CONFIRM_RESTART;
    public static int COST_HINT;
    public static int COST_HINT_BASIC;
    public static int DEFINITION_OFFER;
    public static int DEFINITION_OFFER_BASIC;
    public static int COST_LETTER;
    public static int COST_LETTER_BASIC;
    public static int CURRENT_HEADER;
    public static int DICTIONARY_TITLE;
    /**
     * Camel-case and upper-case names behave the same; the case carries no meaning in this class.
     */
    public static int dictionaryNotFound;
    public static int DOWNLOAD_FAILED;
    public static int NO_DEFINITION;
    public static int GENERATE;
    public static int DOWNLOADING;
    public static int ENGLISH_DESC;
    public static int ENGLISH_LABEL;
    public static int fetchFailed;
    public static int GAME_NAME;
    public static int GRID_GENERATION_LABEL;
    public static int GRID_NUMBERS_SIZE;
    public static int LANDSCAPE_KEYBOARD_POSITION;
    public static int LOADING;
    public static int MATCHES_TO_FETCH;
    public static int MAX_ERRORS;
    public static int MAX_HINTS;
    public static int moreLabel;
    public static int NAME_COLUMN;
    public static int NATIONALITY;
    public static int LANGUAGE_MISMATCH;
    public static int NO_TEXT_MESSAGE;
    public static int NUM_OF_COLS;
    public static int NUM_OF_COLUMNS;
    public static int NUM_OF_ROWS;
    public static int OFFLINE_MESSAGE;
    public static int OTHER_HEADER;
    public static int PLACE_TYPE;
    public static int PROFESSION;
    public static int retryLater;
    public static int ROWS_LABEL;
    public static int REVEAL_WORD_LABEL;
    public static int SOURCE_AUTO_GENERATED;
    public static int storageUnavailable;
    public static int SELECT_WORD_FIRST;
    public static int CHECK_WORD;
    public static int style;
    public static int TITLE_LOADING;
    public static int unselectedAction;
    public static int US_DESC;
    public static int COST_CHECK_GRID_BASIC;
    public static int COST_CHECK_WORD;
    public static int COST_CHECK_WORD_BASIC;
    public static int US_LABEL;
    public static int usingDefault;
    /**
     * A field added here stays zero until something assigns it, so a lookup through it before that
     * sees zero rather than its own id.
     */
    public static int WORD_FONT_SIZE;
}
