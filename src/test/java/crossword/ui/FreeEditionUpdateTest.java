/*
 * Plays the free edition as if just updated: it writes an older stored version name, restarts and
 * dismisses the what's new dialog. It then checks that the title shows an 8 x 8 game and that the
 * crossword played is a US grid of that size. In that grid every letter cell lies in both an
 * across word and a down word.
 */
package crossword.ui;

import static crossword.ui.CrosswordPlayer.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.CellType;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.main.AppDriver;
import crossword.io.BaseSettings;
import crossword.io.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeEditionUpdateTest {

    /** After an update the free edition takes the US crossword's defaults (MainScreen.initialize): a US grid of 8 x 8. */
    @Test
    public void afterAnUpdateTheFreeEditionPlaysAUsGridOfItsDefaultSize() throws Exception {
        AppDriver app = AppDriver.startFree();
        app.toTitle();
        // the version the player had before the update (the free edition's is 3.3)
        PrefsManager.getInstance().getPrefs().putString(BaseSettings.keyPrefix + "newMessage.versionName", "3.2");
        // The stored version only matters once the app starts again, so the restart must come
        // after the write.
        app = app.restart();
        app.tap("Dismiss"); // What's new
        assertTrue(app.texts().toString(), String.join(" ", app.texts()).contains("Game: 8 x 8"));

        CrosswordPuzzleGame game = play(app);
        assertEquals(GridStyle.US, game.getSettings().getLanguage());
        assertEquals(8, game.getWidth());
        assertEquals(8, game.getHeight());
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Columns are indexed by x and their cells by y, so this reads the cell at column
                // x, row y.
                GridSquare cell = game.getBoard().getColumns()[x].cells[y];
                if (cell.type == CellType.LETTER) {
                    assertTrue(x + "," + y, cell.getHorizontalWord() != null && cell.getVerticalWord() != null);
                }
            }
        }
    }
}
