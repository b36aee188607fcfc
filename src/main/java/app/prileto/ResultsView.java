package app.prileto;

import app.listview.GameActions;
import app.listview.SavedWord;
import app.listview.SearchCriteria;

/**
 * Search results panel interface
 *
 */
public interface ResultsView extends GameActions {
    /**
     * Set list listener
     * @param listener Listener for changes to list of found items
     */
    void setListListener(ListListener listener);

    /**
     * Start a search
     * @param path      Game code
     * @param language  Language code
     * @param item      Saved word about to be searched for
     * @param options   Search options for filtering
     */
    void startSearch(String path, String language, SavedWord item, SearchCriteria options);
}
