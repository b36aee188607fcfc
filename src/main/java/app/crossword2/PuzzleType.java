/*
 * Six puzzle kinds as plain constants, with no behavior attached.
 */
package app.crossword2;

public enum PuzzleType {
	CODEWORD,
	WORD_SEARCH,
	WORD_PUZZLE,
	NUMBER_PUZZLE,
	CROSSWORD,
	JIGSAW;
}
