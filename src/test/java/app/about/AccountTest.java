package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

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
     * The free edition registers with the maker's server as it starts; the account screen shows the name the server
     * gave and no e-mail (never the password it gave), saves the player's own name and e-mail with it, and a login
     * with an e-mail the server does not know is refused.
     */
    @Test
    public void theAccountScreenRegistersAndLogsInThroughTheServer() throws Exception {
        // Started before the app, because the free edition registers as it starts.
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        // Registration is taken as done once the session slot is no longer 0.
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Shop");
        app.tap("player1");
        assertEquals(UserDetailsScreen.class, app.screen().getClass());
        assertFalse(app.texts().contains("pw1"));

        // a change, then no e-mail: the screen asks for what its check asks; BACK leaves the editing unsaved
        app.tap("Confirm");
        app.tap("player1");
        type(app, "ann");
        closeKeyboard(app);
        app.tap("Submit");
        // No e-mail was entered, so the check's minimum-length message shows.
        assertTrue(String.join(" ", app.texts()).contains("Please enter at least 4 characters"));
        app.key(KeyEvent.KEYCODE_BACK);
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("player1", "Edit", "Confirm", "Delete user")));
        assertFalse(shown.toString(), shown.contains("Submit") || shown.contains("player1ann"));

        app.tap("Confirm");
        app.tap("player1");
        type(app, "ann");
        int[] emailLabel = app.middleOf("E-mail");
        // The e-mail field has no text to tap yet, so the tap lands two thirds across the view on
        // the label's row.
        app.tap(app.view.getWidth() * 2 / 3, emailLabel[1]);
        type(app, "mail");
        closeKeyboard(app);
        app.tap("Submit");
        // The answer comes back from the server later, so the test polls for it.
        app.until(() -> String.join(" ", app.texts()).contains("You are registered"));
        assertTrue(app.texts().contains("player1ann"));
        assertTrue(app.texts().contains("mail"));

        app.tap("Edit");
        app.tap("mail");
        // The e-mail becomes "mailz", which the server does not know, so the login is refused.
        type(app, "z");
        closeKeyboard(app);
        app.tap("Submit");
        app.until(() -> String.join(" ", app.texts()).contains("Your user name or e-mail was not accepted"));
    }

    /**
     * Types by tapping the on-screen key labelled with each character; every character must be a
     * shown key label.
     */
    private static void type(AppDriver app, String keys) {
        for (char key : keys.toCharArray()) {
            app.tap(String.valueOf(key));
        }
    }

    /** The done key sits at the right end of the keyboard's last row, across from its "123" key. */
    private static void closeKeyboard(AppDriver app) {
        int[] numbersKey = app.middleOf("123");
        // Mirrors the "123" key's x across the view: on a 480 px wide view, a key at x 40 gives a
        // tap at x 440.
        app.tap(app.view.getWidth() - numbersKey[0], numbersKey[1]);
    }
}
