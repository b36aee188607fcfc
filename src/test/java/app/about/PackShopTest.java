package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.view.ScreenHolder;
import app.main.AppDriver;
import app.packs.CurrencyWallet;
import app.packs.Pack;
import app.packs.PlaySession;
import protocol.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackShopTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * The free edition's shop lists the packs of the pack list with their prices; one for 500 coins is refused with the
     * 200 coins a player starts with: the shop says why and offers coins instead, and the balance stays
     * (PackDownloadTest buys one).
     */
    @Test
    public void aPackThatCostsMoreThanTheBalanceIsRefused() throws Exception {
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        // Waits for the registration with the server to finish before the shop is used.
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.toTitle();
        app.tap("Shop");
        ShopScreen shop = (ShopScreen) app.screen();
        // The balance of 200, then each pack with its price shown as price/price.
        assertTrue(app.texts().containsAll(Arrays.asList("200", "Starter", "120/120", "Expert", "500/500")));

        app.tap("Expert");
        // The refusal is shown in the pack handler's dialog, which is now the current popup.
        assertSame(shop.packHandler.getPackDialog(), ScreenHolder.screens.getCurrentPopup());
        assertTrue(app.texts().toString(), String.join(" ", app.texts()).contains("You need more coins for this pack."));
        assertEquals(200, CurrencyWallet.getInstance().getBalance());
        // 1000020 is taken to be the Expert pack's id, and it must stay locked.
        assertFalse(Pack.getOrCreate("UC").isAnswered(1000020));
        app.tap("Buy coins"); // before any game
        assertEquals(CurrencyBuyWindow.class, app.screen().getClass());
    }
}
