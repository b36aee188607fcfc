/*
 * Runs a CrosswordService over the current dictionary once the first screen can go back. It builds
 * a clue page with buildClue and hands that page's first item to startSearch. The search result
 * reaches the test only through the list listener, which stores it in loaded.
 */
package app.crossword3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.game.view.ScreenHolder;
import app.listview.BaseGameView;
import app.listview.ListItem;
import app.listview.PuzzleType;
import app.listview.SavedWord;
import app.listview.SearchCriteria;
import app.main.AppDriver;

/** A found word's Solve: the service lists the dictionary's entries for a word, and a found phrase as its one entry. */
@RunWith(RobolectricTestRunner.class)
public class BaseGridServiceTest {

    private ArrayList loaded;

    @Test
    public void aWordListsItsEntriesAndAPhraseIsItsOwnEntry() {
        AppDriver app = AppDriver.start();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        // until polls every 100 ms with both the looper and real time running, and fails after 100
        // rounds.
        app.until(() -> game.canGoBack());
        Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
        CrosswordService service = new CrosswordService();
        service.setGrid(dictionary);
        // The assertions read loaded straight after startSearch, so they expect the list to be
        // delivered before startSearch returns.
        service.setListListener(items -> loaded = items);
        SearchCriteria criteria = new SearchCriteria();
        criteria.type = PuzzleType.CROSSWORD;
        criteria.standardEnabled = true;

        SavedWord word = (SavedWord) service.buildClue("CW", "en", 0, "tiger", "", 10, 10, criteria).page.get(0);
        service.startSearch("CW", "en", word, criteria);
        // Every entry must carry the searched word in its sort key, and there must be at least one
        // entry.
        assertTrue(loaded.size() >= 1);
        for (Object item : loaded)
            assertTrue(((ListItem) item).getSortKey(), ((ListItem) item).getSortKey().contains("tiger"));

        // With knownMultiWordOnly set, the hyphenated "break-up" comes back as the clue "break
        // up", and searching it yields just that one entry.
        criteria.knownMultiWordOnly = true; // as the word finder asks for phrases
        SavedWord phrase = (SavedWord) service.buildClue("CW", "en", 0, "break-up", "", 10, 10, criteria).page.get(0);
        assertEquals("break up", phrase.getClue());
        service.startSearch("CW", "en", phrase, criteria);
        assertEquals(1, loaded.size());
        assertEquals("break up", ((ListItem) loaded.get(0)).getSortKey());
    }
}
