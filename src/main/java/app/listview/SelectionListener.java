/*
 * Callback contract for selecting a named item and for updating a saved word.
 */
package app.listview;

import app.game.view.BaseScreen;

public interface SelectionListener {
    void onSelect(BaseScreen screen, String textItemName);

    void onUpdate(final SavedWord entry);
}
