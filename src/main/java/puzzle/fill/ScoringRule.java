/*
 * Contract for slot validity, per-byte weights and a bonus; LetterScoring implements it.
 */
package puzzle.fill;

import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;

public interface ScoringRule {
    boolean isValidSlot(GridWord value, GridWord skip, PuzzleGrid field);
    int weightOf(byte index);
    int getBonus();
}
