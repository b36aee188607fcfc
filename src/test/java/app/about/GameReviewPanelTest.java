package app.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.main.AppDriver;
import crossword.ui.CrosswordPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameReviewPanelTest {

    @Test
    public void aPlayedGameIsListedAndDeletingItRemovesIt() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame played = CrosswordPlayer.play(app);
        app.tap("1");
        CrosswordPlayer.type(app, "Q");
        String number = Integer.toString(played.getEffectiveLevel());

        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("New game");
        int[] confirm = app.lastMiddleOf("New game");
        app.tap(confirm[0], confirm[1]);
        app.closeOffer();
        app.until(() -> CrosswordPlayer.puzzle() != played && CrosswordPlayer.puzzle().getBoard() != null);

        app.key(KeyEvent.KEYCODE_MENU);
        app.tap("Load game");
        List<String> list = app.texts();
        assertTrue(list.toString(), list.containsAll(List.of("Games", "#", "Created")));
        // the played game's row, under the table's head: its number, then its size and dates
        assertTrue(list.toString(), list.indexOf(number) > list.indexOf("Created"));

        app.tap(number);
        app.tap("Delete");
        assertTrue(app.texts().contains("selected game?"));
        app.tap("Yes");
        list = app.texts();
        assertFalse(list.toString(), list.contains(number));
    }
}
