/*
 * Game actions that can also take a ViewCallbacks receiver.
 */
package app.listview;

public interface ExtendedGameActions extends GameActions {
    void setCallbacks(ViewCallbacks callbacks);
}
