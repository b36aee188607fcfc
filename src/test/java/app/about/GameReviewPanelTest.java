/*
 * Plays two crosswords, opens the saved-games list from the menu, and checks two things: a game
 * reloads with the letter typed into it, and a game can be deleted from the list. CrosswordPlayer
 * gives the current puzzle and the typing, and AppDriver gives the taps and keys. Each game is
 * found in the list by its effective level, shown as text. newGame must finish before the second
 * puzzle is read, because it waits until the current puzzle has been replaced and has a board.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridWord;
import app.main.AppDriver;
import crossword.ui.CrosswordPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameReviewPanelTest {

    @Test
    public void aPlayedGameIsListedLoadsAsItWasAndDeletingOneRemovesIt() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame played = CrosswordPlayer.play(app);
        // Selecting clue 1 before typing puts the letter into the first cell of that word.
        app.tap("1");
        CrosswordPlayer.type(app, "Q");
        String number = Integer.toString(played.getEffectiveLevel());

        newGame(app);
        CrosswordPuzzleGame second = CrosswordPlayer.puzzle();
        app.tap("1");
        CrosswordPlayer.type(app, "Z");
        String secondNumber = Integer.toString(second.getEffectiveLevel());

        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("Load game");
        List<String> list = app.texts();
        assertTrue(list.toString(), list.containsAll(List.of("Games", "#", "Created")));
        // the played game's row, under the table's head: its number, then its size and dates
        assertTrue(list.toString(), list.indexOf(number) > list.indexOf("Created"));

        // loading it brings back its grid with the letter entered, read from its saved files
        app.tap(number);
        app.tap("Play");
        CrosswordPuzzleGame loaded = CrosswordPlayer.puzzle();
        // A different instance from the one in play shows the game was loaded from its files
        // rather than left open.
        assertNotSame(second, loaded);
        assertEquals(played.getEffectiveLevel(), loaded.getEffectiveLevel());
        assertEquals(played.getBoard().getWords().size(), loaded.getBoard().getWords().size());
        // Collects the first entered letter of every word numbered 1, across and down; the first
        // one listed must be the Q typed earlier.
        String firstCells = "";
        for (Object word : loaded.getBoard().getWords())
            if (((GridWord) word).cells[0].getClueNumber() == 1)
                firstCells += CrosswordPlayer.entered((GridWord) word).charAt(0);
        assertTrue(firstCells, firstCells.startsWith("Q"));
        assertTrue(app.texts().containsAll(List.of("1", "Q")));

        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("Load game");
        // Next from the first row's info selects the game after it alone: the one being played, which can't be deleted
        app.tap(secondNumber);
        app.tap("Info");
        app.tap("Next");
        assertFalse(app.texts().toString(), app.texts().contains("Delete"));
        app.tap("List");
        app.tap(secondNumber);
        app.tap("Delete");
        // Delete asks for confirmation before the row is removed.
        assertTrue(app.texts().contains("selected game?"));
        app.tap("Yes");
        list = app.texts();
        assertFalse(list.toString(), list.contains(secondNumber));
    }

    private static void newGame(AppDriver app) throws Exception {
        CrosswordPuzzleGame before = CrosswordPlayer.puzzle();
        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("New game");
        // The menu item and the dialog's confirm button share the label "New game"; the last match
        // on screen is the button.
        int[] confirm = app.lastMiddleOf("New game");
        app.tap(confirm[0], confirm[1]);
        app.closeOffer();
        // Compares by identity against the puzzle captured before the menu opened, and also needs
        // a non-null board, so the wait ends only once a new puzzle with its grid exists.
        app.until(() -> CrosswordPlayer.puzzle() != before && CrosswordPlayer.puzzle().getBoard() != null);
    }
}
