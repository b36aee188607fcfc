/*
 * Implements every AdvertHandler hook without any effect: the loaders, preloaders and lifecycle
 * callbacks have empty bodies, and each query about showing, enabling, locking or consent returns
 * false. createAdView returns null, so no view comes back for an ad slot. Callers can therefore
 * call any method, in any order and any number of times, with no ad state built up between calls.
 */
package app.android.resources;

import android.app.Application;

import app.ads.AdvertHandler;
import app.ads.ToggleListener;
import app.ads.ViewListener;
import app.game.view.BaseScreen;
import ui.listeners.Screen;

/**
 * Stand-in for the Android ads helper (Google Mobile Ads banner, interstitial, app-open, rewarded and native ads, and
 * the consent form), whose libraries are not to be had here. No ad is ever loaded or shown: every "can show" answers
 * false, no banner view is made, a rewarded video grants nothing, and there is no consent form.
 */
public class AdsHolder extends AdvertHandler {

    /**
     * The Application is accepted and ignored, so repeated calls change nothing.
     */
    public void initAds(Application application) {
    }

    @Override
    protected void initFullScreenAds() {
    }

    @Override
    protected void preloadAds(ViewListener listener) {
    }

    @Override
    protected void initAppOpenAds() {
    }

    @Override
    protected void loadBannerAd(ViewListener listener) {
    }

    @Override
    protected void loadInterstitialAd() {
    }

    /**
     * Ads report as disabled whatever the settings or session.
     */
    @Override
    protected boolean checkAdEnabled() {
        return false;
    }

    @Override
    protected boolean checkInterstitialEnabled() {
        return false;
    }

    @Override
    protected void startAdSystem() {
    }

    /**
     * No app-open ad is ever ready, so showAppOpenAd, also empty, has nothing to show.
     */
    @Override
    protected boolean isAppOpenReady() {
        return false;
    }

    @Override
    protected boolean canShowInterstitial() {
        return false;
    }

    @Override
    protected boolean canShowRewarded() {
        return false;
    }

    /**
     * A session never counts as expired here.
     */
    @Override
    protected boolean isSessionExpired() {
        return false;
    }

    @Override
    protected void loadRewardedVideo() {
    }

    @Override
    protected void loadNativeAd() {
    }

    @Override
    protected void showAppOpenAd(ViewListener listener) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void loadAdUnit(String unitId) {
    }

    @Override
    protected void showInterstitialNow(BaseScreen screen, boolean onRetry) {
    }

    /**
     * Returns false for every screen, tag and time limit, meaning nothing was shown.
     */
    @Override
    protected boolean tryShowInterstitial(BaseScreen screen, String tag, int timeLimit) {
        return false;
    }

    @Override
    protected void playRewardedAd(ToggleListener listener) {
    }

    /**
     * The listener passed in is never called back, so no reward is granted through it.
     */
    @Override
    protected void showRewardedAd(ToggleListener listener) {
    }

    /**
     * Returns null instead of a Screen, so code that places this result has to allow for null.
     */
    @Override
    public Screen createAdView(ui.listeners.ToggleListener listener) {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isPromoBadgeEnabled() {
        return false;
    }

    @Override
    public boolean isExtraOptionEnabled() {
        return false;
    }

    /**
     * Returning false leaves the back press unconsumed, so the caller goes on with its own
     * handling.
     */
    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void setFocusedScreen(BaseScreen screen) {
    }

    /**
     * No consent is ever required, and showConsentSettings and startFairChoice do nothing.
     */
    @Override
    public boolean isConsentRequired() {
        return false;
    }

    @Override
    public void showConsentSettings() {
    }

    @Override
    public void startFairChoice() {
    }
}
