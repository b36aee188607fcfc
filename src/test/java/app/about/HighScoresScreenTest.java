/*
 * Records two finishing times through the game's settings object, then checks that the high-score
 * screen lists them by rank with the fastest first. It also checks that the screen opens at its
 * heading again after BACK.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.io.GameSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoresScreenTest {

    @Test
    public void theScreenListsTheRecordedTimesFastestFirst() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        // two crosswords of the easiest level finished, as the game records them
        GameSettings settings = (GameSettings) ScreenHolder.screens.createScreen();
        // Times are in seconds: 125 shows as 2:05 and 65 as 1:05; they are saved slower first, so
        // the order seen must come from the screen's sorting.
        settings.saveHighScore(0, 125);
        settings.saveHighScore(0, 65);

        app.tap("High scores");
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains("High scores") && shown.contains("1."));
        int faster = shown.indexOf("1:05");
        int slower = shown.indexOf("2:05");
        assertTrue(shown.toString(), faster > 0 && slower > faster);
        // each time is drawn after its rank: the slower one is next
        int rank = Integer.parseInt(shown.get(faster - 1).replace(".", ""));
        assertEquals((rank + 1) + ".", shown.get(slower - 1));

        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("High scores");
        assertEquals("High scores", app.texts().get(0));
    }
}
