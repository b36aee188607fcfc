package app.crossword;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.main.AppDriver;

/** The checks of a letter, a word and the grid, and when the puzzle is complete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckRulesTest {

    /** The player's letters of a word, all at once (as a chosen match fills it). */
    private static void fill(CrosswordPuzzleGame game, GridWord word, String letters) {
        game.setCurrentWord(word);
        game.fillWordText(letters);
    }

    /** A tap on a cell, on a grid of 10 by 10 pixel squares. */
    private static void select(CrosswordPuzzleGame game, GridSquare cell) {
        game.selectCellAt(cell.x * 10 + 5, cell.y * 10 + 5, 10, 10);
    }

    /**
     * The answer with its first letter swapped for wrong()'s letter: cells[0] holds a wrong letter
     * and every later cell a right one, so cells[1] can be checked as a right letter.
     */
    private static String wrongFirst(GridWord word) {
        String answer = answer(word);
        return wrong(answer.charAt(0)) + answer.substring(1);
    }

    @Test
    public void aCheckMarksEachWrongLetterOnceForItsPenaltyAndGivesTheRightOnes() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame game = play(app);
        // The test takes this value as what the score goes up by for each wrong letter that is
        // marked.
        int penalty = game.getScoreValue();
        List<GridWord> words = new ArrayList<GridWord>(game.getBoard().getWords());

        // a letter: a right one is given for nothing, a wrong one is marked for the penalty
        GridWord word = words.get(0);
        fill(game, word, wrongFirst(word));
        int score = game.getScore();
        // A check of a right letter gives it to the player and leaves the score as it was.
        select(game, word.cells[1]);
        game.validateCurrentCell();
        assertTrue(word.cells[1].isGivenToUser());
        assertEquals(score, game.getScore());
        select(game, word.cells[0]);
        game.validateCurrentCell();
        assertTrue(word.cells[0].isHighlighted());
        assertFalse(word.cells[0].isGivenToUser());
        assertEquals(score + penalty, game.getScore());

        // the word: with an error it stays unsolved, right it is solved with all its letters
        game.setCurrentWord(word);
        // The count includes the first letter marked wrong above, so one error keeps the word
        // unvalidated.
        assertEquals(1, game.validateAll());
        assertFalse(word.validated);
        fill(game, word, answer(word));
        assertEquals(0, game.validateAll());
        assertTrue(word.validated);
        for (GridSquare cell : word.cells) {
            assertTrue(cell.isGivenToUser());
        }

        // a down word's check completes the word across it whose other letters were given
        GridWord down = null, across = null;
        GridSquare shared = null;
        // Keeps the first down word (not the word used above) that crosses another across word;
        // shared is the cell they have in common.
        for (GridWord each : words)
            for (GridSquare cell : each.cells)
                if (down == null && each != word && each.orientation == Orientation.VERTICAL
                        && cell.getHorizontalWord() != null && cell.getHorizontalWord() != word) {
                    down = each;
                    across = cell.getHorizontalWord();
                    shared = cell;
                }
        fill(game, across, answer(across));
        // Every letter of the across word except the shared one is checked and given, so only the
        // down word's check can complete it.
        for (GridSquare cell : across.cells) {
            if (cell != shared) {
                select(game, cell);
                game.validateCurrentCell();
            }
        }
        fill(game, down, answer(down));
        assertEquals(0, game.validateAll());
        assertTrue(across.validated);

        // the grid: every wrong letter is marked and charged, and only once
        List<GridWord> empty = new ArrayList<GridWord>();
        // Two words with no letter entered and no cell in common, so each wrong first letter lands
        // in its own cell. get(1) below fails if the grid has fewer than two.
        for (GridWord each : words) {
            if (entered(each).equals(".".repeat(each.cells.length)) && (empty.isEmpty()
                    || Collections.disjoint(List.of(each.cells), List.of(empty.get(0).cells)))) {
                empty.add(each);
            }
        }
        GridWord a = empty.get(0), b = empty.get(1);
        fill(game, a, wrongFirst(a));
        fill(game, b, wrongFirst(b));
        score = game.getScore();
        assertEquals(2, game.showWrong());
        assertTrue(a.cells[0].isHighlighted() && b.cells[0].isHighlighted());
        assertTrue(a.cells[1].isGivenToUser() && b.cells[1].isGivenToUser());
        assertEquals(score + 2 * penalty, game.getScore());
        // Letters already marked are neither counted nor charged again.
        assertEquals(0, game.showWrong());
        assertEquals(score + 2 * penalty, game.getScore());

        // complete: once every word is filled and no letter is wrong or marked
        for (GridWord each : words) {
            if (each != a) {
                fill(game, each, answer(each));
            }
        }
        // Word a still holds its marked wrong first letter, so the grid is not complete.
        assertFalse(game.isComplete());
        game.resetHints(); // Clear Wrong: the marked letters go
        // In entered() a '.' stands for a cell with no letter.
        assertEquals("." + answer(a).substring(1), entered(a));
        for (GridWord each : words) {
            fill(game, each, answer(each));
        }
        assertTrue(game.isComplete());
    }
}
