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
import app.packs.PlaySession;
import protocol.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * The free app registers with the maker's server as it starts; the account screen shows the name the server
     * gave, saves the player's own details with it, and a login the server does not know is refused.
     */
    @Test
    public void theAccountScreenRegistersAndLogsInThroughTheServer() throws Exception {
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Shop");
        app.tap("player1");
        assertEquals(UserDetailsScreen.class, app.screen().getClass());
        assertTrue(app.texts().contains("pw1"));

        app.tap("Confirm");
        app.tap("player1");
        type(app, "ann");
        app.tap("pw1");
        type(app, "xy");
        closeKeyboard(app);
        app.tap("Submit");
        app.until(() -> String.join(" ", app.texts()).contains("You are registered"));
        assertTrue(app.texts().contains("player1ann"));
        assertTrue(app.texts().contains("pw1xy"));

        app.tap("Edit");
        app.tap("pw1xy");
        type(app, "z");
        closeKeyboard(app);
        app.tap("Submit");
        app.until(() -> String.join(" ", app.texts()).contains("Your user name or e-mail was not accepted"));
    }

    private static void type(AppDriver app, String keys) {
        for (char key : keys.toCharArray()) {
            app.tap(String.valueOf(key));
        }
    }

    /** The done key sits at the right end of the keyboard's last row, across from its "123" key. */
    private static void closeKeyboard(AppDriver app) {
        int[] numbersKey = app.middleOf("123");
        app.tap(app.view.getWidth() - numbersKey[0], numbersKey[1]);
    }
}
