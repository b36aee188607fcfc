/*
 * For each of three grid styles picked on the title screen, starts a new crossword and checks
 * several things. The game must have taken that style, and each grid word must come from the
 * current dictionary with a real clue shown on screen. Each letter cell must belong to a word and
 * hold a correct letter.
 */
package crossword.ui;

import static crossword.ui.CrosswordPlayer.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.CellType;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPuzzleTest {

    @Test
    public void playGeneratesAFilledGridOfDictionaryWordsShownWithTheirCluesInEachGridStyle() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        String[] styles = { "Classic", "Compact", "Arrow" };
        GridStyle[] expected = { GridStyle.ENGLISH, GridStyle.COMPACT, GridStyle.ARROW };
        // The first round plays the default style. Later rounds go back to the title and tap the
        // label of the previous style, then the next one, so the order of the two arrays must
        // match.
        for (int s = 0; s < styles.length; s++) {
            if (s > 0) {
                app.key(KeyEvent.KEYCODE_BACK);
                app.tap(styles[s - 1]);
                app.tap(styles[s]);
            }
            CrosswordPuzzleGame game = play(app);
            assertEquals(expected[s], game.getSettings().getLanguage());

            Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
            // All screen text is joined with its whitespace removed, so a clue drawn over several
            // lines still matches as one string.
            String shown = String.join("", app.texts()).replaceAll("\\s", "");
            List<GridWord> words = game.getBoard().getWords();
            assertTrue(words.size() > 10);
            for (GridWord word : words) {
                String entry = dictionary.getStringPool().getEntry(dictionary, word.wordIndex).getName();
                // An entry may be a phrase; spaces and hyphens are dropped and the case lowered
                // before looking for the grid word inside it.
                assertTrue(word + " in " + entry, entry.replaceAll("[ -]", "").toLowerCase().contains(word.getWord(false)));
                assertFalse(word.clue, word.clue.endsWith("NONE"));
                assertTrue(word.clueText + " in " + shown, shown.contains(word.clueText.replaceAll("\\s", "")));
            }
            for (int y = 0; y < game.getHeight(); y++) {
                for (int x = 0; x < game.getWidth(); x++) {
                    GridSquare cell = game.getBoard().getColumns()[x].cells[y];
                    if (cell.type == CellType.LETTER) {
                        assertTrue(cell.getHorizontalWord() != null || cell.getVerticalWord() != null);
                        // A letter cell with a negative correct-letter index would have no answer
                        // letter.
                        assertTrue(cell.getCorrectLetterIndex() >= 0);
                    }
                }
            }
        }
    }
}
