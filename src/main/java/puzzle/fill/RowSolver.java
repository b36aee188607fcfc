/*
 * Contract for word loading, resetting, filling byte ranges and reporting attempts; NoOpSolver
 * implements it.
 */
package puzzle.fill;

import app.crossword2.GridWord;

import java.util.ArrayList;

public interface RowSolver {
    void addWord(GridWord word);
    void load(byte[] data, int limit);
    void reset();
    void setWords(ArrayList words);
    void fill(byte[] data, int[] starts, int[] ends);
    int getAttempts();
}
