package app.main;

import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.game.view.MainScreen;

/** The free edition's Activity: the US crossword, on the crossword's screen, service and dictionary. */
public class UsCrosswordActivity extends CrosswordActivity {

    @Override
    protected void configure(MainScreen screen, Store store) {
        GameCatalog.selectGame(GameCatalog.US_CROSSWORD_ID);
        super.configure(screen, store);
    }
}
