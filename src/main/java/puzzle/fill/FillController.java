/*
 * Declares the operations a fill search uses to set up and reset grids, place, accept and remove
 * words, generate and score candidates, and read its strategy and word checker.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;

import java.util.ArrayList;

public interface FillController
{
    void placeWord(final PuzzleGrid grid, final GridWord word, final boolean refresh);
    
    void setupGrid(final CrosswordSettings settings, final PuzzleGrid grid);
    
    /**
     * In AbstractPuzzleFiller the result is the count of distinct letters written from
     * bufferOffset onward, the letters candidates place at targetLetter.
     */
    int fillWordAt(final GridWord word, final int targetLetter, final int bufferOffset, final byte[] candidateBuffer);
    
    void resetGrid(final PuzzleGrid grid, final CrosswordSettings settings);
    
    void removeWord(final PuzzleGrid grid);
    
    void acceptWord(final PuzzleGrid grid, final GridWord word);
    
    /**
     * AbstractPuzzleFiller answers true whenever no scoring constraint is set.
     */
    boolean isCompatible(final GridWord word, final GridWord other, final PuzzleGrid grid);
    
    boolean canPlaceAt(final PuzzleGrid grid, final int position);
    
    PuzzleGrid nextWord();
    
    void setPositionTypes(final int[] positionTypes);
    
    void placeAt(final PuzzleGrid grid, final int position);
    
    boolean tryWordAt(final int length, final GridWord word);
    
    void setSearchDepth(final int depth);
    
    void setLetterTypeIds(final int[] letterTypeIds);
    
    int countFits(final PuzzleGrid grid);
    
    double getFillRatio();
    
    void setMinScore(final int minScore);
    
    void clearFlags(final PuzzleGrid grid, final GridWord word);
    
    boolean isDone2();
    
    /**
     * AbstractPuzzleFiller shifts the passed array in place by its lowest letter value.
     */
    void setNextIndexes(final int[] nextIndexes);
    
    boolean hasMoreWords();
    
    ArrayList getCandidates(final PuzzleGrid grid);
    
    GridState getStrategy();
    
    WordAcceptor getWordChecker();
    
    void setPrevIndexes(final int[] prevIndexes);
}
