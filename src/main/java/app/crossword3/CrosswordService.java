package app.crossword3;

import app.crossword.CrosswordPuzzle;
import app.crossword2.CrosswordSettings;
import app.dictionary.Dictionary;
import app.listview.Lifecycle;
import crossword.CrosswordGenerator;
import puzzle.fill.FillController;

/**
 * The app's generation service: each new crossword is filled by a crossword.CrosswordGenerator for the puzzle's
 * options, from the dictionary that the dictionary loaders hand over through onUpdate when one has loaded.
 */
public class CrosswordService extends GridGenerator implements Lifecycle {

    @Override
    protected FillController createGenerator(Dictionary grid, CrosswordSettings options) {
        return new CrosswordGenerator(grid, (CrosswordPuzzle) options);
    }

    /** The word finder lists only the words that the language's grid alphabet can hold. */
    @Override
    protected boolean useSharedHelper() {
        return false;
    }

    @Override
    public void onUpdate(Object dictionary, boolean switched) {
        setGrid((Dictionary) dictionary);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
