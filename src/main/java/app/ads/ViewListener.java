/*
 * Callback pair notified when a view is shown and when it is hidden.
 */
package app.ads;

public interface ViewListener {

    void onShow();

    void onHide();
}
