package signals;

/**
 * Stand-in for the Unity Ads SCAR adapter's ISignalCollectionListener (not to be had here): told the collected
 * signal or the error.
 */
public interface SignalListener {
    void onSignalsCollected(String signal);

    void onSignalsCollectionFailed(String errorMessage);
}
