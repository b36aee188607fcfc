/*
 * Checks that definitions open in the in-app web page at a local Wiktionary-like site. play starts
 * that site on a free port, points the wiktionary.site system property at it with a %s page slot,
 * starts the app and enters play; closeTheSite clears the property and stops the site after each
 * test. loadedUrl searches every recorded window's view tree for a WebView's last loaded address.
 * One test types a word's answer, checks it and asks for its definition. The other opens the word
 * list, solves, selects the last entry and expects that entry's exact page address.
 */
package app.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import wiki.StandInWiktionary;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefinitionTest {

    private StandInWiktionary site;
    private AppDriver app;
    /**
     * Static, so it keeps every started window across tests, and the look-up searches all of them.
     */
    private static final List<View> windows = new ArrayList<>(); // WikiPage is one for the process, its web view the first Activity's

    /** Starts the app with its Wiktionary look-ups pointed at the stand-in, and plays; gives the stand-in's address. */
    private String play() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports.
        site = StandInWiktionary.start(0);
        String address = "http://127.0.0.1:" + site.getPort();
        // The %s marks where the page path goes in the look-up address.
        System.setProperty("wiktionary.site", address + "/%s");
        app = AppDriver.start();
        windows.add(app.activity.getWindow().getDecorView());
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        // Waits until the game view can go back before returning to the title.
        app.until(() -> game.canGoBack());
        app.toTitle();
        app.tap("Play");
        return address;
    }

    @After
    public void closeTheSite() {
        // Cleared so that a later start does not pick up this test's address.
        System.clearProperty("wiktionary.site");
        site.close();
    }

    /** The address an in-app web page loaded, null before one has. */
    private static String loadedUrl(View view) {
        // A WebView gives its shadow's last loaded address. A group gives the last child that has
        // one, and any other view gives null.
        if (view instanceof WebView)
            return Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        String url = null;
        // The instanceof check in the loop condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (loadedUrl(((ViewGroup) view).getChildAt(i)) != null)
                url = loadedUrl(((ViewGroup) view).getChildAt(i));
        return url;
    }

    private String loadedUrl() {
        String url = null;
        for (View window : windows)
            url = loadedUrl(window) != null ? loadedUrl(window) : url;
        return url;
    }

    @Test
    public void theDefinitionOfACheckedWordOpensItsWiktionaryPageInTheInAppWebPage() throws Exception {
        String address = play();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        CrosswordPuzzleGame puzzle = (CrosswordPuzzleGame) game.getCurrentGame();

        app.tap("1");
        GridWord word = puzzle.getCurrentWord();
        for (GridSquare cell : word.cells)
            app.key(KeyEvent.KEYCODE_A + Character.toLowerCase(cell.getLetterString().charAt(0)) - 'a');
        app.tap("Check Word");
        app.tap("OK");
        app.tap("Definition");

        assertTrue(app.screen() instanceof WikiPage);
        // The page loads asynchronously, so the test waits for an address on the local site.
        app.until(() -> loadedUrl() != null && loadedUrl().startsWith(address));
        assertTrue(loadedUrl(), loadedUrl().startsWith(address + "/en/wiki/") && loadedUrl().endsWith("#English"));
    }

    @Test
    public void aMatchsEntryOpensItsWiktionaryPage() throws Exception {
        String address = play();
        app.tap("1");
        app.tap("Show Matches");
        app.tap("OK");
        app.tap("Solve");
        List<String> texts = app.texts();
        String entry = texts.get(texts.lastIndexOf("Select") - 1); // the last entry, a phrase if the word has one
        int[] button = app.lastMiddleOf("Select");
        app.tap(button[0], button[1]);

        assertTrue(app.screen() instanceof WikiPage);
        app.until(() -> loadedUrl() != null && loadedUrl().startsWith(address));
        // Spaces in the entry become underscores, for example "ice cream" gives
        // "/en/wiki/ice_cream#English".
        assertEquals(address + "/en/wiki/" + entry.replace(' ', '_') + "#English", loadedUrl());
    }
}
