/*
 * Contract for holding a board, placer, sink and flag, checking placements, comparing grids and
 * supplying a RowSolver.
 */
package puzzle.fill;

import app.crossword2.PuzzleGrid;

public interface GridState {
    public void setPlacer(FillController placer);

    public boolean canPlace(PuzzleGrid field, int x);

    public PuzzleGrid getBoard();

    public void setFlag(boolean newFlag);

    public void setBoard(PuzzleGrid field);

    public void setSink(Sink sink);

    public boolean isSame(PuzzleGrid front, PuzzleGrid back);

    public RowSolver getSolver();
}
