package crossword.ui;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridWord;
import app.main.AppDriver;
import app.packs.CurrencyWallet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishTest {

    /** The letters of a word's answer that its empty cells need, in order. */
    private static String missing(GridWord word) {
        String answer = answer(word);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < word.cells.length; i++) {
            // -1 means no letter has been entered.
            if (word.cells[i].getUserLetterIndex() == -1) {
                letters.append(answer.charAt(i));
            }
        }
        return letters.toString();
    }

    /**
     * Fills every word in turn, with the arrows, but the last letter of the last, which it gives back; the puzzle is
     * not complete yet.
     */
    static String fillAllButTheLastLetter(AppDriver app, CrosswordPuzzleGame game) throws Exception {
        int[] first = app.lastMiddleOf("1"); // the grid's first number (the free edition's bar above shows a 1 too)
        app.tap(first[0], first[1]);
        List<GridWord> words = game.getBoard().getWords();
        String last = null;
        for (int w = 0; w < words.size(); w++) {
            // The tap selects the first word. The forward arrow then moves to the next word in the
            // board's list.
            if (w > 0) {
                arrow(app, true);
            }
            // Only the empty cells, because crossing words have already filled some. This relies
            // on typing skipping filled squares, which these tests leave on.
            String letters = missing(game.getCurrentWord());
            if (w == words.size() - 1) {
                // Holds back the final letter so the caller completes the puzzle.
                last = letters.substring(letters.length() - 1);
                letters = letters.substring(0, letters.length() - 1);
            }
            type(app, letters);
        }
        // Gives any completion check time to run before asserting that the puzzle is still
        // incomplete.
        app.idle(1500);
        assertFalse(game.isHard());
        return last;
    }

    /** The free edition: the last right letter completes the puzzle and credits the words' coins and the bonus. */
    @Test
    public void theLastRightLetterCompletesThePuzzleAndCreditsTheCoinsAndBonus() throws Exception {
        AppDriver app = AppDriver.startFree();
        app.toTitle();
        showSingleClue(app);
        CrosswordPuzzleGame game = play(app);
        // The balance before any word is filled.
        int coins = CurrencyWallet.getInstance().getBalance();
        String last = fillAllButTheLastLetter(app, game);

        type(app, last);
        app.until(() -> game.isHard());
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains("Puzzle complete!"));
        int bonus = game.getBonus();
        // The bonus is the text shown after "You earned ".
        assertEquals(Integer.toString(bonus), shown.get(shown.indexOf("You earned ") + 1));
        // Each word pays getStepWeight coins, plus the bonus: 40 words at 5 coins and a bonus of
        // 50 add 250.
        assertEquals(coins + game.getBoard().getWords().size() * game.getStepWeight() + bonus,
                CurrencyWallet.getInstance().getBalance());
    }
}
