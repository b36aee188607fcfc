package app.ads;

import app.crossword.market.GameCatalog;

/**
 * Stores attributes about the size and type of the device screen.
 */
public class ScreenMetrics {

    /**********************************/
    /*            Nested             */
    /**********************************/

    public enum ScreenSize {
        SMALL_PHONE,
        LARGE_PHONE,
        SMALL_TABLET,
        LARGE_TABLET,
    }


    /**********************************/
    /*              Fields            */
    /**********************************/

    /**
     * Debug flag.
     */
    private static boolean debugMode;

    /**
     * Size of the screen in pixels.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Size of the screen in DP.
     * 1 density independent pixel = 1 pixel at 160 dpi (~ same screen size on all devices).
     */
    public int dpWidth;
    public int dpHeight;

    /**
     * Computed internal attributes.
     */
    public int dpi;
    public float xDpi;
    public float yDpi;
    public float density;
    /**
     * Null until detectScreenType runs; getTypeName would then throw NullPointerException from its
     * switch.
     */
    public ScreenSize screenSize;

    /**
     * Insets of the screen.
     */
    public int leftInset;
    public int topInset;
    public int rightInset;
    public int bottomInset;


    /**
     * Height of the top navigation panel (depends on screen size)
     */
    private int topPanelHeight;

    /**
     * Height of the top panel in portrait.
     */
    private int topPanelHeightPortrait;

    /**
     * Height of the top panel in landscape.
     */
    private int topPanelHeightLandscape;

    /**
     * Height of the bar at the bottom of the screen.
     */
    private int bottomBarHeight;

    /**
     * Size for icons used by the app.
     */
    private int iconSize;

    /**
     * Distance between UI elements that are very close to each other (in pixels).
     */
    private int smallPadding;


    /**********************************/
    /*            Methods             */
    /**********************************/

    /**
     * Informs if debug mode is enabled.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }


    /**
     * Converts a measure from screen pixels to universal density-independent pixels (screen size at 160 DPI).
     */
    public int pxToDp(int px) {
        // xDpi acts as pixels per dp: at xDpi 2.0, pxToDp(101) is 100.5 / 2 truncated to 50.
        return (int)((px - 0.5f) / xDpi);
    }


    /**
     * Converts a measure from screen pixels to inches.
     */
    public double pxToInches(int px) {
        // At xDpi 2.0 there are 320 pixels per inch, so 640 px is 2.0 inches.
        return px / (double) (xDpi * 160);
    }


