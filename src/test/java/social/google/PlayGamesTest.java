/*
 * Starts the app under Robolectric and leaves its first screen with Back. It then checks that,
 * while signed out, neither Achievements nor Google High scores starts an activity for a result,
 * and that the app shows Sign in and Statistics instead.
 */
package social.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.about.StartScreen;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGamesTest {

    /** Signed out, the achievements and leaderboards entries ask for a sign-in and open no Play Games screen. */
    @Test
    public void signedOutTheAchievementsAndLeaderboardsStayClosed() {
        AppDriver app = AppDriver.start();
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Achievements");
        assertEquals(StartScreen.class, app.screen().getClass());
        // Robolectric returns null here when no activity was started for a result, so no Play
        // Games screen was opened.
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivityForResult());

        app.tap("High scores");
        app.tap("Google High scores");
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivityForResult());
        assertTrue(app.texts().contains("Sign in"));
        assertTrue(app.texts().contains("Statistics"));
    }
}
