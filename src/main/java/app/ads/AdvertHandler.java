/*
 * Platform-independent ad controller: it decides when interstitial, app open, banner, rewarded and
 * native ads may load or show, and leaves the ad-network calls to the subclass through the
 * abstract hooks. initialise reads the stored supporter expiry, registers with the store, derives
 * a consent status from TCF strings in prefs, then either preloads ads or, when the subclass
 * reports interstitials disabled, calls onHide directly. onHide starts the ad system once and
 * loads the first interstitial. Shared timestamps (interstitial load, last shown, pause) and
 * request counters then gate leaveGame, showInterstitial and canShowAppOpenAd. Subscription
 * callbacks flip GameCatalog.interstitialsEnabled, which the preload, banner, rewarded, native and
 * interstitial-show paths check before calling a hook.
 */
package app.ads;

import app.about.SupporterDialog;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.packs.ProductInventory;
import crossword.io.BaseSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;
import ui.listeners.Refreshable;
import ui.listeners.Screen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdvertHandler implements ViewListener, SubscriptionListener, Refreshable, AdvertCallbacks, AdLifecycleListener {
    /**
     * Read by onShow when consent is refused: 1 opens the supporter dialog, and any other value
     * activates the promo panel instead.
     */
    public static int adMode = 2;
    /**
     * 366 days in milliseconds: 366 × 86,400,000 = 31,622,400,000. It is added to the current time
     * to form the supporter expiry stored under fx_id.
     */
    private final long ONE_YEAR_MS = 31622400000L;
    /**
     * How many leaveGame calls must build up before canLoadInterstitial allows another
     * interstitial inside the 10-minute window. It is cut to 1 on small phones or refused consent,
     * and onShow restores 2 when consent is given.
     */
    private int maxRequests = 2;
    private Random random = new Random();
    protected KeyValueStore prefs;
    private boolean ready = false;
    private PromoCard adCallbacks;
    private boolean initialised, fullScreenInitialised;
    private int bannerSize = 1;
    /**
     * Consent state read by canShowAds and isPersonalisedAllowed: 1 with no TCF data, 3 or 2 when
     * the purpose checks pass (2 for the stricter set), 4 when the first check fails. Only 4
     * blocks ads.
     */
    private int consentStatus = 1;
    private boolean started;
    /**
     * Time the current interstitial finished loading. It is set in refresh and cleared to 0 after
     * one is shown, and it is compared against a one-hour window to judge staleness.
     */
    private long interstitialLoadedAt;
    private long bannerLoadedAt;
    /**
     * When the last interstitial was shown; it drives the 10-minute spacing in
     * canLoadInterstitial, canLoadAdNow and canShowAppOpenAd. At its starting value of 0 the gap
     * is the whole epoch time, so those checks pass.
     */
    private long lastAdShownAt;
    /**
     * Set by onAppPaused. At 0 (never paused) the two-minute check in canShowAppOpenAd passes.
     */
    private long pausedAt;
    private boolean subscriptionActive;
    private boolean purchased, restored;
    private SubscriptionManager billingClient;
    /**
     * Becomes true once showInterstitial runs; until then canLoadInterstitial and canLoadAdNow
     * pass unconditionally.
     */
    private boolean adRequested;
    /**
     * Counts leaveGame and shouldRetryLoad calls since the last showInterstitial, which resets it
     * to 0.
     */
    private int requestCount;
    private String subscriptionSku;
    /**
     * getAndSet in onHide lets startAdSystem run only on the first call, including across threads.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Gives each user a stored 50/50 assignment for app open ads, kept per game prefix ("aa." for
     * featured games). It reports the assignment as an analytics user property on every call.
     */
    private boolean rollAppOpenEligibility() {
        String idCompound = GameCatalog.getSelectedGame().isFeatured() ? "aa." : "";
        int shouldShowAppOpenAd = prefs.getInt(idCompound + "shows_app_opens", -99);
        // -99 marks that no roll is stored. The first call draws 0 or 1 and saves it, so later
        // calls return the same answer.
        if (shouldShowAppOpenAd == -99) {
            Random random = new Random();
            shouldShowAppOpenAd = random.nextInt(2);
            prefs.putInt(idCompound + "shows_app_opens", shouldShowAppOpenAd);
        }
        App.platform.getAnalytics().setUserProperty("shows_app_open_ads", shouldShowAppOpenAd == 1 ? "1" : "0");
        boolean result = shouldShowAppOpenAd == 1;
        System.out.println("AdvertHandler: User " + (result ? "can" : "cannot") + " show App Open ads");
        return result;
    }

    public boolean isAdEnabled() {
        return checkAdEnabled();
    }

    public boolean isInterstitialEnabled() {
        return checkInterstitialEnabled();
    }

    /**
     * Sets up the SKU, prefs, consent and request limits and starts the ad pipeline. started
     * becomes true only when this runs to the end.
     */
    public void initialise() {
        // With interstitials globally off, consent and banner size are set to 2 (which makes
        // isPersonalisedAllowed true) and the method returns before prefs, the SKU and the store
        // are set up.
        if (!GameCatalog.interstitialsEnabled) {
            consentStatus = 2;
            bannerSize = 2;
            return;
        }
        AppInfo game = GameCatalog.getSelectedGame();
        // The SKU is built from the game's baseName on Android, or for any game whose appId is not
        // 33. Otherwise the timeLimit value picks between the two fixed SKUs.
        if ((App.platform.getPlatformType() == PlatformType.ANDROID || game.appId != 33)) {
            subscriptionSku = "com.havos." + GameCatalog.getSelectedGame().baseName + ".supporter";
        } else if (game.timeLimit == 27) {
            subscriptionSku = "com.havos.arrowcrossword.supporter";
        } else {
            subscriptionSku = "com.havos.wordgames.supporter";
        }
        // prefs is first assigned here. The consent, NCT, eligibility and subscription methods all
        // read it.
        prefs = PrefsManager.getInstance().getPrefs();
        String key = game.isFeatured() ? "aa." : "";
        // fx_id holds the supporter expiry in milliseconds, and 0 means none. For example, a value
        // one day ahead makes subscriptionActive true, while yesterday's leaves it false.
        long fxId = prefs.getLong(key + "fx_id", 0);
        long now = System.currentTimeMillis();
        if (fxId > 0) {
            subscriptionActive = now < fxId;
        }
        billingClient = App.platform.getStore();
        billingClient.addSku(subscriptionSku);
        billingClient.addListener(this);
        if (subscriptionActive) {
            billingClient.onStop();
        }
        refreshConsentStatus();
        // A small phone or refused consent (4) cuts maxRequests to 1, so every leaveGame call can
        // pass canLoadInterstitial.
        if (App.platform.getScreenMetrics().screenSize == ScreenMetrics.ScreenSize.SMALL_PHONE || getConsentStatus() == 4) {
            maxRequests = 1;
        }
        // isPersonalisedAllowed also requires bannerSize 2. On iOS it stays 1, so personalised ads
        // are reported as not allowed there.
        if (App.platform.getPlatformType() != PlatformType.IOS) {
            bannerSize = 2;
        }
        // Ad setup is skipped only for supporters of games without freeEnabled.
        if (!subscriptionActive || game.freeEnabled) {
            if (isInterstitialEnabled()) {
                preloadAdsIfEnabled();
                int initialDelay = App.platform.getPlatformType() == PlatformType.ANDROID ? 10000 : 1000;
                // When consent is refused and an NCT time has been saved (onHide saves it the
                // first time ads are refused), an app open ad is scheduled 10 s after start on
                // Android or 1 s elsewhere.
                if (getConsentStatus() == 4 && getNctTime() != 0) {
                    int delayInMs = initialDelay;
                    App.platform.schedule(new DelayedAction() {
                        @Override
                        public void run2() {
                            presentAppOpenAd();
                        }
                    }, delayInMs, true);
                }
            } else {
                // When the subclass reports interstitials disabled, consent is forced to 2 and the
                // ad system is started straight away through onHide.
                consentStatus = 2;
                onHide();
            }
        }
        // Published to GameCatalog so the load and show guards stop requesting ads for supporters.
        GameCatalog.interstitialsEnabled = !subscriptionActive;
        started = true;
    }

    public String getSubscriptionSku() {
        return subscriptionSku;
    }

    public boolean isSupporter() {
        return subscriptionActive;
    }

    public boolean isAppOpenAvailable() {
        return isAppOpenReady();
    }

    /**
     * Exceptions from the subclass hook are printed and reported as false, as in the other
     * wrappers around abstract hooks.
     */
    public boolean canShowInterstitialNow() {
        try {
            return canShowInterstitial();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean isSignedIn() {
        try {
            return canShowRewarded();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Handles store callbacks for the supporter SKU only. States 3 and above grant supporter
     * status; states below 3 revoke it unless this session already saw a purchase or restore.
     * SubscriptionManager sends 4 on a successful purchase of a known SKU, and 1 for SKUs it never
     * heard back about.
     */
    @Override
    public void onSubscriptionUpdate(String sku, int state, String signature, String signedData, long purchaseTime) {
        if (sku.equals(subscriptionSku)) {
            if (state >= 3) {
                // States 4 and 5 reset the expiry to one year from now.
                if (state != 4 && state != 5) {
                    // State 6 counts as a purchase. It writes a new expiry only when none is
                    // stored or the user is not yet active, so a repeat callback keeps the
                    // existing date.
                    if (state == 6) {
                        purchased = true;
                        long duration = prefs.getLong(BaseSettings.keyPrefix + "fx_id", 0);
                        if (duration == 0 || !subscriptionActive) {
                            prefs.putLong(BaseSettings.keyPrefix + "fx_id", (System.currentTimeMillis() + ONE_YEAR_MS));
                        }
                    } else {
                        // Any other state from 3 upward is treated as a restore. A user who was
                        // not yet active gets a fresh year, and the transaction is logged as
                        // RESTORE_SUB.
                        restored = true;
                        if (!subscriptionActive) {
                            prefs.putLong(BaseSettings.keyPrefix + "fx_id", (System.currentTimeMillis() + ONE_YEAR_MS));
                            ProductInventory inv = ProductInventory.getInstance();
                            if (inv != null) {
                                inv.recordTransaction("RESTORE_SUB", subscriptionSku, signature, signedData, purchaseTime);
                            }
                        }
                    }
                } else {
                    prefs.putLong(BaseSettings.keyPrefix + "fx_id", (System.currentTimeMillis() + ONE_YEAR_MS));
                    restored = true;
                }
                // Every granting branch ends here: interstitials are switched off globally and the
                // promo panel is hidden.
                subscriptionActive = true;
                GameCatalog.interstitialsEnabled = false;
                ScreenHolder.screens.getPromoPanel().setActive(false);
            } else if (!purchased && !restored) {
                subscriptionActive = false;
                GameCatalog.interstitialsEnabled = true;
                // If ads were not yet started, onHide starts them now and the stored expiry is
                // cleared to 0.
                if (!initialised && isAdEnabled()) {
                    onHide();
                    prefs.putLong(BaseSettings.keyPrefix + "fx_id", 0);
                    ScreenHolder.screens.requestRender();
                }
            }
        }
    }

    /**
     * Reloads once the loaded interstitial is more than an hour (3,600,000 ms) old. With
     * interstitialLoadedAt at 0, only firstAttempt lets the call through, and the age is then the
     * whole epoch time, so the age check passes.
     */
    public void reloadExpiredInterstitial(boolean firstAttempt) {
        if ((interstitialLoadedAt > 0 || firstAttempt)
                && (System.currentTimeMillis() - interstitialLoadedAt > 60L * 60L * 1000L)) {
            System.out.println("AdvertHandler: Interstitial has expired, loading another");
            loadInterstitial();
        }
    }

    /**
     * Called when leaving a game; free games skip it. Each call counts toward maxRequests. For
     * example, with maxRequests 2 and an interstitial shown 3 minutes ago, the first call is
     * refused and the second passes.
     */
    public void leaveGame(final BaseScreen screen) {
        if (!GameCatalog.getSelectedGame().freeEnabled) {
            requestCount++;
            if (canLoadInterstitial()) {
                try {
                    showInterstitial(screen);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gate as leaveGame, but with a fixed limit of 5 instead of maxRequests, and it only
     * reports the answer.
     */
    public boolean shouldRetryLoad() {
        requestCount++;
        return canLoadAdNow();
    }

    public void requestRewardedVideo() {
        if (GameCatalog.interstitialsEnabled) {
            try {
                loadRewardedVideo();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void requestNativeAd() {
        if (GameCatalog.interstitialsEnabled) {
            try {
                loadNativeAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True only with consent 1 or 2 and bannerSize 2. Status 3, where only the first purpose check
     * passed, never allows personalisation.
     */
    public boolean isPersonalisedAllowed() {
        return ((consentStatus == 2 || consentStatus == 1) && bannerSize == 2);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Records when ads were first refused, per game prefix. onHide writes it only while getNctTime
     * is still 0, and initialise uses a non-zero value to schedule an app open ad.
     */
    public final void saveNctTime() {
        String idCompound = GameCatalog.getSelectedGame().isFeatured() ? "aa." : "";
        long time = System.currentTimeMillis();
        prefs.putLong(idCompound + "NCT", time);
    }

    public final long getNctTime() {
        String idCompound = GameCatalog.getSelectedGame().isFeatured() ? "aa." : "";
        return prefs.getLong(idCompound + "NCT", 0);
    }

    /**
     * On SWING the status comes straight from prefs, defaulting to 4. Elsewhere the first check
     * sets 1, 3 or 4, and the second runs only if ads are not refused and may raise the status to
     * 2. For example, all purpose bits plus the vendor bit give 3 and then 2, while a cleared bit
     * 3 leaves the status at 3.
     */
    public void refreshConsentStatus() {
        if (App.platform.getPlatformType() == PlatformType.SWING) {
            consentStatus = prefs.getInt("cmp_consent_status", 4);
        } else {
            checkConsentPurposesV1();
            if (canShowAds()) {
                checkConsentPurposesV2();
            }
        }
    }

    public void startPurchase(final ToggleListener listener, String tag) {
        try {
            App.platform.getAnalytics().trackEvent("rewarded_video", tag);
            showRewardedAd(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestPurchase(final ToggleListener listener, String tag) {
        try {
            App.platform.getAnalytics().trackEvent("rewarded_video", tag);
            playRewardedAd(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void presentAppOpenAd() {
        try {
            showAppOpenAd(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Allows an interstitial if any of these holds: none has been requested yet, the subclass says
     * the session expired, more than 10 minutes (600,000 ms) have passed since the last one, or
     * requestCount has reached maxRequests.
     */
    private boolean canLoadInterstitial() {
        long period = System.currentTimeMillis() - lastAdShownAt;
        return (!adRequested || isSessionExpired() || period > 10L * 60L * 1000L || requestCount >= this.maxRequests);
    }

    private boolean canLoadAdNow() {
        long period = System.currentTimeMillis() - lastAdShownAt;
        return (!adRequested || isSessionExpired() || period > 10L * 60L * 1000L || requestCount >= 5);
    }

    private void loadInterstitial() {
        if (GameCatalog.getSelectedGame().enabled) {
            try {
                loadInterstitialAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void preloadAdsIfEnabled() {
        if (GameCatalog.interstitialsEnabled) {
            try {
                preloadAds(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void loadAdUnitSafely(String unitId) {
        try {
            loadAdUnit(unitId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created on the first call with a null argument and reused afterwards.
     */
    public PromoCard getAdCallbacks() {
        if (adCallbacks == null) {
            adCallbacks = new PromoCard(null);
        }
        return adCallbacks;
    }

    private void logAdStatus() {
        System.out.printf("AdvertHandler: %s show ads\n", canShowAds() ? "can" : "cannot");
        System.out.printf("AdvertHandler: %s show personalized ads\n", isPersonalisedAllowed() ? "can" : "cannot");
    }

    /**
     * Reads a 1-based position in a string of '0'/'1' characters. For "1011", bit 3 is charAt(2) =
     * '1', giving true, while bit 5 is past the end, giving false. A null string also gives false.
     */
    private boolean hasPurposeBit(String consent, int bitNumber) {
        if (consent == null) {
            return false;
        }
        if (consent.length() >= bitNumber) {
            return consent.charAt(bitNumber - 1) == '1';
        }
        return false;
    }

    /**
     * Every listed purpose bit must be '1', and then the vendor flag decides. An empty list
     * returns vendorConsent alone.
     */
    private boolean hasConsentForAll(List<Integer> purposes, String consent, boolean vendorConsent) {
        for (Integer purpose : purposes) {
            if (!hasPurposeBit(consent, purpose)) {
                System.out.println("AdvertHandler: hasConsentFor: denied for purpose #" + purpose);
                return false;
            }
        }

        return vendorConsent;
    }

    /**
     * Each purpose passes when its consent bit is set and the vendor has consent, or when its
     * legitimate-interest bit is set and the vendor has legitimate interest. The first failing
     * purpose is logged and returns false, and an empty list returns true.
     */
    private boolean hasConsentOrInterestForAll(List<Integer> purposes, String consent, String interests, boolean vendorConsent,
                                               boolean vendorInterest) {

        boolean hasInterest;
        boolean hasConsent;

        for (Integer purpose : purposes) {
            hasInterest = hasPurposeBit(interests, purpose) && vendorInterest;
            hasConsent = hasPurposeBit(consent, purpose) && vendorConsent;
            if (!(hasInterest || hasConsent)) {
                System.out.println("AdvertHandler: hasConsentOrLegitimateInterestFor: denied for #" + purpose);
                return false;
            }
        }

        return true;
    }

    /**
     * Baseline check: purpose 1 needs consent, and purposes 2, 7, 9 and 10 need consent or
     * legitimate interest, all for vendor position 755. Passing sets 3 and failing sets 4.
     */
    private void checkConsentPurposesV1() {
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "ZORBEL");
        String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
        String vendorInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // The default string only tells a missing key apart from a stored one. With no stored
        // purpose consents the status becomes 1, and ads are not blocked.
        if (purposeConsents.equals("ZORBEL")) {
            // No TCF purpose consents stored
            consentStatus = 1;
            return;
        }
        int vendorId = 755;
        boolean hasVendor = hasPurposeBit(vendorConsents, vendorId);
        boolean vendorLegit = hasPurposeBit(vendorInterests, vendorId);
        List<Integer> purposesRequiringConsent = new ArrayList<>();
        purposesRequiringConsent.add(1);
        List<Integer> purposesRequiringInterest = new ArrayList<>();
        purposesRequiringInterest.add(2);
        purposesRequiringInterest.add(7);
        purposesRequiringInterest.add(9);
        purposesRequiringInterest.add(10);
        if (hasConsentForAll(purposesRequiringConsent, purposeConsents, hasVendor)
                && hasConsentOrInterestForAll(purposesRequiringInterest, purposeConsents, purposeInterests, hasVendor, vendorLegit)) {
            consentStatus = 3;
        } else {
            consentStatus = 4;
        }
    }

    /**
     * Stricter check that adds purposes 3 and 4 to those needing consent. Passing raises the
     * status to 2; failing leaves the result of the first check unchanged.
     */
    private void checkConsentPurposesV2() {
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "ZORBEL");
        String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
        String vendorInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        if (!purposeConsents.equals("ZORBEL")) {
            int vendorId = 755;
            boolean hasVendor = hasPurposeBit(vendorConsents, vendorId);
            boolean vendorLegit = hasPurposeBit(vendorInterests, vendorId);
            List<Integer> purposesRequiringConsent = new ArrayList<>();
            purposesRequiringConsent.add(1);
            purposesRequiringConsent.add(3);
            purposesRequiringConsent.add(4);
            List<Integer> purposesRequiringInterest = new ArrayList<>();
            purposesRequiringInterest.add(2);
            purposesRequiringInterest.add(7);
            purposesRequiringInterest.add(9);
            purposesRequiringInterest.add(10);
            if (hasConsentForAll(purposesRequiringConsent, purposeConsents, hasVendor)
                    && hasConsentOrInterestForAll(purposesRequiringInterest, purposeConsents, purposeInterests, hasVendor, vendorLegit)) {
                consentStatus = 2;
            }
        }
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /**
     * Only status 4 blocks ads; statuses 1, 2 and 3 all allow them.
     */
    public boolean canShowAds() {
        return consentStatus != 4;
    }

    public int getAdType() {
        return 1;
    }

    /**
     * Applies three gates in order: at least 2 minutes since the last pause, at least 10 minutes
     * since the last interstitial, then a coin flip. For example, a pause 90 s ago returns false
     * before any random draw is made.
     */
    public boolean canShowAppOpenAd() {
        long currentTime = System.currentTimeMillis();
        long pause = currentTime - pausedAt;
        long interval;
        int rand;
        if (pause < 2 * 60 * 1000) {
            System.out.println("AdvertHandler: An App Open ad cannot be shown since pause was less than 2 mins ago");
            return false;
        }
        interval = currentTime - lastAdShownAt;
        if (interval < (10 * 60 * 1000)) {
            System.out.println("AdvertHandler: An App Open ad cannot be shown since last interstitial was less than 10 mins ago");
            return false;
        }
        rand = random.nextInt(2);
        if (rand == 1) {
            System.out.println("AdvertHandler: An App Open ad cannot be shown due to 50% random chance");
            return false;
        }
        System.out.println("AdvertHandler: An App Open ad can be shown");
        return true;
    }

    public boolean requestCurrencyPurchase(BaseScreen screen, String tag, int timeLimit) {
        try {
            return tryShowInterstitial(screen, tag, timeLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onProductsLoaded(ArrayList products, String currency) {

    }

    @Override
    public void onPurchaseResult(String sku, final String signature, final String signedData, final long purchaseTime, final int status, final String error) {

    }

    /**
     * Re-reads consent and applies it. Refused consent (4) shows the supporter dialog when adMode
     * is 1, otherwise activates the promo panel if interstitials are on, and cuts maxRequests to
     * 1. Any other status deactivates both and restores 2. The resulting consent flag is then sent
     * as a user property.
     */
    @Override
    public void onShow() {
        final int oldStatus = consentStatus;
        refreshConsentStatus();
        System.out.println("AdvertHandler: cmpConsentChanged: Old Status: " + oldStatus + " New Status:" + consentStatus);
        logAdStatus();
        if (consentStatus == 4) {
            if (adMode == 1) {
                SupporterDialog.getInstance().setSupporterActive(true);
                SupporterDialog.show(ScreenHolder.screens.getCurrentScreen());
            } else if (GameCatalog.interstitialsEnabled) {
                ScreenHolder.screens.getPromoPanel().setActive(true);
            }
            maxRequests = 1;
        } else {
            SupporterDialog.getInstance().setSupporterActive(false);
            maxRequests = 2;
            ScreenHolder.screens.getPromoPanel().setActive(false);
        }
        App.platform.getAnalytics().setUserProperty("ad_consenter", canShowAds() ? "1" : "0");
    }

    /**
     * Brings the ad system up. The parts guarded by initStarted, fullScreenInitialised and
     * initialised run once each, so repeated calls mostly just log the status.
     */
    @Override
    public void onHide() {
        AppInfo game = GameCatalog.getSelectedGame();
        if (!initStarted.getAndSet(true)) {
            startAdSystem();
        }
        logAdStatus();
        // The first time ads are refused, the time is saved as NCT; later calls keep the original
        // value.
        if (!canShowAds() && getNctTime() == 0) {
            saveNctTime();
        }
        if (game.freeEnabled && !fullScreenInitialised) {
            initFullScreenAds();
            fullScreenInitialised = true;
        }
        // Supporters skip the first interstitial load and the app open setup. initialised also
        // tells onSubscriptionUpdate that ads have already started.
        if (!subscriptionActive && !initialised) {
            loadInterstitial();
            if (rollAppOpenEligibility()) {
                initAppOpenAds();
            }
            initialised = true;
        }
        System.out.println("AdvertHander: Ad System is initialised");
    }

    /**
     * Called when an interstitial finishes loading. The stamp starts the one-hour freshness window
     * used by reloadExpiredInterstitial and showInterstitial.
     */
    @Override
    public void refresh() {
        interstitialLoadedAt = System.currentTimeMillis();
        System.out.println("AdvertHandler: Interstitial has loaded at " + new Date(interstitialLoadedAt));
    }

    /**
     * Interstitials shown outside showInterstitial also restart the 10-minute spacing through this
     * callback.
     */
    @Override
    public void onInterstitialShown() {
        lastAdShownAt = System.currentTimeMillis();
    }

    public void refreshBanner() {
        if (GameCatalog.interstitialsEnabled) {
            try {
                loadBannerAd(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onAdLoaded() {
        bannerLoadedAt = System.currentTimeMillis();
        System.out.println("AdvertHandler: banner loaded at " + new Date(bannerLoadedAt));
    }

    /**
     * Starts the two-minute pause window checked by canShowAppOpenAd.
     */
    public void onAppPaused() {
        pausedAt = System.currentTimeMillis();
    }

    protected abstract void initFullScreenAds();

    protected abstract void preloadAds(ViewListener listener);

    protected abstract void initAppOpenAds();

    protected abstract void loadBannerAd(ViewListener listener);

    protected abstract void loadInterstitialAd();

    protected abstract boolean checkAdEnabled();

    protected abstract boolean checkInterstitialEnabled();

    protected abstract void startAdSystem();

    protected abstract boolean isAppOpenReady();

    protected abstract boolean canShowInterstitial();

    protected abstract boolean canShowRewarded();

    protected abstract boolean isSessionExpired();

    protected abstract void loadRewardedVideo();

    protected abstract void loadNativeAd();

    protected abstract void showAppOpenAd(ViewListener listener);

    public abstract void onResume();

    public abstract void onPause();

    protected abstract void loadAdUnit(String unitId);

    protected abstract void showInterstitialNow(BaseScreen screen, boolean onRetry);

    protected abstract boolean tryShowInterstitial(BaseScreen screen, String tag, int timeLimit);

    protected abstract void playRewardedAd(ToggleListener listener);

    protected abstract void showRewardedAd(ToggleListener listener);

    public abstract Screen createAdView(ui.listeners.ToggleListener listener);

    public abstract boolean isLocked();

    public abstract boolean isPromoBadgeEnabled();

    public abstract boolean isExtraOptionEnabled();

    public abstract boolean handleBack();

    public abstract void setFocusedScreen(BaseScreen screen);

    public abstract boolean isConsentRequired();

    public abstract void showConsentSettings();

    public abstract void startFairChoice();

    public boolean hasPendingAd() { return false; }

    /**
     * Runs the decision 300 ms later through the platform scheduler. It returns at once if the
     * game is disabled; otherwise it resets requestCount and sets adRequested whatever is then
     * shown.
     */
    public void showInterstitial(BaseScreen screen) {
        App.platform.schedule(new DelayedAction() {
            @Override
            public void run2() {
                if (!GameCatalog.getSelectedGame().enabled) {
                    return;
                }
                requestCount = 0;
                adRequested = true;
                // True when the interstitial was loaded within the last hour. An
                // interstitialLoadedAt of 0 (none loaded, or one just shown) makes it false.
                boolean recentlyShown = (System.currentTimeMillis() - interstitialLoadedAt) <= 60L * 60L * 1000L;
                // With ads refused and no fresh interstitial, it reloads one when online and falls
                // back to a promo. Otherwise a promo is tried on a 1-in-3 draw or whenever the
                // interstitial is stale, and if maybeShowPromo reports one shown, no ad follows.
                if (!canShowAds() && !recentlyShown) {
                    if (App.platform.isConnected()) {
                        reloadExpiredInterstitial(true);
                    }
                    ScreenHolder.screens.getPromoPanel().maybeShowPromo(true);
                } else if ((random.nextInt(3) == 0 || !recentlyShown) && ScreenHolder.screens.getPromoPanel().maybeShowPromo(true)) {
                    // do nothing
                } else {
                    // Showing records lastAdShownAt and zeroes interstitialLoadedAt, so the next
                    // call treats the ad as stale until refresh stamps a new load.
                    if (GameCatalog.interstitialsEnabled) {
                        try {
                            showInterstitialNow(screen, false);
                            long now = System.currentTimeMillis();
                            lastAdShownAt = now;
                            interstitialLoadedAt = 0;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }, 300, true);
    }
}
