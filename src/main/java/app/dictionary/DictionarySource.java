package app.dictionary;

import app.game.view.BaseScreen;
import app.listview.Lifecycle;
import app.listview.WordSource;

/**
 * Where the game's dictionary comes from: the play screen and its generation service are matched to a
 * DictionaryView that loads the built-in or chosen dictionary and hands it to the service when it has loaded.
 */
public class DictionarySource implements WordSource {

    private DictionaryView view;

    @Override
    public boolean matches(Object screen, Object service) {
        view = new DictionaryView((BaseScreen) screen, (Lifecycle) service);
        view.loadDictionary(null);
        return true;
    }

    @Override
    public void switchDictionary(String code) {
        view.loadDictionary(code);
    }
}
