package app.ads;

import java.util.ArrayList;

import app.ui.Bitmap2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.Path2;
import ui.listeners.ClueView;

/**
 * Provides access to services that differ depending on the platform.
 */
public interface PlatformServices {

    /**********************************/
    /*          Properties            */
    /**********************************/

    /**
     * Gets the type of the platform the app is running in.
     */
    PlatformType getPlatformType();

    String getVersionName();

    String getCountryCode();

    boolean isConnected();

    /**
     * Sends a platform event with its arguments.
     */
    boolean performAction(Object app, PromoAction category, String... args);

    /**
     * Gets the game settings.
     */
    AdvertHandler getSettings();

    void syncState();

    /**
     * Adds a listener notified when checkState() detects a change.
     */
    void addStateListener(StateListener listener);

    /**
     * BasePlatform's version notifies StateListeners only when the state changes.
     */
    boolean checkState();

    boolean hasFeature();

    boolean isSupported();

    /**
     * Whether the app asks before rating; false where the platform's own review prompt is used.
     */
    boolean isRated();

    ArrayList getPendingTasks();

    SubscriptionManager getStore();


    /**********************************/
    /*             API                */
    /**********************************/

    /**
     * Loads a resource file.
     */
    ClueView loadFile(String path);

    /**
     * Loads an image at the given size.
     */
    Bitmap2 loadImage(String path, int width, int height);

    Bitmap2 createImage(Object list, int width, int height);

    String getPackageName();

    String getDeviceName();

    String getAppName();

    EventTracker getAnalytics();

    /**
     * Gets an executor for running tasks.
     */
    Executor2 getExecutor();

    String translate(String text);

    String getPlatformName();

    String getLocalizedName(String name);

    String getString(int id);


    /**********************************/
    /*             UI API             */
    /**********************************/

    void setOrientation(int type);

    Paint2 createStyle();

    Path2 createPath(int pointsX[], int pointsY[]);

    /**
     * Gets the layout configuration of the device screen.
     */
    ScreenMetrics getScreenMetrics();

    /**
     * Alpha comes first, then red, green and blue, as App.initialize uses it.
     */
    Color createColor(int alpha, int red, int green, int blue);


    /**********************************/
    /*             Scheduling         */
    /**********************************/

    Cancellable scheduleRepeating(DelayedAction delayedAction, int delayMs, boolean onUIThread);

    /**
     * Delay is in milliseconds; cancelling the returned Cancellable stops the action, as PromoCard
     * does with its timers.
     */
    Cancellable schedule(DelayedAction delayedAction, int delayMs, boolean onUIThread);

    int getSdkVersion();

    /**
     * BasePlatform measures its 10 second grace period with this clock.
     */
    long currentTimeMillis();

    boolean matchesPattern(String line, String regex);
}
