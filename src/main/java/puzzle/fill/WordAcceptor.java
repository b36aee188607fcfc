/*
 * Declares a grid check with reset, per-grid acceptance and finish steps.
 */
package puzzle.fill;

import app.crossword2.PuzzleGrid;

public interface WordAcceptor
{
    void reset();
    
    boolean accepts(final PuzzleGrid grid);
    
    void finish();
}
