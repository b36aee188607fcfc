package app.ads;

/**
 * Callbacks for app open ad eligibility and interstitial display.
 */
public interface AdLifecycleListener {
    /**
     * Asked before an app open ad is shown; false skips it.
     */
    boolean canShowAppOpenAd();
    void onInterstitialShown();
}
