/*
 * Callbacks for pausing, resuming and pushing an updated entry.
 */
package app.listview;

public interface Lifecycle {
    void onPause();

    void onResume();

    void onUpdate(Object entry, boolean flag);
}
