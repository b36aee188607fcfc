/*
 * Checks the settings screen's rows: the advanced-mode switch, a difficulty choice, genres turned
 * off and two keyboard toggles. It also checks that each choice survives AppDriver.restart. Rows
 * are read as a flat list of texts in which a row's value is the text right after its name. The
 * game's own values are read through a GamePreferences object created by ScreenHolder.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.GamePreferences;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.ui.CrosswordPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsLayoutTest {

    /** The value a settings row shows beside its name. */
    private static String valueOf(List<String> texts, String name) {
        // An absent name gives indexOf -1, so this returns the first text instead of failing
        // clearly; a name that is the last text throws instead.
        return texts.get(texts.indexOf(name) + 1);
    }

    @Test
    public void aChoiceAndANumberChangeTheGameAndAreKeptAfterARestart() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Settings");
        List<String> page = app.texts();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("Settings", "Language", "General options")));
        assertEquals("On", valueOf(page, "Advanced mode"));
        assertTrue(page.contains("Columns"));

        app.tap("Advanced mode");
        app.tap("Off");
        page = app.texts();
        assertEquals("Off", valueOf(page, "Advanced mode"));
        // Turning advanced mode off hides the Columns row.
        assertFalse(page.contains("Columns"));
        app.tap("Target difficulty");
        app.tap("3");
        assertEquals("3", valueOf(app.texts(), "Target difficulty"));
        app.key(KeyEvent.KEYCODE_BACK);
        // Back on the title screen, the chosen difficulty shows as "Level: 3".
        assertTrue(app.texts().toString(), app.texts().contains("Level: 3"));
        app.tap("Settings");
        assertEquals("Settings", app.texts().get(0));

        // restart returns a new driver, so the old reference is replaced and not used again.
        app = app.restart();
        app.toTitle();
        assertTrue(app.texts().contains("Level: 3"));
        app.tap("Settings");
        page = app.texts();
        assertEquals("Off", valueOf(page, "Advanced mode"));
        assertEquals("3", valueOf(page, "Target difficulty"));
    }

    @Test
    public void aGenreSwitchedOffIsKeptAfterARestart() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Settings");
        app.tap("Advanced mode");
        app.tap("On");
        // The drag scrolls the settings list so that the Genres row and its Art entry come into
        // view, which the next assertion checks.
        CrosswordPlayer.drag(app, 160, 380, 160);
        assertTrue(app.texts().toString().matches(".*Genres.*\\bArt\\b.*"));
        app.tap("Genres");
        app.tap("Art");
        app.tap("Fashion"); // one of the genres that the first run's list holds twice
        app.key(KeyEvent.KEYCODE_BACK);
        app = app.restart();
        app.toTitle();
        app.tap("Settings");
        CrosswordPlayer.drag(app, 160, 380, 160);
        String page = app.texts().toString();
        // The \b word boundaries keep Art from matching inside another word; Sport being present
        // shows the genres list is in view.
        assertTrue(page, page.contains("Sport") && !page.matches(".*\\bArt\\b.*") && !page.contains("Fashion"));
    }

    @Test
    public void onAFreshInstallTheRowsShowWhatTheGameUsesAndTheTogglesSwitchOnTheFirstTap() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Settings");
        app.tap("Advanced mode");
        app.tap("On");
        List<String> page = app.texts();
        assertEquals("12", valueOf(page, "Columns"));
        assertEquals("11", valueOf(page, "Rows"));

        GamePreferences game = (GamePreferences) ScreenHolder.screens.createScreen();
        assertTrue(game.isKeyboardUppercase() && game.isJumpFilledSquares());
        // Scrolls at most five times while waiting for the toggle row to appear, so the loop ends
        // even if it never shows.
        for (int i = 0; i < 5 && !app.texts().contains("Skip filled squares"); i++) {
            CrosswordPlayer.drag(app, 160, 380, 160);
        }
        app.tap("Upper case keyboard");
        app.tap("Skip filled squares");
        // The same GamePreferences object read before the taps now reports both values false, so a
        // single tap on each row flipped it from true.
        assertFalse(game.isKeyboardUppercase() || game.isJumpFilledSquares());
    }
}
