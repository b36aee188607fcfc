/*
 * Answers word-search, hint, metadata and lookup requests for a crossword view. Each request
 * resolves a Dictionary, passes the work to a WordSolver or to the Dictionary itself, and reports
 * the outcome to the registered PuzzleCallbacks or ListListener. The dictionary is the one
 * installed by setGrid or, when none is installed, one fetched from the shared static gridCache
 * under a key of the form "<lang>-<id>" built from two string arguments. Solvers are reused only
 * while an installed dictionary stays the same object. registerCallbacks and setListListener must
 * be called before the requests that report through them.
 */
package app.crossword3;

import app.ads.App;
import app.ads.PlatformType;
import app.catalog.Thing;
import app.dictionary.Dictionary;
import app.language.TextConverter;
import app.prileto.ListListener;
import app.prileto.ResultsView;
import app.listview.ItemFactory;
import app.listview.PuzzleCallbacks;
import app.listview.SavedWord;
import app.listview.SearchCriteria;
import app.listview.SearchResult;
import app.listview.SortedLabelIndex;
import crossword.solver.WordSolver;
import game.storage.BaseStorage;

import java.util.HashMap;

public abstract class BaseGridService extends BaseStorage implements ResultsView {

    /**
     * Solver reused by getHelper while the installed dictionary stays the same instance; it is
     * never set while no dictionary is installed.
     */
    private WordSolver cachedHelper;
    /**
     * Shared by all instances; maps "<lang>-<id>" keys to Dictionary objects and is consulted only
     * when grid is null.
     */
    protected static HashMap gridCache;
    protected Dictionary grid;
    private PuzzleCallbacks callback;
    private ListListener listListener;

    /**
     * The subclass's useSharedHelper answer decides whether the new solver allows partial results.
     */
    private WordSolver createHelper(Dictionary dict, int type, String languageCode) {
        WordSolver solver = new WordSolver(dict,type, languageCode);
        solver.setAllowPartial(useSharedHelper());
        return solver;
    }

    @Override
    public void onShowHint(String gridId, String lang) {
        String[] strings = getWords(gridId, lang);
        callback.onWordsLoaded(strings);
    }

    @Override
    public void searchWords(String pattern, String metadata, int variant, String exceptions,String lang, int language,int type,SearchCriteria filters) {
        // Arguments pass through by position: pattern becomes buildClue's gridId and metadata its
        // lang, so a cache lookup uses the key "metadata-pattern".
        SearchResult pattern1 = buildClue(pattern, metadata,variant,exceptions, lang,language,type,filters);
        callback.onItemRemoved(pattern1);
    }

    @Override
    public void revealWord(String lang, String gridId,int type, int cacheEntry,String clue) {
        ItemFactory gridInfo = buildGridInfo(lang, gridId,type, clue);
        // buildGridInfo returns null when the entry builds no title; in that case no callback
        // fires.
        if(gridInfo==null) {
            return;
        }
        callback.onResult(gridInfo);
    }

    @Override
    public void searchWordsWithResult(String pattern,String meta, int id,String filters, String v,int resultType,int skip,SearchCriteria goals,  SearchResult result) {
        SearchResult metaResult = buildClueDetailed(pattern,meta, id,filters,v, resultType,skip, goals, result);
        callback.onItemSelected(metaResult);
    }

    @Override
    public void onShowMessage(String pattern, String meta) {
        SortedLabelIndex labelIndex = buildMetadata(pattern,meta);
        callback.onSelected(labelIndex);
    }

    public Dictionary getGrid() {
        return grid;
    }

    public SearchResult buildClue(String gridId,
                                  String lang, int type, String filters,
                                  String criteria, int positions, int threshold, SearchCriteria constraints) {
        Dictionary grid = this.grid;
        if (grid == null) {
            grid = (Dictionary) gridCache.get(lang + "-" + gridId);
        }

        // gridId is passed as the solver's key argument.
        WordSolver solver = getHelper(grid, type, gridId);

        return solver.solve(grid, filters, criteria, positions, constraints);
    }

