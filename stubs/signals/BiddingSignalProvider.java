package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.a_2;

/** Stand-in for the Unity Ads SCAR adapter's SignalsCollectorBase (not to be had here): what a collector does. */
public abstract class BiddingSignalProvider {
    public abstract void collectSignals(Context context, boolean isAdUnitInterstitial, a_2 dispatchGroup,
            SignalListener listener);

    public abstract void collectSignalsFor(Context context, String adUnitId, boolean isAdUnitInterstitial,
            a_2 dispatchGroup, SignalListener listener);
}
