/*
 * Holds plain static int fields that are read as string ids; each reads as Java's default zero
 * until something assigns it, so a lookup made before numbering gets zero for every field.
 */
package app.codes;

/**
 * Ids of the crossword UI strings, in the id space of {@link app.ads.LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class ExtraCodesC {
    /**
     * None of the fields is final, so an id can be reassigned at any time and each reader sees the
     * current value, while code that copied a value earlier keeps the old number.
     */
    public static int DOWN_HEADER;
    public static int categories;
    public static int SELECT_WORD_FOR_MATCHES;
    public static int REPORT_THANKS;
    public static int CLUE_DISPLAY_MODE;
    public static int clueDisplayArrowHide;
    public static int clueDisplayList;
    public static int clueDisplayOnNeed;
    public static int clueDisplayPortraitSingle;
    public static int clueDisplaySingleBeneath;
    public static int clueSolveGeneralKnowledge;
    public static int CROSSWORD_HELP;
    public static int CLEAR_WORD;
    public static int clueSolveNormal;
    public static int clueSolveStraightOnly;
    public static int ACROSS_HEADER;
    public static int CROSSWORD_CLUE_TYPE;
    public static int DISPLAY_ALL;
    public static int EXPAND_AND_PINCH;
    public static int EXPAND_FULL_WIDTH;
    public static int GAME_SOURCE;
    public static int GENRE_LIST_ALTERNATE;
    public static int GENRE_LIST_DEFAULT;
    public static int GRID_ZOOM_MODE;
    public static int JUMP_FILLED_SQUARES;
    /**
     * Lower-case and upper-case names are handled alike; the case of a name has no effect on how
     * the field is numbered or read.
     */
    public static int level;
    public static int maxCorrect;
    public static int maxTotal;
    public static int REPORT_CLUE;
    public static int REPORT_QUESTION;
    public static int REVEAL_LETTER;
    public static int mode;
    public static int SELECTED_KINDS;
    public static int SHOW_ANSWER_ANAGRAM;
    public static int SOURCE_FROM_PACK;
    public static int TITLE_CROSSWORD_OPTIONS;
    public static int CLUE_WRONG;
    public static int ANSWER_WRONG;
    public static int USE_QWERTY;
    public static int CHECK_GRID;
    public static int COST_CHECK_GRID;
    public static int CHECK_LETTER;
    /**
     * A newly added field reads zero like the others until it is assigned, so it has to be
     * numbered before any lookup uses it.
     */
    public static int PINCH_TO_ZOOM;
}
