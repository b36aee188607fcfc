package app.packs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import crossword.io.GameSettings;
import protocol.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrencyWalletTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * The wallet's sums: coins spent on hints and earned are kept in the balance (saved with the player's settings)
     * and, per reason, until the maker's server acknowledges them; a purchase spends without a reason's sum, and the
     * wallet tells its listeners when it runs dry.
     */
    @Test
    public void coinsAreKeptPerReasonUntilTheServerAcknowledgesThem() throws Exception {
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        CurrencyWallet wallet = CurrencyWallet.getInstance();
        GameSettings profile = ((BaseGameView) ScreenHolder.screens.getContentView()).getAppSession();
        // The free edition starts a wallet at 200 coins.
        assertEquals(200, wallet.getBalance());

        wallet.spend(40, true, "HINT", null, false);
        wallet.earn(15, true, "EARN", null, true, null);
        // 200 - 40 + 15 = 175.
        assertEquals(175, wallet.getBalance());
        assertEquals(175, profile.getWordEncoding());
        assertEquals(Arrays.asList("HINT", "EARN"), profile.getReasons());
        // Spends are kept as negative sums and earnings as positive ones, in the same order as the
        // reasons.
        assertArrayEquals(new int[] { -40, 15 }, profile.getWorkingData());

        // After the server acknowledges, the reasons and their sums are cleared, but the balance
        // stays.
        app.until(() -> profile.getReasons().isEmpty());
        assertArrayEquals(new int[0], profile.getWorkingData());
        assertEquals(175, wallet.getBalance());

        // A one-element array, so the lambda can set the flag.
        boolean[] depleted = new boolean[1];
        wallet.addDepletionListener(() -> depleted[0] = true);
        // Spending all 175 brings the balance to 0, which fires the listener. This purchase leaves
        // no reason's sum behind.
        wallet.spend(175, false, "PACK", null, false);
        assertEquals(0, profile.getWordEncoding());
        assertTrue(depleted[0]);
        assertTrue(profile.getReasons().isEmpty());
    }
}
