package app.crossword;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.ui.CrosswordScreen;

/** What reveals cost, and what of a played puzzle is saved and rebuilt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RevealRulesTest {

    /** A tap on a cell, on a grid of 10 by 10 pixel squares. */
    private static void select(CrosswordPuzzleGame game, GridSquare cell) {
        // Taps the middle of the cell: the cell at (3, 2) is tapped at (35, 25).
        game.selectCellAt(cell.x * 10 + 5, cell.y * 10 + 5, 10, 10);
    }

    /** An empty cell that starts a word or not (start), is in two words or one (shared); null if there is none. */
    private static GridSquare find(CrosswordPuzzleGame game, boolean start, boolean shared) {
        for (GridWord word : (List<GridWord>) game.getBoard().getWords()) {
            for (int i = 0; i < word.cells.length; i++) {
                GridSquare cell = word.cells[i];
                // The cell belongs to both an across word and a down word.
                boolean two = cell.getHorizontalWord() != null && cell.getVerticalWord() != null;
                boolean starts = (cell.getHorizontalWord() != null && cell.getHorizontalWord().cells[0] == cell)
                        || (cell.getVerticalWord() != null && cell.getVerticalWord().cells[0] == cell);
                // -1 is the user letter index of a cell with nothing entered.
                if (two == shared && starts == start && cell.getUserLetterIndex() == -1) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** A word none of whose letters is entered yet. */
    private static GridWord emptyWord(CrosswordPuzzleGame game) {
        for (GridWord word : (List<GridWord>) game.getBoard().getWords()) {
            if (entered(word).equals(".".repeat(word.cells.length))) {
                return word;
            }
        }
        throw new AssertionError("no empty word");
    }

    @Test
    public void aRevealedLetterCostsByWhereItIsAndAWordByThePuzzle() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame game = play(app);

        // a letter: the puzzle's cost a letter, times 3.3 in two words, 1.5 inside one (2.3 at the start of one only)
        double[][] cases = { { 1, 1, 3.3 }, { 0, 1, 3.3 }, { 0, 0, 1.5 } };
        for (double[] each : cases) {
            GridSquare cell = find(game, each[0] == 1, each[1] == 1);
            assertNotNull(each[0] + " " + each[1], cell);
            select(game, cell);
            // Integer division: a reveal cost of 52 over a 5-letter word gives 10 a letter.
            int perLetter = game.getRevealCost() / game.getCurrentWord().cells.length;
            int score = game.getScore();
            game.revealLetter(false);
            assertTrue(cell.isGivenToUser());
            assertEquals(cell.getCorrectLetterIndex(), cell.getUserLetterIndex());
            // The cast truncates the product, as the expected cost does.
            assertEquals(score + (int) (perLetter * each[2]), game.getScore());
        }

        // a word: all its letters for the puzzle's reveal cost; revealed, it costs nothing more
        GridWord word = emptyWord(game);
        game.setCurrentWord(word);
        int score = game.getScore();
        assertTrue(game.revealWord() > 0);
        assertEquals(answer(word), entered(word));
        assertEquals(score + game.getRevealCost(), game.getScore());
        // A second reveal of a solved word reveals nothing and adds nothing.
        assertEquals(0, game.revealWord());
        assertEquals(score + game.getRevealCost(), game.getScore());

        // what is saved: rebuilt from the preferences, the letters given, marked and solved come back
        GridWord other = emptyWord(game);
        game.setCurrentWord(other);
        game.fillWordText(wrong(answer(other).charAt(0)) + answer(other).substring(1));
        game.showWrong();
        CrosswordScreen screen = (CrosswordScreen) ScreenHolder.screens.getContentView();
        // A new game built from the stored preferences, so only what was saved can carry over.
        CrosswordPuzzleGame rebuilt = (CrosswordPuzzleGame) screen.createGame(((GamePreferences) ScreenHolder.screens.createScreen()).createNewGame());
        assertNotNull(rebuilt.getBoard());
        // Words are compared by position, so the rebuilt board must list its words in the same
        // order.
        List<GridWord> words = game.getBoard().getWords(), again = rebuilt.getBoard().getWords();
        assertEquals(words.size(), again.size());
        for (int w = 0; w < words.size(); w++) {
            GridWord before = words.get(w), after = again.get(w);
            assertEquals(answer(before), answer(after));
            assertEquals(entered(before), entered(after));
            assertEquals(before.validated, after.validated);
            for (int i = 0; i < before.cells.length; i++) {
                assertEquals(before + " " + i, before.cells[i].isGivenToUser(), after.cells[i].isGivenToUser());
                assertEquals(before + " " + i, before.cells[i].isHighlighted(), after.cells[i].isHighlighted());
            }
        }
    }
}
