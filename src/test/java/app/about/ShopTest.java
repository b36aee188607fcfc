package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;
import app.packs.CurrencyWallet;
import app.packs.PlaySession;
import protocol.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * In the free edition the shop and the game show the coin balance; the coin window offers the store's coin packs,
     * the unpaid store refuses a purchase and free coins need an ad, which there is none of: the balance stays.
     */
    @Test
    public void theCoinBalanceShowsAndBuyingCoinsIsRefused() throws Exception {
        // Started before the app, because the free edition registers with it as it starts.
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Shop");
        assertEquals(ShopScreen.class, app.screen().getClass());
        // The balance label opens the coin window.
        app.tap("200"); // before any game
        assertEquals(CurrencyBuyWindow.class, app.screen().getClass());
        // Two BACKs: one out of the coin window, one out of the shop.
        app.key(KeyEvent.KEYCODE_BACK);
        app.key(KeyEvent.KEYCODE_BACK);

        app.tap("Play");
        // The game screen shows the balance too, and tapping it opens the same window.
        app.tap("200");
        assertEquals(CurrencyBuyWindow.class, app.screen().getClass());
        assertTrue(app.texts().contains("coins: 200"));
        // No ad is ever available, so free coins add nothing.
        app.tap("Get free coins");
        assertTrue(app.texts().contains("coins: 200"));

        // Picks a coin pack by its price; the unpaid store refuses it.
        app.tap("0.99");
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.contains("The purchase could not be completed"));
        assertTrue(shown, shown.contains("coins: 200"));
        assertEquals(200, CurrencyWallet.getInstance().getBalance());
    }
}
