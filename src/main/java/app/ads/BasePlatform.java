package app.ads;

import java.util.ArrayList;

/**
 * Partial implementation of the PlatformServices interface.
 */
public abstract class BasePlatform implements PlatformServices {

    /**
     * Holds StateListener instances; there is no null or duplicate check, so a listener added
     * twice is notified twice.
     */
    private ArrayList listeners;

    private boolean active;

    private long lastCheckTime;


    public BasePlatform() {
        listeners = new ArrayList();
    }


    /**
     * Re-evaluates the condition and notifies the listeners when it changes.
     * A lost condition is only reported after 10 seconds.
     */
    @Override
    public boolean checkState() {
        try {
            // Check if service is active.
            long currentTime = currentTimeMillis();
            if (active) {
                if (checkCondition()) {
                    lastCheckTime = currentTime;
                    return true;
                }
                // Grace period while active: success at 0 ms and failure at 9000 ms still return
                // true; failure at 10000 ms turns the state off.
                if (currentTime - lastCheckTime < 10000) {
                    // Recheck the property later.
                    return true;
                }
                // Listeners hear false once; later calls take the inactive branch until
                // checkCondition succeeds again.
                active = false;
                // Notify each listener of the change.
                for (StateListener listener : (ArrayList<StateListener>)listeners) {
                    listener.onStateChanged(false);
                }
            }
            else {
                if (checkCondition()) {
                    lastCheckTime = currentTime;
                    active = true;
                    // Notify each listener of the change.
                    for (StateListener listener : (ArrayList<StateListener>)listeners) {
                        listener.onStateChanged(true);
                    }
                    return true;
                }
            }
            return false;
        }
        catch (Exception e) {
            // Any exception, including one thrown by a listener, reports true, and active may
            // already have changed by then.
            return true;
        }
    }


    /**
     * Checks the current state of the condition.
     */
    public abstract boolean checkCondition();


    @Override
    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }


    @Override
    public boolean isConnected() {
        // Always connected unless a subclass overrides this.
        return true;
    }
}
