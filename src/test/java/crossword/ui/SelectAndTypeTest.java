/*
 * Drives typing in the grid as a player would, with the single clue shown and skipping of filled
 * squares turned off. Tapping number 1 selects the first cell and its word, and typed keys fill
 * cells and advance the cursor. The delete key empties cells while moving back. The arrow bar
 * moves to the next word in the board's list and back.
 */
package crossword.ui;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectAndTypeTest {

    @Test
    public void aTappedCellSelectsItsWordTheKeysFillItDeleteEmptiesItAndTheArrowsMoveOn() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        showSingleClue(app);
        app.tap("Settings");
        // Drags the settings list at most five times, stopping as soon as the option's text is on
        // screen.
        for (int i = 0; i < 5 && !app.texts().contains("Skip filled squares"); i++) {
            drag(app, 160, 380, 160);
        }
        app.tap("Skip filled squares"); // off: typing moves to the next square, filled or not
        app.key(KeyEvent.KEYCODE_BACK);
        CrosswordPuzzleGame game = play(app);

        app.tap("1");
        GridSquare cell = game.getCurrentCell();
        GridWord word = game.getCurrentWord();
        assertEquals(1, cell.getClueNumber());
        assertSame(cell, word.cells[0]);
        String answer = answer(word);
        type(app, answer.substring(0, 2));
        assertEquals(answer.substring(0, 2) + ".".repeat(answer.length() - 2), entered(word));
        assertSame(word.cells[2], game.getCurrentCell());
        // Tapping 1 again puts the cursor back on the word's first cell, so retyping overwrites
        // the same two letters and the cursor ends on the third cell again.
        app.tap("1");
        type(app, answer.substring(0, 1));
        assertSame(word.cells[1], game.getCurrentCell());
        type(app, answer.substring(1, 2));
        assertEquals(answer.substring(0, 2) + ".".repeat(answer.length() - 2), entered(word));
        assertSame(word.cells[2], game.getCurrentCell());
        // The cursor sits on the empty third cell, so the first delete leaves the letters as they
        // are, and the next two clear the second and then the first letter.
        delete(app);
        assertEquals(answer.substring(0, 2) + ".".repeat(answer.length() - 2), entered(word));
        delete(app);
        assertEquals(answer.substring(0, 1) + ".".repeat(answer.length() - 1), entered(word));
        delete(app);
        assertEquals(".".repeat(answer.length()), entered(word));

        // the arrows between the clue and the grid: right to the next word, left back
        List<GridWord> words = game.getBoard().getWords();
        arrow(app, true);
        GridWord next = words.get(words.indexOf(word) + 1);
        assertSame(next, game.getCurrentWord());
        // the single clue shows the next word's number and direction (a long clue is drawn over several lines)
        String label = next.clueText.substring(0, next.clueText.indexOf(':')) + (next.orientation == Orientation.HORIZONTAL ? "A:" : "D:");
        assertTrue(label, app.texts().stream().anyMatch(text -> text.startsWith(label)));
        arrow(app, false);
        assertSame(word, game.getCurrentWord());
    }
}
