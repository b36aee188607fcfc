package app.dictionary;

import app.game.view.BaseScreen;
import app.listview.Lifecycle;
import app.listview.OrientationListener;
import app.listview.WordSource;
import app.ui2.Widget;
import dictionary.DictionaryListView;
import dictionary.DictionaryPanel;

/**
 * Where the game's dictionary comes from: the play screen and its generation service are matched to a
 * DictionaryView that loads the built-in or chosen dictionary; when it has loaded, it goes to the service and the
 * screen is told (onLayoutChanged), which starts its game. It lists the dictionaries to choose from (createResult),
 * and the settings show the downloaded ones to delete (DictionaryPanel).
 */
public class DictionarySource implements WordSource, Lifecycle {

    private DictionaryView view;
    private OrientationListener screen;
    private Lifecycle service;

    public DictionarySource() {
        DictionaryPanel.register();
    }

    @Override
    public Widget createResult(Widget parent, Object item) {
        return new DictionaryListView(parent, this);
    }

    @Override
    public boolean matches(Object screen, Object service) {
        this.screen = (OrientationListener) screen;
        this.service = (Lifecycle) service;
        view = new DictionaryView((BaseScreen) screen, this);
        view.loadDictionary(null);
        return true;
    }

    @Override
    public void switchDictionary(String code) {
        view.loadDictionary(code);
    }

    @Override
    public void onUpdate(Object dictionary, boolean switched) {
        service.onUpdate(dictionary, switched);
        screen.onLayoutChanged(switched, true);
    }

    @Override
    public void onPause() {
        service.onPause();
    }

    @Override
    public void onResume() {
        service.onResume();
    }
}
