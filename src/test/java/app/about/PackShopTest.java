package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.game.view.MainScreen;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import app.main.CrosswordActivity;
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

    /** The catalogue's free crossword, the one whose packs are sold for coins (the US crossword). */
    public static class UsCrossword extends CrosswordActivity {
        @Override
        protected void configure(MainScreen screen, Store store) {
            GameCatalog.selectGame(GameCatalog.US_CROSSWORD_ID);
            super.configure(screen, store);
        }
    }

    /**
     * The shop lists the packs of the pack list; one for 120 coins is bought with the 200 coins a player starts
     * with (the balance falls by its price, the pack is owned and shows no price), one for 500 is refused: the shop
     * offers coins instead and the balance stays.
     */
    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void aPackIsBoughtWithCoinsAndOneThatCostsMoreIsRefused() throws Exception {
        server = StandInServer.start(9090);
        AppDriver app = new AppDriver((ActivityController) Robolectric.buildActivity(UsCrossword.class).setup());
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.toTitle();
        app.tap("Shop");
        ShopScreen shop = (ShopScreen) app.screen();
        assertTrue(app.texts().containsAll(Arrays.asList("200", "Starter", "120/120", "Expert", "500/500")));

        app.tap("Starter");
        String buy = app.texts().stream().filter(t -> t.endsWith("(-120 coins)")).findFirst().get();
        app.tap(buy);
        app.tap("No");
        assertEquals(80, CurrencyWallet.getInstance().getBalance());
        assertTrue(app.texts().contains("80"));
        assertTrue(Pack.getOrCreate("UC").isAnswered(1000010));
        assertFalse(app.texts().contains("120/120"));

        app.tap("Expert");
        assertSame(shop.packHandler.getPackDialog(), ScreenHolder.screens.getCurrentPopup());
        assertTrue(app.texts().toString(), app.texts().contains("Buy coins"));
        assertEquals(80, CurrencyWallet.getInstance().getBalance());
        assertFalse(Pack.getOrCreate("UC").isAnswered(1000020));
    }
}
