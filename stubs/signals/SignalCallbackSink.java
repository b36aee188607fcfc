package signals;

/** Stand-in for the Unity Ads SCAR adapter's ISignalCallbackListener (not to be had here). */
public interface SignalCallbackSink {
    void onSuccess(String signalName, String signal, Object queryInfo);

    void onFailure(String errorMessage);
}
