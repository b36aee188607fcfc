/*
 * Validates and weights word slots while a grid is filled. isValidSlot checks each lettered cell
 * of a target word that has no crossing word other than the skipped one, and requires some other
 * solved word to hold a cell with the same letter index. While five or more words are unsolved,
 * only cells holding one of six letters taken from the language's skip characters are checked.
 * weightOf weights a byte by its position in a table set through setTable and setTableSize, with
 * larger weights for bigger grids.
 */
package puzzle.fill;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.dictionary.Dictionary;

import java.util.ArrayList;

public class LetterScoring implements ScoringRule {
    private byte[] table;
    private int tableSize;
    private char[] letters;
    private int weightLow;
    private int weightHigh;

    public LetterScoring(Dictionary dict, int cellCount) {
        // Takes the last six skip characters, last first, so the language must supply at least
        // six.
        char[] skips = dict.getLanguage().getSkipChars();
        int diff = skips.length - 1;
        letters = new char[6];
        for (int i = 0; i < 6; i++) {
            letters[i] = skips[diff - i];
        }
        // Weights for table positions 0 to 2 and 3 to 7: above 150 cells 10 and 2, above 80 cells
        // 4 and 1, otherwise 1 and 1.
        if (cellCount > 150) {
            weightLow = 10;
            weightHigh = 2;
        } else if (cellCount > 80) {
            weightLow = 4;
            weightHigh = 1;
        } else {
            weightLow = 1;
            weightHigh = 1;
        }
    }

    private int countOpen(PuzzleGrid field) {
        int count = 0;
        ArrayList grids = field.getWords();
        for (int i = 0; i < grids.size(); i++) {
            GridWord word = (GridWord) grids.get(i);
            if (!word.solved) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isValidSlot(GridWord target, GridWord skipTarget, PuzzleGrid field) {
        int openCount = countOpen(field);
        int cellCount = target.cells.length;
        for (int i = 0; i < cellCount; i++) {
            GridSquare square = target.cells[i];
            int index = square.getCorrectLetterIndex();
            if (index == -1) {
                continue;
            }
            if (openCount >= 5) {
                // only cells holding one of the listed letters are checked
                char letter = square.getLetter();
                boolean listed = false;
                for (int c = 0; c < 6; c++) {
                    if (letters[c] == letter) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    continue;
                }
            }
            GridWord other;
            if (target.orientation == Orientation.VERTICAL) {
                other = square.getHorizontalWord();
            } else {
                other = square.getVerticalWord();
            }

            // Cells crossed by a word other than skipTarget are not checked.
            if (other != null && other != skipTarget) {
                continue;
            }
            boolean found = false;
            ArrayList grids = field.getWords();
            for (int c = 0; c < grids.size(); c++) {
                GridWord word = (GridWord) grids.get(c);
                if (word != target && word.solved && word != skipTarget) {
                    GridSquare[] squares = word.cells;
                    for (GridSquare cell : squares) {
                        if (index == cell.getCorrectLetterIndex()) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int weightOf(byte charValue) {
        byte result = 0;
        // Linear search: on a 225-cell grid a byte at table[1] weighs 10, at table[5] 2, past
        // position 7 it weighs 1, and a missing byte 0. tableSize must not exceed the table
        // length; with size 0 the table is never read.
        for (int i = 0; i < tableSize; i++) {
            if (charValue == table[i]) {
                result = (byte) (i < 3 ? weightLow : (i < 8 ? weightHigh : 1));
                break;
            }
        }
        return result;
    }

    @Override
    public int getBonus() {
        return tableSize > 0 ? 10 : 0;
    }

    public void setTable(byte[] newTable) {
        table = newTable;
    }

    public void setTableSize(int size) {
        tableSize = size;
    }
}
