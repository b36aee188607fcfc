/*
 * Android entry activity that wires the crossword game to the platform. onCreate installs the
 * preference factory, one AndroidResourceAccessor as the shared platform, the layout, the main
 * view and ads, then sizes and starts the game. The later lifecycle callbacks forward to the game,
 * the platform settings and the ad controller, so they rely on onCreate having finished. A
 * subclass supplies prepareLayout and must hand over the game through configure before onCreate
 * uses it.
 */
package app.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.havos.androidgraphics.impl.AndroidMainView;
import com.havos.androidutil.activity.AndroidAnalytics;

import app.ads.App;
import app.ads.PlatformServices;
import app.ads.ScreenMetrics;
import app.ads.SubscriptionManager;
import app.android.resources.AdListener;
import app.android.resources.AdsHolder;
import app.android.resources.AndroidResourceAccessor;
import crossword.io.PrefsManager;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.exceptions.SecurityException;
import app.exceptions.ServiceException;
import app.game.view.MainScreen;
import app.prefs.PreferenceStoreFactory;
import app.res.ResourceIdsOne;
import app.res.ResourceIdsTwo;
import app.security.SecurityProvider;
import app.storage.AppEnvironment;
import app.ui.KeyAction;

import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

public abstract class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Requests a TLSv1.2 context and installs the security provider on the application context.
     * Each failure is only printed, so startup continues either way.
     */
    public static void initSecurity(Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            SecurityProvider.install(context.getApplicationContext());
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (ServiceException e3) {
            e3.printStackTrace();
        }
    }

    private SubscriptionManager adController;
    protected MainScreen game;
    private AndroidMainView mainView;

    /**
     * Sets system UI visibility only for fullscreen games. Phones and small tablets get different
     * flag sets, and any other screen size is left unchanged.
     */
    private void applyFullscreenFlags() {
        if (GameCatalog.getSelectedGame().fullscreen) {
            ScreenMetrics metrics = App.platform.getScreenMetrics();
            if (metrics.isPhone()) {
                getWindow().getDecorView().setSystemUiVisibility(7942);
            } else if (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET) {
                getWindow().getDecorView().setSystemUiVisibility(7428);
            }
        }
    }

    public SubscriptionManager getAdController() {
        return this.adController;
    }

    /**
     * Every key event goes to the main view first, when one is attached, and then through normal
     * dispatch, so the view also sees keys that later handlers consume. mainView stays null until
     * onCreate looks up the view, and it stays null for an instance that finished early.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        AndroidMainView androidMainView = this.mainView;
        if (androidMainView != null) {
            androidMainView.handleKeyEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == 1;
    }

    protected abstract void prepareLayout();

    /**
     * Stores the game that onCreate drives and records the store in the catalog. The store later
     * decides whether an ad controller is created and connected.
     */
    protected void configure(MainScreen mainScreen, Store store) {
        this.game = mainScreen;
        GameCatalog.eventTracker = store;
    }

    /**
     * Forwarding to the accessor works only while App.platform is the AndroidResourceAccessor
     * installed in onCreate. The game then resumes.
     */
    protected void onActivityResult(int i, int i2, Intent intent) {
        System.out.println("FyberRewardVideo: onActivityResult called");
        ((AndroidResourceAccessor) App.platform).onActivityResult(i, i2, intent);
        this.game.onResume();
    }

    public void onConfigurationChanged(Configuration configuration) {
        System.out.println("MainActivity.onConfigurationChanged() called");
        super.onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle bundle) {
        System.out.println("MainActivity.onCreate() called on: " + this);
        super.onCreate(bundle);
        app.codes.CodeRegistry.registerCodes();
        // An instance that is not the task root closes at once and skips all setup, so it leaves
        // the game, the platform and the ads untouched.
        if (!isTaskRoot()) {
            PrintStream printStream = System.out;
            StringBuilder sb = new StringBuilder();
            sb.append("MainActivity.onCreate() but not task root");
            printStream.println(sb.toString());
            finish();
            return;
        }
        System.out.println("Memory Class = " + ((ActivityManager) getSystemService("activity")).getMemoryClass());
        prepareLayout();
        // The basic layout is used unless strict popup checks are on and the default layout is not
        // forced. In that case the interstitial flag picks between the two ad layouts.
        if (!MainScreen.useStrictPopupCheck || AndroidMainView.forceDefaultLayout) {
            setContentView(ResourceIdsTwo.basicLayout);
        } else if (GameCatalog.interstitialsEnabled) {
            setContentView(ResourceIdsTwo.interstitialLayout);
        } else {
            setContentView(ResourceIdsTwo.noInterstitialLayout);
        }
        // Preferences are wired before the game gets its user data and before the platform is
        // initialized.
        PreferenceStoreFactory preferenceStoreFactory = new PreferenceStoreFactory(this);
        PrefsManager.getInstance().setFactory(preferenceStoreFactory);
        // game must already be set through configure at this point, or this line throws
        // NullPointerException.
        this.game.setUserData(this);
        AndroidResourceAccessor androidResourceAccessor = new AndroidResourceAccessor(this);
        // One accessor serves as both App.platform and AppEnvironment.platform. The casts in
        // onActivityResult and onRequestPermissionsResult depend on this.
        App.initialize(androidResourceAccessor);
        AppEnvironment.platform = androidResourceAccessor;
        try {
            ((AndroidAnalytics) getApplication()).initialise(this);
        } catch (ClassCastException unused) {
            System.out.println("Unable to initialise analytics");
        }
        androidResourceAccessor.setOrientation(GameCatalog.getSelectedGame().appId);
        this.mainView = (AndroidMainView) findViewById(ResourceIdsOne.mainView);
        this.mainView.attach(this.game, this);
        // Fullscreen flags apply only to fullscreen games on screens other than large tablets. The
        // UI flags are applied again each time the window gains focus.
        if (GameCatalog.getSelectedGame().fullscreen && androidResourceAccessor.getScreenMetrics().screenSize != ScreenMetrics.ScreenSize.LARGE_TABLET) {
            getWindow().addFlags(1024);
            applyFullscreenFlags();
        }
        // Amazon builds get no ad controller, so it stays null and each use checks for null.
        if (GameCatalog.eventTracker != Store.AMAZON) {
            this.adController = new AdListener(this);
        }
        ((AdsHolder) androidResourceAccessor.getSettings()).initAds(getApplication());
        App.platform.getSettings().initialise();
        this.game.initialize();
        ScreenMetrics screenMetrics = androidResourceAccessor.getScreenMetrics();
        // The game receives screenWidth then screenHeight in portrait, and the two swapped
        // otherwise.
        if (isPortrait()) {
            this.game.setSize(screenMetrics.screenWidth, screenMetrics.screenHeight);
        } else {
            this.game.setSize(screenMetrics.screenHeight, screenMetrics.screenWidth);
        }
        HashMap games = GameCatalog.gamesById;
        initSecurity(this);
        // The default view and the initialized signal happen only when the game has no current
        // screen yet, so an existing screen is kept.
        if (this.game.getCurrentScreen() == null) {
            this.game.initDefaultView();
            this.game.onInitialized();
            if (this.adController != null && GameCatalog.eventTracker == Store.AMAZON) {
                this.adController.connect();
            }
        }
    }

    public void onDestroy() {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("MainActivity.onDestroy() called on ");
        sb.append(this);
        printStream.println(sb.toString());
        // The game config stops on every destroy, but only the task-root instance releases the
        // platform settings and the ad controller.
        this.game.getConfig().stop();
        if (isTaskRoot()) {
            PlatformServices platformServices = App.platform;
            if (!(platformServices == null || platformServices.getSettings() == null)) {
                App.platform.getSettings().onDestroy();
            }
            SubscriptionManager subscriptionManager = this.adController;
            if (subscriptionManager != null) {
                subscriptionManager.onResume();
                this.adController = null;
            }
        } else {
            PrintStream printStream2 = System.out;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("MainActivity.onDestroy() but not task root");
            printStream2.println(sb2.toString());
        }
        super.onDestroy();
        // The task-root instance ends the whole process after the framework cleanup.
        if (isTaskRoot()) {
            System.exit(0);
        }
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (App.platform.isSupported()) {
            // While the platform is supported, the menu and back key codes are offered to the game
            // as KeyAction values. A key the game handles is consumed; anything else falls to
            // default handling.
            if (i == 82) {
                if (this.game.handleKey(KeyAction.MENU)) {
                    return true;
                }
            } else if (i == 4 && this.game.handleKey(KeyAction.BACK)) {
                return true;
            }
            return super.onKeyDown(i, keyEvent);
        }
        return super.onKeyDown(i, keyEvent);
    }

    public void onPause() {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("MainActivity.onPause() called on ");
        sb.append(this);
        printStream.println(sb.toString());
        // Popups close before the platform settings pause. A failure in the framework pause is
        // printed and swallowed.
        this.game.dismissPopups();
        App.platform.getSettings().onPause();
        try {
            super.onPause();
        } catch (Exception unused) {
            System.out.println("MainActivity: super.onPause() failed");
        }
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        ((AndroidResourceAccessor) App.platform).onRequestPermissionsResult(i, strArr, iArr);
    }

    public void onResume() {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("MainActivity.onResume() called on ");
        sb.append(this);
        printStream.println(sb.toString());
        // The framework resume runs first, with any failure swallowed, then the game, then the
        // platform settings. The ad controller then connects on every resume unless the store is
        // Amazon.
        try {
            super.onResume();
        } catch (Exception unused) {
            System.out.println("MainActivity: super.onResume() failed");
        }
        this.game.onResume();
        App.platform.getSettings().onResume();
        SubscriptionManager subscriptionManager = this.adController;
        if (subscriptionManager != null && GameCatalog.eventTracker != Store.AMAZON) {
            subscriptionManager.connect();
        }
    }

    public void onStart() {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("MainActivity.onStart() called on ");
        sb.append(this);
        printStream.println(sb.toString());
        super.onStart();
        // Platform settings start after the framework here, while in onStop they stop before it.
        App.platform.getSettings().onStart();
    }

    public void onStop() {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("MainActivity.onStop() called on ");
        sb.append(this);
        printStream.println(sb.toString());
        App.platform.getSettings().onStop();
        super.onStop();
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            applyFullscreenFlags();
        }
    }
}
