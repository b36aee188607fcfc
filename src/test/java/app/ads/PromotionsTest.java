package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.dialog.PromoView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.ui.CrosswordScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionsTest {

    /**
     * No ad is ever available: where an ad would show, the game goes on and the house promotion shows (the
     * cross-promotion card at the start and when the player leaves a game). Its link and share hand the request on
     * to Android.
     */
    @Test
    public void withNoAdTheGameGoesOnAndTheScheduledPromotionsShow() {
        AppDriver app = AppDriver.start();
        // The promotion is already up at the very start, before any tap.
        assertTrue(ScreenHolder.screens.getCurrentPopup() instanceof PromoView);
        app.tap("Install");
        Intent store = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://"));
        // The promoted app is another app, not this one.
        assertTrue(store.getDataString(), !store.getDataString().contains(app.activity.getPackageName()));
        // Install must start exactly one activity.
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivity()); // only the promoted app's page
        // BACK closes the promotion card.
        app.key(KeyEvent.KEYCODE_BACK);

        app.tap("Share");
        Intent share = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        app.tap("Play");
        assertEquals(CrosswordScreen.class, app.screen().getClass());
        String firstPuzzle = String.join(" ", app.texts());
        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("New game");
        // Gives the new game a second; no ad comes, so the game screen stays.
        app.idle(1000);
        assertEquals(CrosswordScreen.class, app.screen().getClass());
        assertNotEquals(firstPuzzle, String.join(" ", app.texts()));
        // Leaving one game for a new one brings the promotion back.
        assertTrue(ScreenHolder.screens.getCurrentPopup() instanceof PromoView);
    }
}
