/*
 * Callbacks a view raises for entry clicks, page changes and refreshes.
 */
package app.listview;

import app.crossword2.PuzzleGrid;

public interface ViewCallbacks {
    void onEntryClicked(PuzzleGrid grid);

    void onPageChanged(int pageIndex);

    void onRefresh3();
}
