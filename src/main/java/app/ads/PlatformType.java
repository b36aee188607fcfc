package app.ads;

/**
 * Platform the application runs on.
 */
public enum PlatformType {

    // For Android platform.
    ANDROID,

    // For iOS platform.
    IOS,

    // For Swing-based desktop applications.
    SWING,

    // For applications running from the browser.
    WEB,

    // For applications running on App Engine.
    APP_ENGINE,

    // For applications running in stand alone mode.
    STAND_ALONE
}
