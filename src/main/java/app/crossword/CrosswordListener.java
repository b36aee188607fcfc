/*
 * Callbacks for crossword views: selection changes, view refreshes and taps on cell x, y.
 */
package app.crossword;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.packs.Refreshable;

public interface CrosswordListener extends Refreshable {

    void onSelectionChanged(CrosswordPuzzle puzzle, GridWord from, GridSquare solvedCell);

    void updateViews();

    void onCellTapped(int x, int y);

}
