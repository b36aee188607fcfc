/*
 * Sets up the crossword screen when the Activity lays itself out, after pointing resource lookups
 * at this package's raw resources.
 */
package app.main;

import app.android.resources.AndroidResourceAccessor;
import app.android.resources.ResourceIdLookup;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword3.CrosswordService;
import app.dictionary.DictionarySource;
import crossword.ui.CrosswordPuzzleScreen;
import social.google.GameActivity;

/** The app's Activity: the crossword, with its generation service and dictionary, sold through Google Play. */
public class CrosswordActivity extends GameActivity {

    @Override
    protected void prepareLayout() {
        // The lookup turns a label into the id of a raw resource in this package; Android's
        // getIdentifier gives 0 when there is no such resource.
        AndroidResourceAccessor.resourceIds = new ResourceIdLookup() {
            @Override
            public int getResourceId(String label) {
                return getResources().getIdentifier(label, "raw", getPackageName());
            }
        };
        CrosswordPuzzleScreen screen = new CrosswordPuzzleScreen(new CrosswordService(), new DictionarySource(), true);
        // UsCrosswordActivity's configure selects its own game after this line, so its choice
        // wins.
        GameCatalog.selectGame(GameCatalog.CROSSWORD_ID);
        configure(screen, Store.GOOGLE);
    }
}
