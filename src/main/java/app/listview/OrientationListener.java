/*
 * Callback invoked with two boolean flags when the screen layout changes.
 */
package app.listview;

public interface OrientationListener {
    void onLayoutChanged(boolean portrait, boolean keyboard);
}
