/*
 * Callback interface that receives a toggle's new pressed state as a boolean.
 */
package app.ads;

public interface ToggleListener {

    void onToggle(boolean pressed);
}
