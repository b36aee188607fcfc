/*
 * Opens the more-games screen from the about screen and checks its listing. It then taps the store
 * button below the first "Get it on" label and expects a VIEW intent for a fixed market address.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsScreenTest {

    @Test
    public void moreGamesListsTheOtherAppsAndOpensTheirStorePage() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Larkfield");
        app.tap("More games");
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.startsWith("More games Word Games") && shown.contains("Quiz"));

        // the store's button (110 x 37 px) under the first app's "Get it on"
        int[] heading = app.middleOf("Get it on");
        // middleOf gives the first match's centre, so 50 px below it falls inside the first app's
        // 37 px high button.
        app.tap(heading[0], heading[1] + 50);
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.g.allapps", store.getDataString());
    }
}
