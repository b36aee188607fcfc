package app.crossword;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.packs.Refreshable;

public interface CrosswordListener extends Refreshable {

    void onWordUpdated(CrosswordPuzzle puzzle, GridWord from, GridSquare solvedCell);

    void onRefresh2();

    void onCellTapped(int x, int y);

}