    /**
     * Converts a measure from universal density-independent pixels (screen size at 160 DPI) to actual screen pixels.
     */
    public int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds non-negative values: 15 dp at xDpi 1.5 is 22.5 +
        // 0.5, giving 23.
        return (int)(dp * xDpi + 0.5f);
    }


    /**
     * Converts a measure from screen pixels to universal density-independent pixels (screen size at 160 DPI).
     */
    public int pxToDpVertical(int px) {
        // Same as pxToDp but uses yDpi.
        return (int)((px - 0.5f) / yDpi);
    }


    /**
     * Converts a measure from screen pixels to inches.
     */
    public double pxToInchesVertical(int px) {
        // Same as pxToInches but uses yDpi.
        return px / (double) (yDpi * 160);
    }


    /**
     * Converts a measure from universal density-independent pixels (screen size at 160 DPI) to actual screen pixels.
     */
    public int dpToPxVertical(int dp) {
        // Same as dpToPx but uses yDpi.
        return (int)(dp * yDpi + 0.5f);
    }


    /**
     * Computes default measures used for the screen layout.
     */
    public void computeLayout() {
        // Height of the top panel in the game screen.
        int topPanelHeightInPortrait = screenSize == ScreenSize.LARGE_TABLET ? 72 : (screenSize == ScreenSize.SMALL_TABLET ? 60 : screenSize == ScreenSize.LARGE_PHONE ? 45 : 42);
        // Portrait table: 72, 60, 45, else 42, which also covers a null screenSize; these values
        // are not passed through dpToPx.
        this.topPanelHeightPortrait = topPanelHeightInPortrait;
        topPanelHeight = topPanelHeightInPortrait;
        int topPanelHeightInLandscape = screenSize == ScreenSize.LARGE_TABLET ? 60 : (screenSize == ScreenSize.SMALL_TABLET ? 48 : (screenSize == ScreenSize.LARGE_PHONE ? 45 : 42));
        this.topPanelHeightLandscape = topPanelHeightInLandscape;
        // Size for icons (depends on the screen size).
        this.iconSize = (screenSize == ScreenSize.LARGE_TABLET ? 24 : (screenSize == ScreenSize.SMALL_TABLET ? 18 : 12));
        // Space between very close elements.
        this.smallPadding = dpToPxVertical(screenSize == ScreenSize.SMALL_PHONE ? 2 : 3);

        // Make sure we don't use more vertical space than is available.
        // The panel is at most 1/6 of the screen width and 1/8 of the screen height, and at least 24 pixels.
        this.topPanelHeightPortrait = Math.max(Math.min(screenWidth / 6, topPanelHeightPortrait), 24);
        // Examples: screenWidth 240 limits portrait 42 to 40; screenHeight 480 leaves a small
        // tablet's 48 as is; neither drops below 24.
        this.topPanelHeightLandscape = Math.max(Math.min(screenHeight / 8, topPanelHeightInLandscape), 24);

        System.out.println("ScreenMetrics: topPanelHeightInPortrait = " + topPanelHeightPortrait);
        System.out.println("ScreenMetrics: topPanelHeightInLandscape = " + topPanelHeightLandscape);

        // Top panel height used for default portrait orientation.
        topPanelHeight = topPanelHeightPortrait;
        // Bottom bar height (taller on tablets, zero when the flag is off).
        if (GameCatalog.interstitialsEnabled) {
            // Taller bar on tablets; only when GameCatalog.interstitialsEnabled.
            this.bottomBarHeight = isTablet() ? 90 : 50;
        }
        else {
            bottomBarHeight = 0;
        }
    }


    /**
     * Informs if the screen size has been identified as phone.
     */
    public boolean isPhone() {
        return screenSize == ScreenSize.SMALL_PHONE || screenSize == ScreenSize.LARGE_PHONE;
    }

    /**
     * Informs if the screen size has been identified as tablet.
     */
    public boolean isTablet() {
        return screenSize == ScreenSize.SMALL_TABLET || screenSize == ScreenSize.LARGE_TABLET;
    }


    public int getScreenWidthDp(){
        return (int) (xDpi * 160.0);
    }


    public int getScreenHeightDp(){
        return (int) (yDpi * 160.0);
    }


    /**********************************/
    /*           Inspection API       */
    /**********************************/

    public final int getTopPanelHeight() {
        return topPanelHeight;
    }

    public final int getTopPanelHeightLandscape() {
        return topPanelHeightLandscape;
    }

    public final int getTopPanelHeightPortrait() {
        return topPanelHeightPortrait;
    }

    public int getSmallPadding() {
        return smallPadding;
    }

    /**
     * Height of a line of text in a dialog (in dp).
     */
    public int getTextHeight() {
        // Same value as iconSize: 24, 18 or 12 depending on screen type.
        return iconSize;
    }

    public String getTypeName() {
        switch (screenSize) {
            case LARGE_TABLET:
                return "LT";
            case SMALL_TABLET:
                return "ST";
            case LARGE_PHONE:
                return "LP";
            case SMALL_PHONE:
                return "SP";
            default:
                return "UK";
        }
    }


    public double getWidthInInches() {
        return screenHeight / (xDpi * 160.0F);
    }


    /**
     * Needs screen pixels and xDpi/yDpi set; classifies by diagonal in inches, then computeLayout
     * reads screenSize.
     */
    public void detectScreenType() {
        float screenWidthInches = screenWidth / (float)(yDpi * 160);
        float screenHeightInches = screenHeight / (float)(xDpi * 160);
        System.out.println("ScreenMetrics: Screen = " + screenWidth + " x " + screenHeight);
        System.out.println("ScreenMetrics: Screen Width = " + screenWidthInches + " inches");
        System.out.println("ScreenMetrics: Screen Height = " + screenHeightInches + " inches");
        System.out.println("ScreenMetrics: Screen in DP = " + dpWidth + " x " + dpHeight);
        // A 3 by 4 inch screen gives a 5.0 inch diagonal, a LARGE_PHONE.
        double diagonal = Math.pow(Math.pow(screenHeightInches, 2) + Math.pow(screenWidthInches, 2), 0.5);
        System.out.println("ScreenMetrics: Screen Diagonal = " + diagonal + " inches");
        // 8.5 and up is a large tablet, 7.5 and up a small tablet, 6.5 and up depends on aspect
        // ratio, 3.8 and up a large phone, below that a small phone.
        if (diagonal >= 8.5) {
            screenSize = ScreenSize.LARGE_TABLET;
        }
        else if (diagonal >= 7.5) {
            screenSize = ScreenSize.SMALL_TABLET;
        }
        else if (diagonal >= 6.5) {
            // Screens whose short side is at least half the long side count as small tablets.
            double ratio = (double) Math.min(screenWidthInches, screenHeightInches) / Math.max(screenWidthInches, screenHeightInches);
            // 4 by 6 inches (ratio 0.67) is a SMALL_TABLET; 3 by 6.5 inches (ratio 0.46) is a
            // LARGE_PHONE.
            if (ratio >= 0.50) {
                screenSize = ScreenSize.SMALL_TABLET;
            }
            else {
                screenSize = ScreenSize.LARGE_PHONE;
            }
        }
        else if (diagonal >= 3.8) {
            screenSize = ScreenSize.LARGE_PHONE;
        }
        else {
            screenSize = ScreenSize.SMALL_PHONE;
        }
        System.out.println("ScreenMetrics: Screen Type = " + getTypeName());
        // App.platform must be set through App.initialize before this runs.
        App.platform.getAnalytics().setUserProperty("screen_size", getTypeName());

        // Initialize derived attributes used to measure the screen layout.
        computeLayout();
    }

}
