/*
 * Gets bidding signals through the Google Mobile Ads QueryInfo API. fetchSignal makes no query and
 * only reports an error, since its message says a placement id is needed. fetchPlacementSignal
 * starts a QueryInfo request with a QueryCallback, and that callback feeds a SignalCallbackAdapter
 * built from the caller's callback, the stored SignalSource and the listener.
 */
package ralrolia;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import signals.BiddingSignalProvider;
import signals.SignalCallbackAdapter;
import signals.SignalListener;
import signals.SignalSource;

public class RalroLiaRetriever extends BiddingSignalProvider {

    /**
     * Read here only to be passed into each SignalCallbackAdapter that fetchPlacementSignal
     * builds.
     */
    private SignalSource signalSource;

    public RalroLiaRetriever(SignalSource signalSource) {
        this.signalSource = signalSource;
    }

    @Override
    public void fetchSignal(Context appContext, boolean isFullScreenAd, com.unity3d.scar.adapter.common.a_2 callback, SignalListener signalListener) {
        // No QueryInfo call happens on this path; the message, callback and listener go straight
        // to the inherited reportError.
        reportError("GMA v1950 - SCAR signal retrieval required a placementId", callback, signalListener);
    }

    @Override
    public void fetchPlacementSignal(Context ctx, String placementId, boolean isFullScreenAd, com.unity3d.scar.adapter.common.a_2 callback,
                  SignalListener signalListener) {

        // The request comes from a fresh builder with no options set on it.
        AdRequest adRequest = new AdRequest.Builder().c();

        // A true isFullScreenAd selects INTERSTITIAL and false selects REWARDED. placementId
        // travels inside the QueryCallback, which sends it with the result.
        QueryInfo.a(ctx, (isFullScreenAd ? f2.b_2.INTERSTITIAL : f2.b_2.REWARDED), adRequest,
                new QueryCallback(placementId, new SignalCallbackAdapter(callback, signalSource, signalListener)));
    }

}
