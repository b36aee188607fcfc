/*
 * Generates grids directly with CrosswordService and checks them for every GridStyle: US at size
 * 8, every other style at 7 and 13. The dictionary loads on its own thread, so the test waits for
 * it and then hands it to the service. For each grid, every word must come from its dictionary
 * entry, appear once, have a real clue and fill its cells. Every letter cell must belong to a
 * word. US grids must cross every letter, and each ARROW word's clue must sit in a clue cell.
 */
package crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzle;
import app.crossword.GamePreferences;
import app.crossword2.CellType;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;
import app.crossword2.ShortTriple;
import app.crossword3.CrosswordService;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.game.view.ScreenHolder;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordGeneratorTest {

    @Test
    public void everySlotOfEachStyleAndSizeHoldsADictionaryWordWithAClue() throws Exception {
        AppDriver app = AppDriver.start();
        app.until(() -> DictionaryManager.getInstance().getCurrentDictionary() != null);
        Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
        CrosswordService service = new CrosswordService();
        service.setGrid(dictionary);
        // The screen returned here serves only as a factory for fresh option objects.
        GamePreferences preferences = (GamePreferences) ScreenHolder.screens.createScreen();
        for (GridStyle style : GridStyle.values()) {
            // the US crossword at the free edition's defaults: 8 x 8 (GamePreferences, appId 29), difficulty 0
            for (int size : style == GridStyle.US ? new int[] { 8 } : new int[] { 7, 13 }) {
                // A new options object for each size, so one grid's settings never carry into the
                // next.
                CrosswordPuzzle options = (CrosswordPuzzle) preferences.createGame(false);
                assertEquals(0, options.getHintCount());
                options.setLanguage(style);
                options.setWidth(size);
                options.setHeight(size);
                options.setTimer(new ShortTriple(new short[0], new short[0], new short[0]));
                PuzzleGrid grid = service.createGrid("CW", options, true, 0);
                String at = style + " " + size;
                assertEquals(at, size, grid.getWidth());
                List<GridWord> words = grid.getWords();
                Set<String> answers = new HashSet<String>();
                int letters = 0, shared = 0;
                for (GridWord word : words) {
                    String entry = dictionary.getStringPool().getEntry(dictionary, word.wordIndex).getName();
                    // An entry may be a phrase. Spaces and hyphens are removed and it is
                    // lower-cased, so "ice-cream" becomes "icecream", which must contain the
                    // answer.
                    assertTrue(at + ": " + word + " in " + entry, entry.replaceAll("[ -]", "").toLowerCase().contains(word.getWord(false)));
                    // Set.add returns false for a repeat, so no answer appears twice in one grid.
                    assertTrue(at + " twice: " + word, answers.add(word.getWord(false)));
                    // A clue ending in NONE, or one of five characters or fewer, counts as
                    // missing.
                    assertFalse(at + ": " + word.clue, word.clue.endsWith("NONE"));
                    assertTrue(at + ": " + word.clue, word.clue.length() > 5);
                    assertEquals(word.getWord(false).length(), word.cells.length);
                }
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        // Columns are indexed by x and each column's cells by y.
                        GridSquare cell = grid.getColumns()[x].cells[y];
                        if (cell.type == CellType.LETTER) {
                            letters++;
                            GridWord across = cell.getHorizontalWord(), down = cell.getVerticalWord();
                            assertTrue(at + " cell " + x + "," + y, across != null || down != null);
                            if (across != null && down != null) {
                                // Counts letter cells that lie in both an across word and a down
                                // word.
                                shared++;
                            }
                        }
                    }
                }
                assertTrue(at, words.size() > 5);
                if (style == GridStyle.US) {
                    // Equal counts mean no letter cell in a US grid lies in a single direction
                    // only.
                    assertEquals(at + ": every letter is in an across and a down word", letters, shared);
                }
                if (style == GridStyle.ARROW) {
                    for (GridWord word : words) {
                        // arrowClueX and arrowClueY must point at a cell of type CLUE.
                        assertEquals(at + ": the clue of " + word + " is in a cell", CellType.CLUE, grid.getColumns()[word.arrowClueX].cells[word.arrowClueY].type);
                    }
                }
            }
        }
    }
}
