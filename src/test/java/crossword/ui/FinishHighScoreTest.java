/*
 * Plays a full crossword in the paid edition with the single-clue layout, types the final letter
 * and waits for the game's completion flag. It then checks that the solving time the game records
 * is the first entry on the high scores screen.
 */
package crossword.ui;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishHighScoreTest {

    /** The crossword: the last right letter completes the puzzle and its solving time heads its level's high scores. */
    @Test
    public void theLastRightLetterCompletesThePuzzleAndRecordsTheHighScore() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        showSingleClue(app);
        CrosswordPuzzleGame game = play(app);
        type(app, FinishTest.fillAllButTheLastLetter(app, game));
        app.until(() -> game.isHard());
        assertTrue(app.texts().toString(), app.texts().contains("Puzzle complete!"));

        int time = game.getScore();
        app.tap("High scores");
        List<String> shown = app.texts();
        // The score is taken as seconds and shown as m:ss, so 125 gives 2:05; the time is read
        // from the text just after the "1." rank label.
        assertEquals(String.format("%d:%02d", time / 60, time % 60), shown.get(shown.indexOf("1.") + 1));
    }
}
