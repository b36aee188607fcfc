/*
 * Receives boolean changes, either keyed by a path or as a single flag.
 */
package ui.listeners;

public interface ToggleListener {
    void notifyValue(String path, boolean value);

    void notifyFlag(boolean enabled);
}
