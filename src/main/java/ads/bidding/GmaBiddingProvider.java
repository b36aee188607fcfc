package ads.bidding;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import requests.AdRequestFactory;
import signals.BiddingSignalProvider;
import signals.SignalCallbackAdapter;
import signals.SignalListener;

/**
 * Collects bidding signals by generating a {@link QueryInfo} for an
 * interstitial or rewarded ad request.
 */
public class GmaBiddingProvider extends signals.BiddingSignalProvider {
    private AdRequestFactory requestFactory;

    /**
     * @param requestFactory builds the ad request used for each query
     */
    public GmaBiddingProvider(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * Collects the signal under the default interstitial or rewarded
     * signal name.
     *
     * @param context the Android context
     * @param isAdUnitInterstitial true for interstitial, false for rewarded
     * @param outboundQueue passed on to the callback adapter
     * @param listener receives the signal or the error
     */
     @Override
     public void collectSignals(Context context, boolean isAdUnitInterstitial,
             com.unity3d.scar.adapter.common.a_2 outboundQueue,
             SignalListener listener) {
      // Despite its name, this holds the signal name the result is reported under, and not an ad
      // unit id.
      String adUnitId =
              isAdUnitInterstitial
                      ? "gmaScarBiddingInterstitialSignal"
                      : "gmaScarBiddingRewardedSignal";
      collectSignalsFor(context, adUnitId, isAdUnitInterstitial, outboundQueue, listener);
     }

     /**
      * Generates a query for a new ad request of the interstitial or
      * rewarded format and reports it under the given signal name.
      */
      @Override
      public void collectSignalsFor(
              Context context,
              String adUnitId,
              boolean isAdUnitInterstitial,
              com.unity3d.scar.adapter.common.a_2 outboundQueue,
              SignalListener listener) {
       AdRequest request = requestFactory.createRequest();
       // When reached through collectSignals, the format and the signal name come from the same
       // flag, so an interstitial name is always paired with the interstitial format. Direct
       // callers must keep the two in step themselves.
       f2.b_2 adFormat =
               isAdUnitInterstitial ? f2.b_2.INTERSTITIAL : f2.b_2.REWARDED;

       // Generates the signal for the Ad Request instance.
       QueryInfo.a(
               context,
               adFormat,
               request,
               new BiddingSignalCallback(
                       adUnitId, new SignalCallbackAdapter(outboundQueue, listener)));
      }
}
