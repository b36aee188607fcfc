/*
 * Opens the supporter offer from the in-game menu, checks what it lists and taps BUY. The store
 * refuses the purchase, so the supporter flag stays off and interstitial ads stay enabled.
 */
package app.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ads.App;
import app.crossword.market.GameCatalog;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupporterTest {

    @Test
    public void theOfferShowsAndTheUnpaidStoreRefusesThePurchaseSoAdsStayOn() {
        AppDriver app = AppDriver.start();
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Play");
        app.key(KeyEvent.KEYCODE_MENU);
        // The menu shows either "Supporter" or "Become a", so the tap uses whichever label is on
        // screen.
        app.tap(app.texts().contains("Supporter") ? "Supporter" : "Become a");
        // The offer is opened, closed with BACK and opened again; its text is read from the second
        // opening.
        app.key(KeyEvent.KEYCODE_BACK);
        app.key(KeyEvent.KEYCODE_MENU);
        app.tap(app.texts().contains("Supporter") ? "Supporter" : "Become a");
        String offer = String.join(" ", app.texts());
        assertTrue(offer, offer.contains("Become a Supporter") && offer.contains("No adverts") && offer.contains("0.99"));
        // the paid crossword has no packs: a supporter's hints add half the penalty time; the player is not one yet
        assertTrue(offer, offer.contains("Half penalty hints") && !offer.contains("packs") && !offer.contains("Thank you"));

        app.tap("BUY");
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.contains("The purchase could not be completed"));
        // Both the platform settings' supporter flag and GameCatalog's static ad flag are checked,
        // so a refused purchase must leave both unchanged.
        assertFalse(App.platform.getSettings().isSupporter());
        assertTrue(GameCatalog.interstitialsEnabled);
    }
}
