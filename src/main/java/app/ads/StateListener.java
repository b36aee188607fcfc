package app.ads;

/**
 * Listener notified when the state checked by the platform changes.
 */
public interface StateListener {

    /**
     * Called with the new state.
     */
    void onStateChanged(boolean supported);
}
