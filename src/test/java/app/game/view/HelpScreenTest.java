/*
 * Opens the help screen twice, once from the title menu and once from the game's first button.
 * Each time it checks that the drawn text starts with "Help" and mentions selecting a word.
 */
package app.game.view;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpScreenTest {

    @Test
    public void helpOpensFromTheTitleAndFromTheGame() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Help");
        assertTrue(app.screen() instanceof HelpScreen);
        // The drawn texts are joined in drawing order, so one string check covers the whole page.
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.startsWith("Help") && shown.contains("select its word"));
        app.key(KeyEvent.KEYCODE_BACK);
        // Back from help opened on the title must return to the default screen itself.
        assertSame(ScreenHolder.screens.getDefaultView(), app.screen());

        app.tap("Play");
        // the game's first button is Help while nothing is filled in (its menu then leaves Help out)
        app.tap("Help");
        assertTrue(app.screen() instanceof HelpScreen);
        shown = String.join(" ", app.texts());
        assertTrue(shown, shown.startsWith("Help") && shown.contains("select its word"));
    }
}
