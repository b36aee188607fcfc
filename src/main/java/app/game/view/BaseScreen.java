/*
 * Base widget for the app's screens that places an ad banner and a promo card into a screen's
 * layout and keeps their visibility in step with ad settings, orientation and app state.
 * addContentLayout adds both widgets through addSystemBars, but only when interstitials are
 * enabled and the screen is not a SMALL_PHONE. updateSystemBars, called on hide, on resize and
 * from refreshIfVisible, then picks which of the two carries the promotion. Each method that
 * touches the shared banner first checks that this is ScreenHolder's current screen. Subclasses
 * override the hook methods, and a list of ViewWidget objects is toggled on show and hide.
 */
package app.game.view;

import app.ads.AdvertHandler;
import app.ads.App;
import app.ads.PlatformType;
import app.ads.PromoCard;
import app.ads.ScreenMetrics;
import app.ads.StateListener;

import app.crossword.market.GameCatalog;
import app.crossword.market.TutorialOverlay;

import app.pager.LayoutPanel;

import app.ui.Canvas2;
import app.ui.KeyAction;

import app.ui2.Widget;

import app.wiki.PromoBanner;
import app.wiki.ViewWidget;

import java.util.ArrayList;

/**
 * Base class of the app's screens
 */
public abstract class BaseScreen extends Widget implements StateListener {
    private String screenName;
    private PlatformType platformType;
    /**
     * Set to true only by addSystemBars, so a screen whose layout never received the bars never
     * shows them, never reports them visible and never refreshes them.
     */
    private boolean dummyFlag;
    /**
     * Raw list holding ViewWidget objects; onShow and onHide cast it back to iterate.
     */
    private ArrayList listeners = new ArrayList();

    public BaseScreen(String name) {
        super(null);
        setScreenName(name);
    }

    public void removeListener(ViewWidget view) {
        listeners.remove(view);
    }

    /**
     * Shows either the promo banner or the promo card and refreshes the
     * screen when the visibility changed
     */
    protected void updateSystemBars() {
        // The banner is shared through PromoBanner.getInstance, so only the screen ScreenHolder
        // currently shows may change it.
        if (ScreenHolder.screens.getCurrentScreen() != this) {
            return;
        }

        AdvertHandler adHandler = App.platform.getSettings();
        PromoBanner banner = PromoBanner.getInstance(this);
        banner.pauseAd();

        PromoCard card = adHandler.getAdCallbacks();
        // Visible requires bars added, navigation not hidden by a subclass and interstitials
        // enabled globally; a clearChildren override returning true forces it off.
        boolean visible = dummyFlag && !isNavigationHidden() && GameCatalog.interstitialsEnabled;

        if (clearChildren()) {
            visible = false;
        }

        boolean oldVisibility;

        // The banner is used when ads may be shown to a non-supporter, or when it reports an ad
        // loaded for the current orientation; otherwise the card is. The unused one is switched
        // off, and oldVisibility is read from the chosen one before the change.
        if ((adHandler.canShowAds() && !App.platform.getSettings().isSupporter()) || banner.isAdLoaded(isPastThreshold())) {
            oldVisibility = banner.isAdsEnabled();

            banner.setAdsEnabled(visible);
            card.setVisible2(false);
        } else {
            oldVisibility = card.isVisible();

            banner.setAdsEnabled(false);
            card.setVisible2(visible);
        }

        // An unchanged visibility only needs focus; a change alters the space taken in the panel,
        // so the whole layout is refreshed.
        if (oldVisibility == visible) {
            ScreenHolder.screens.requestFocusFor(this);
        } else {
            ScreenHolder.screens.refreshLayout();
        }
    }

    protected boolean isNavigationHidden() {
        return false;
    }

    protected boolean clearChildren() {
        return false;
    }

    @Override
    public void onStateChanged(boolean isForeground) {
        if (ScreenHolder.screens.getCurrentScreen() != this) {
            return;
        }

        // Going to the background hides the banner and coming back shows it, followed by a
        // relayout.
        PromoBanner bannerHolder = PromoBanner.getInstance(this);
        bannerHolder.setVisible2(isForeground);

        ScreenHolder.screens.refreshLayout();
    }

    public void onShow2() {

    }

    public void onHide2() {
    }

    public boolean isSystemBarVisible() {
        return GameCatalog.interstitialsEnabled && dummyFlag && PromoBanner.getInstance(this).isAdsEnabled();
    }

    public boolean handleKey(KeyAction a) {
        return false;
    }

    /**
     * Registers this screen as the settings' focused screen after adding the banner with size -1
     * and the card with an inset converted to dp: the top inset in portrait, the bottom inset in
     * landscape. The card width is -1 on iOS and the left or right inset elsewhere.
     */
    private void addSystemBars(LayoutPanel panel, boolean portrait) {
        platformType = App.platform.getPlatformType();
        dummyFlag = true;

        AdvertHandler adHandler = App.platform.getSettings();
        PromoBanner banner = PromoBanner.getInstance(this);
        banner.createAd();

        PromoCard card = adHandler.getAdCallbacks();
        panel.addChild(banner, -1, 2);
        ScreenMetrics sm = App.platform.getScreenMetrics();
        int size = sm.pxToDpVertical(portrait ? sm.topInset : sm.bottomInset);

        if (portrait) {
            card.setPortraitWidth(platformType != PlatformType.IOS ? sm.leftInset : -1);
        } else {
            card.setLandscapeWidth(platformType != PlatformType.IOS ? sm.rightInset : -1);
        }

        panel.addChild(card, size, 2);
        App.platform.getSettings().setFocusedScreen(this);
    }

    /**
     * With a current game whose domainName is "cw", the name "menu" becomes "cw_menu".
     */
    public void setScreenName(String name) {
        if (GameCatalog.getCurrentGame() != null) {
            screenName = GameCatalog.getCurrentGame().domainName + "_" + name;
        } else {
            screenName = name;
        }
    }

    @Override
    public void onShow() {
        for (ViewWidget view : (ArrayList<ViewWidget>) listeners) {
            view.setShown(false);
        }
    }

    @Override
    public void onHide() {
        updateSystemBars();

        for (ViewWidget view : (ArrayList<ViewWidget>) listeners) {
            view.setShown(true);
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);

        // Before settings report the app as started, resizes leave the bars alone.
        if (App.platform.getSettings().isStarted()) {
            updateSystemBars();
        }
    }

    public void addContentLayout(LayoutPanel panel, boolean portrait) {
        ScreenMetrics sm = App.platform.getScreenMetrics();

        if (GameCatalog.interstitialsEnabled && sm.screenSize != ScreenMetrics.ScreenSize.SMALL_PHONE) {
            addSystemBars(panel, portrait);
        }
    }

    public void addListener(ViewWidget v) {
        listeners.add(v);
    }

    /** The tutorial running on this screen, if any; the game screens have one (MainMenuScreen). */
    public TutorialOverlay getActiveGame() {
        return null;
    }

    public void refreshIfVisible() {
        if (GameCatalog.interstitialsEnabled && dummyFlag) {
            updateSystemBars();
        }
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * True for portrait or square sizes: 720x1280 gives true, 1280x720 gives false.
     */
    public boolean isPastThreshold() {
        return height >= width;
    }

    public void paintContent(Canvas2 c, Widget w) {
        // Limits drawing to the bounds of the given widget, draws this widget through the
        // inherited draw, then restores the canvas.
        c.clipRect(w.getX(), w.getY(), w.getWidth2(), w.getHeight());
        super.draw(c);
        c.restore();
    }
}
