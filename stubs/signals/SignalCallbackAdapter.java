package signals;

import com.unity3d.scar.adapter.common.a_2;

/**
 * Stand-in for the Unity Ads SCAR adapter's SignalCallbackListener (not to be had here): hands a signal or an error
 * on to the listener.
 */
public class SignalCallbackAdapter implements SignalCallbackSink {
    private final SignalListener listener;

    public SignalCallbackAdapter(a_2 dispatchGroup, SignalListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String signalName, String signal, Object queryInfo) {
        listener.onSignalsCollected(signal);
    }

    @Override
    public void onFailure(String errorMessage) {
        listener.onSignalsCollectionFailed(errorMessage);
    }
}
