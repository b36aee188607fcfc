/*
 * Fakes an update by storing an older version name in the preferences and restarting. It then
 * checks that the what's-new screen shows on launch with its news and promoted app, and that its
 * link opens a store page. Last, it checks that Dismiss returns to the default view.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.io.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsNewScreenTest {

    @Test
    public void afterAnUpdateWhatsNewShowsItsNewsAndItsPromotedAppsStorePage() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        // the version the player had before the update
        PrefsManager.getInstance().getPrefs().putString("newMessage.versionName", "4.2.2");
        app = app.restart();

        assertTrue(app.screen() instanceof WhatsNewScreen);
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.startsWith("What's new in version 4.2.3 A new version is available"));
        assertTrue(shown, shown.contains("New: ") && shown.contains("\"Word Games\"") && shown.contains("Would you like to try it?"));

        // the link text under the promoted app answers a tap in its middle half, below the line it shows
        int[] link = app.middleOf("Get it now");
        // middleOf gives the centre of the link text, and the tap goes 15 px below it, where the
        // link answers.
        app.tap(link[0], link[1] + 15);
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the market scheme is checked, because the promoted app's id is not fixed in this
        // test.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));

        app.tap("Dismiss");
        // assertSame requires Dismiss to return to the very instance that ScreenHolder keeps as
        // its default view.
        assertSame(ScreenHolder.screens.getDefaultView(), app.screen());
    }
}
