/*
 * Callback for objects that can be asked to refresh themselves.
 */
package ui.listeners;

public interface Refreshable {
    void refresh();
}
