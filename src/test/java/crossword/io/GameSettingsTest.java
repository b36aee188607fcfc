/*
 * Fills game 3's high-score table and checks how a full table ranks and drops times and what it
 * writes to the stored preferences.
 */
package crossword.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.view.ScreenHolder;
import app.main.AppDriver;
import app.packs.Slot;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

    @Test
    public void aFullHighScoreTableKeepsTheFastestTimesAndStoresThem() throws Exception {
        AppDriver.start();
        GameSettings settings = (GameSettings) ScreenHolder.screens.createScreen();
        Slot[] table = settings.getGameRecords().getSlot(3).getSlots();
        // Saves the times from slowest to fastest, filling every rank. With 10 ranks it saves 109
        // down to 100, leaving the table sorted 100 to 109.
        for (int time = 100 + table.length - 1; time >= 100; time--) {
            settings.saveHighScore(3, time);
        }
        // a time slower than every kept one is not recorded, a faster one goes in at its rank and the slowest drops
        assertEquals(-1, settings.saveHighScore(3, 500));
        // Rank 1 is returned because the existing 100 keeps rank 0, so an equal time goes in after
        // it.
        assertEquals(1, settings.saveHighScore(3, 100));
        assertEquals(100, table[0].score);
        assertEquals(100, table[1].score);
        // The slowest time, 100 + length - 1, has dropped out.
        assertEquals(100 + table.length - 2, table[table.length - 1].score);

        KeyValueStore stored = PrefsManager.getInstance().getPrefs();
        // The game count includes every save, the rejected 500 too: length + 2.
        assertEquals(table.length + 2, stored.getInt("high_score.3.num_games", 0));
        assertEquals(table.length, stored.getInt("high_score.3.num", 0));
        assertEquals(100 + table.length - 2, stored.getInt("high_score.3." + (table.length - 1), 0));
    }
}
