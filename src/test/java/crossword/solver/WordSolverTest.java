/*
 * Runs the word finder against the dictionary the started app loads: letter patterns, anagrams,
 * codeword digit patterns, cryptic letter pools and contained words, clue lookups, paging and the
 * rank and standard-word filters. Setup starts the app, polls until the game view can go back and
 * then takes the current dictionary. Every search builds a solver on that dictionary and turns the
 * result page into plain word strings for the assertions.
 */
package crossword.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.game.view.ScreenHolder;
import app.listview.BaseGameView;
import app.listview.PuzzleType;
import app.listview.SavedWord;
import app.listview.SearchCriteria;
import app.listview.SearchResult;
import app.main.AppDriver;

/** The word finder's searches on the shipped dictionary, once the started app has loaded it. */
@RunWith(RobolectricTestRunner.class)
public class WordSolverTest {

    /**
     * The dictionary the app made current during setup; every solver and search in the class uses
     * it.
     */
    private Dictionary dictionary;

    @Before
    public void loadTheDictionary() throws InterruptedException {
        AppDriver app = AppDriver.start();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        // Polls for up to 300 rounds of a 100 ms sleep plus 100 ms of idling, so about a minute;
        // canGoBack turning true is taken as the sign that loading is over. If it never does, the
        // loop just ends and the tests run on whatever dictionary is current.
        for (int i = 0; i < 300 && !game.canGoBack(); i++) {
            Thread.sleep(100);
            app.idle(100);
        }
        dictionary = DictionaryManager.getInstance().getCurrentDictionary();
    }

    private WordSolver solver() {
        // A new solver on each call, so searches made through the helpers share no paging state;
        // the paging test keeps one solver for both of its pages.
        return new WordSolver(dictionary, 0, "CW");
    }

    private static SearchCriteria criteria(PuzzleType type) {
        SearchCriteria criteria = new SearchCriteria();
        criteria.type = type;
        criteria.standardEnabled = true;
        return criteria;
    }

    private List<String> search(String pattern, String letters, SearchCriteria criteria) {
        // Asks for up to 500 words, so the tests that expect short exact lists rely on all results
        // fitting in this one page.
        return words(solver().solve(dictionary, pattern, letters, 500, criteria).page);
    }

    private static List<String> words(ArrayList page) {
        List<String> words = new ArrayList<String>();
        for (Object word : page)
            words.add(((SavedWord) word).getClue());
        return words;
    }

    @Test
    public void aPatternMatchesItsLettersAndAnAnagramUsesAllOfThem() {
        // A '?' stands for any one letter. An anagram pattern with no '?' gives the words that use
        // exactly its letters, in alphabetical order. A pattern nothing matches, and the empty
        // pattern, both give no words.
        assertEquals(Arrays.asList("cat", "cot", "cut"), search("c?t", "", criteria(PuzzleType.CROSSWORD)));
        assertEquals(Arrays.asList("act", "cat"), search("tca", "", criteria(PuzzleType.ANAGRAM)));
        assertEquals(Arrays.asList(), search("xq?", "", criteria(PuzzleType.CROSSWORD)));
        assertEquals(Arrays.asList(), search("", "", criteria(PuzzleType.CROSSWORD)));
    }

    @Test
    public void codewordDigitsCrypticLettersAndClueWords() {
        // Equal digits mean equal letters and different digits mean different letters, so 1221
        // asks for words shaped like noon; the loop checks both rules on every result.
        List<String> codewords = search("1221", "", criteria(PuzzleType.CODEWORD));
        assertTrue(codewords.toString(), codewords.contains("noon"));
        for (String word : codewords)
            assertTrue(word, word.charAt(0) == word.charAt(3) && word.charAt(1) == word.charAt(2) && word.charAt(0) != word.charAt(1));

        // With a letter pool, each three-letter word may use a pool letter at most as often as it
        // appears; the loop removes each used letter from a copy of scatter to check this.
        List<String> fromLetters = search("???", "scatter", criteria(PuzzleType.CRYPTIC));
        assertTrue(fromLetters.toString(), fromLetters.containsAll(Arrays.asList("cat", "rat", "tea")));
        for (String word : fromLetters) {
            StringBuilder letters = new StringBuilder("scatter");
            for (char c : word.toCharArray()) {
                assertTrue(word, letters.indexOf(String.valueOf(c)) >= 0);
                letters.deleteCharAt(letters.indexOf(String.valueOf(c)));
            }
        }
        SearchCriteria hidden = criteria(PuzzleType.CRYPTIC);
        // containedOnly keeps words hidden inside the letters, here cat inside scatter, or, with a
        // longer pattern, words that contain the letters.
        hidden.containedOnly = true;
        assertEquals(Arrays.asList("cat"), search("???", "scatter", hidden));
        List<String> containing = search("???????", "cat", hidden);
        assertTrue(containing.toString(), containing.contains("scatter"));
        for (String word : containing)
            assertTrue(word, word.contains("cat"));

        // A clue search returns the words the dictionary links to the given clue text; an empty
        // pattern puts no limit on their length.
        assertEquals(Arrays.asList("guy"), search("???", "cat", criteria(PuzzleType.CLUE)));
        assertEquals(Arrays.asList("frank", "frankfurter"), search("", "hot dog", criteria(PuzzleType.CLUE)));
    }

    @Test
    public void morePagesOnInOrderAndTheFiltersNarrowTheWords() {
        SearchCriteria all = criteria(PuzzleType.CROSSWORD);
        WordSolver solver = solver();
        SearchResult result = solver.solve(dictionary, "?????", "", 50, all);
        List<String> first = words(result.page);
        // The second page continues from the first result on the same solver, so its first word
        // must sort after the first page's 50th.
        result = solver.continueSearch("CW", "en", "?????", "", 50, 0, all, result);
        List<String> second = words(result.page);
        assertEquals(50, first.size());
        assertEquals(50, second.size());
        assertTrue(first.get(49) + " < " + second.get(0), first.get(49).compareTo(second.get(0)) < 0);

        SearchCriteria common = criteria(PuzzleType.CROSSWORD);
        // Rank 0 keeps only the most common words, so about stays and aback goes; with standard
        // words disabled, nothing is left.
        common.rank = 0;
        List<String> commonWords = search("?????", "", common);
        assertTrue(commonWords.toString(), commonWords.contains("about") && !commonWords.contains("aback"));
        SearchCriteria none = criteria(PuzzleType.CROSSWORD);
        none.standardEnabled = false;
        assertEquals(Arrays.asList(), search("?????", "", none));
    }
}
