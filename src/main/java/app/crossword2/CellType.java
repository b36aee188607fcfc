/*
 * Kinds of grid cell held in GridSquare.type and printed by GridPrinter.
 */
package app.crossword2;

public enum CellType {
	BLACK,
	EMPTY,
	EDGE,
	LETTER,
	CLUE;
}