    public SearchResult buildClueDetailed(String filters, String meta, int language,String criteria,String pattern, int threshold,
                                          int filter, SearchCriteria stems, SearchResult result) {
        Dictionary dictionary = this.grid;
        if (dictionary == null) {
            dictionary = (Dictionary) gridCache.get(meta + "-" + filters);
        }

        // On App Engine every word already in the incoming result is given this dictionary's
        // TextConverter before the solver resumes the search from that result.
        if (App.platform.getPlatformType() == PlatformType.APP_ENGINE) {
            TextConverter converter = dictionary.getLanguage();
            for (SavedWord savedWord : result.allWords) {
                savedWord.converter = converter;
            }
        }
        WordSolver solver = getHelper(dictionary, language,filters);

        return solver.continueSearch(filters, meta, criteria, pattern, threshold, filter, stems, result);
    }

    public SortedLabelIndex buildMetadata(String key, String source) {
        Dictionary grid = this.grid;
        if (grid == null) {
            grid = (Dictionary) gridCache.get(source + "-" + key);
        }

        SortedLabelIndex metadata = new SortedLabelIndex();
        metadata.title = source;
        metadata.setLabelItems(grid.getEntriesTypeT());
        metadata.setEntries(grid.getEntriesTypeO());
        metadata.setWeightedKeys(grid.collectLabels(), grid.collectTypeIds());

        return metadata;
    }

    public String[] getWords(String metaStr, String keyStr) {
        Dictionary grid = this.grid;
        if (grid == null) {
            grid = (Dictionary) gridCache.get(keyStr + "-" + metaStr);
        }
        // Six slots so that positions 1 to 5 map straight to indexes and result[0] stays null;
        // onShowHint thus delivers {null, posAt(1), ..., posAt(5)}.
        String[] result = new String[6];


        for (int i = 1; i <= 5 ; i++) {
                    result[i] = grid.posAt(i);
        }

        return result;
    }

    public ItemFactory buildGridInfo(String key, String language, int type, String sense) {
        Dictionary grid = this.grid;
        if (grid == null) {
            // The key is built as language-key, so for a call from revealWord the lookup is gridId
            // + "-" + lang.
            grid = (Dictionary) gridCache.get(language + "-" + key);
        }

        Thing entry = grid.getStringPool().getEntry(grid, type);
        String infoValue = entry.buildTitle(grid, false);

        if (infoValue == null) {
            return null;
        }

        String name = entry.getName();
        return new ItemFactory(name, infoValue, true);
    }

    protected WordSolver getHelper(Dictionary grid, int type, String key) {
        // Without an installed dictionary a new solver is built on every call and nothing is
        // cached.
        if (this.grid == null) {
            return createHelper(grid,type,key);
        }
        // Only dictionary identity is compared: a different type or key with the same dictionary
        // returns the existing solver.
        if (cachedHelper == null || cachedHelper.getPuzzle() != grid) {
            cachedHelper = createHelper(grid,type,key);
        }
        return cachedHelper;
    }

    public void setGrid( Dictionary dictionary) {
        this.grid = dictionary;
    }

    @Override
    public void registerCallbacks(PuzzleCallbacks listener) {
        this.callback = listener;
    }

    @Override
    public void submitAnswer(String metaStr, String keyStr, boolean flag, String lang, String meta, String key) {
        // Returns quietly when neither an installed dictionary nor a cache exists to look one up
        // in.
        if (this.grid == null && gridCache==null) {
            return;
        }
        Dictionary theGrid = this.grid;
        if (theGrid == null) {
            theGrid = (Dictionary) gridCache.get(lang + "-" + metaStr);
        }

        // The fetcher is given the same callback, so its results arrive where the other requests
        // report.
        WiktionaryFetcher fetcher = new WiktionaryFetcher(theGrid, keyStr, flag,lang,meta,key, callback);
        fetcher.start();
    }

    @Override
    public void setListListener(ListListener listener) {
        this.listListener = listener;
    }

    // The dictionary's entries of the found word's kind (people, places, ...) that link to it; a found phrase (solved) is one entry
    @Override
    public void startSearch(String gridId, String lang, SavedWord item, SearchCriteria options) {
        Dictionary grid = this.grid;
        if (grid == null) {
            grid = (Dictionary) gridCache.get(lang + "-" + gridId);
        }
        // Requires setListListener first; the word's length, category and solved flag, plus the
        // options, select the matches.
        listListener.onListLoaded(grid.getStringPool().collectMatches(grid, item.getLength(), item.getCategory(), item.isSolved(), options));
    }

    protected abstract boolean useSharedHelper();
}
