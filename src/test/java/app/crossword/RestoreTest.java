package app.crossword;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.main.AppDriver;

/**
 * A game left half played is saved when its Activity is destroyed and comes back the same in a new
 * Activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreTest {

    /** Each word of the grid (answer, clue, the letters entered, which are marked wrong or given) and the progress. */
    private static List<String> state(CrosswordPuzzleGame game) {
        List<String> words = new ArrayList<String>();
        for (GridWord word : (List<GridWord>) game.getBoard().getWords()) {
            StringBuilder marks = new StringBuilder();
            for (GridSquare cell : word.cells) {
                // A marked wrong letter shows as '!' even if it is also given, a given letter as
                // '+', any other cell as a space.
                marks.append(cell.isHighlighted() ? '!' : cell.isGivenToUser() ? '+' : ' ');
            }
            words.add(answer(word) + " " + word.clue + " " + entered(word) + " " + marks);
        }
        words.add(game.getProgressText());
        return words;
    }

    @Test
    public void aHalfFilledPuzzleComesBackAsItWasWhenTheActivityIsCreatedAgain() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame game = play(app);
        app.tap("1");
        GridWord word = game.getCurrentWord();
        String answer = answer(word);
        // not the whole word (a finished word hands the cursor on to another), nor past the rows above the keyboard
        type(app, wrong(answer.charAt(0)) + answer.substring(1, Math.min(3, answer.length() - 1)));
        app.tap("1");
        confirm(app, "Check Letter");
        List<String> before = state(game);
        int score = game.getScore();

        // the Activity is destroyed; as the task's root it would end the process (System.exit), which here would end the test
        shadowOf(app.activity).setIsTaskRoot(false);
        app.controller.pause().stop().destroy();
        app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame restored = play(app);
        // A new game object, so equal state can only come from what was saved.
        assertNotSame(game, restored);
        assertEquals(before, state(restored));
        assertEquals(score, restored.getScore());
    }
}
