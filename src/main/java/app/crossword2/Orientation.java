package app.crossword2;

import java.io.Serializable;

/**
 * Saves store the ordinal, so reordering these constants changes how saved grids load.
 */
public enum Orientation implements Serializable {
	HORIZONTAL,
	//Moving from left to right
	VERTICAL,
	//move from top to bottom
	DIAGNOL_TTB,
	//move from top left to bottom right
	DIAGNOL_BTT
	//move from bottom left to top right
}
