package app.prileto;

import java.util.ArrayList;

/**
 * Listener for change to list of found words
 *
 */
public interface ListListener {
    /**
     *  Action when list loaded
     * @param items Array of items loaded
     */
    void onListLoaded(ArrayList items);
}
