package app.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridWord;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import protocol.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadClueReportTest {

    /**
     * Set inside the test rather than in a setup method, and shared with stopServer, which closes
     * it after each run.
     */
    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * The player solves a word, reports its clue as wrong, and the maker's server gets the clue and its answer; the
     * thanks shown for it fade away.
     */
    @Test
    public void reportingABadClueSendsItToTheServer() throws Exception {
        server = StandInServer.start(9090);
        AppDriver app = AppDriver.startFree();
        // Waits for a nonzero slot; the report's UID is later compared against this slot.
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Play");
        int[] first = app.lastMiddleOf("1"); // the grid's first number (the free edition's bar above shows a 1 too)
        app.tap(first[0], first[1]);
        // Reads the word that the tap selected, from the game shown in the current content view.
        GridWord word = ((CrosswordPuzzleGame) ((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame()).getCurrentWord();
        String answer = word.getWord(false);
        // Each letter becomes a key code name, so "cat" is sent as KEYCODE_C, KEYCODE_A,
        // KEYCODE_T.
        for (char letter : answer.toUpperCase().toCharArray()) {
            app.key(KeyEvent.keyCodeFromString("KEYCODE_" + letter));
        }
        app.tap("Check Word");
        // The expected cost line embeds the game's start count.
        String cost = "Cost: " + ((CrosswordPuzzleGame) ((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame()).getStartCount() + " coins for each wrong letter";
        assertTrue(app.texts().toString(), String.join(" ", app.texts()).contains(cost));
        app.tap("OK");
        app.tap("Report Clue");
        app.tap("The clue is wrong");
        // Blocks until exactly one report has arrived.
        app.until(() -> server.getBadClueReports().size() == 1);
        assertTrue(app.texts().toString(), app.texts().contains("Thank you")); // the thanks fade out over the grid
        app.until(() -> !app.texts().contains("Thank you"));

        Map<String, String> report = server.getBadClueReports().get(0);
        // The report's clue drops the prefix through the colon and the following character, so
        // "1A: Feline" gives "Feline".
        assertEquals(word.clue.substring(word.clue.indexOf(':') + 2), report.get("CLU"));
        assertEquals(answer, report.get("ANS"));
        assertEquals("TD", report.get("PC"));
        assertEquals("CW", report.get("GT"));
        // The UID field is the slot written as a decimal string.
        assertEquals(Integer.toString(PlaySession.getInstance().getSlot()), report.get("UID"));
    }
}
