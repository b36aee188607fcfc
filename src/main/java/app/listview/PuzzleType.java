package app.listview;

import java.io.Serializable;

/**
 * SearchCriteria defaults to CROSSWORD.
 */
public enum PuzzleType implements Serializable {
    CROSSWORD,
    ANAGRAM,
    CODEWORD,
    CRYPTIC,
    CLUE
}
