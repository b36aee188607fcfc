/*
 * Starts the app and checks that it is resumed on a StartScreen. It then draws the screen through
 * a recorder that keeps where each text is drawn. It checks that five menu entries sit below the
 * title and within the View's height, and that Help and Settings are not at the same x.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.about.StartScreen;
import app.game.view.ScreenHolder;
import app.ui.Paint2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** The app starts on its title screen, laid out on the View: the title on top, the menu entries below, side by side. */
    @Test
    public void startsOnTheTitleScreen() {
        AppDriver app = AppDriver.start();
        assertTrue(app.activity.isResumed());
        assertEquals(StartScreen.class, app.screen().getClass());

        // Closes whatever popup shows at start, so the draw records the title screen alone.
        ScreenHolder.screens.popdownCurrentPopup();
        final Map<String, int[]> drawn = new HashMap<String, int[]>();
        AppDriver.TextRecorder recorder = new AppDriver.TextRecorder() {
            @Override
            public void drawText(String text, int x, int y, Paint2 paint) {
                // The override does not call super, so nothing is painted; a text drawn twice
                // keeps only its last point in the map.
                drawn.put(text, new int[] {x, y});
            }
        };
        recorder.setCanvas(new Canvas(Bitmap.createBitmap(app.view.getWidth(), app.view.getHeight(), Bitmap.Config.ARGB_8888)));
        ScreenHolder.screens.draw(recorder);

        int[] title = drawn.get("Crossword");
        for (String entry : new String[] {"Help", "Settings", "High scores", "Achievements", "Share"}) {
            int[] at = drawn.get(entry);
            assertTrue(entry + " in " + drawn.keySet(), at != null);
            // Screen y grows downward, so an entry below the title has a larger y, yet less than
            // the View's height.
            assertTrue(entry + " below the title", at[1] > title[1] && at[1] < app.view.getHeight());
        }
        assertFalse("entries side by side", drawn.get("Help")[0] == drawn.get("Settings")[0]);
    }
}
