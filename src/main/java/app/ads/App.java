/*
 * Holds the platform services in a static field. During initialize it fills every Colors field
 * through that platform's createColor, then sets the catalog theme's primary font to black. Until
 * initialize runs, platform and all colors stay null, so it must be called before any code reads
 * them.
 */
package app.ads;

import app.crossword.market.GameCatalog;

/**
 * Contains static access to global services available to the application.
 */
public abstract class App {

    /**********************************/
    /*       Global services          */
    /**********************************/

    // Implementation of platform-specific services.
    public static PlatformServices platform;

    /**********************************/
    /*            Methods             */
    /**********************************/

    public static void initialize(PlatformServices platformServices) {
        // Assigned first because every following line calls createColor through this field.
        App.platform = platformServices;
        // Arguments are alpha, red, green, blue. Alpha 255 makes each color fully opaque, so (255,
        // 255, 255, 255) is opaque white.
        Colors.white = App.platform.createColor(255, 255, 255, 255);
        Colors.black = App.platform.createColor(255, 0, 0, 0);
        Colors.brown = App.platform.createColor(255, 101, 67, 33);
        Colors.darkGray = App.platform.createColor(255, 80, 80, 80);
        Colors.gray = App.platform.createColor(255, 127, 127, 127);
        Colors.lightGray = App.platform.createColor(255, 200, 200, 200);
        Colors.paleGray = App.platform.createColor(255, 220, 220, 220);
        Colors.darkRed = App.platform.createColor(255, 127, 0, 0);
        Colors.red = App.platform.createColor(255, 255, 0, 0);
        Colors.lightRed = App.platform.createColor(255, 255, 120, 120);
        Colors.paleGreen = App.platform.createColor(255, 127, 255, 127);
        Colors.darkGreen = App.platform.createColor(255, 0, 127, 0);
        Colors.green = App.platform.createColor(255, 0, 255, 0);
        Colors.ivory = App.platform.createColor(255, 255, 255, 230);
        Colors.offWhite = App.platform.createColor(255, 245, 245, 245);
        Colors.yellow = App.platform.createColor(255, 255, 255, 0);
        Colors.paleYellow = App.platform.createColor(255, 242, 255, 122);
        Colors.darkYellow = App.platform.createColor(255, 210, 210, 0);
        Colors.orange = App.platform.createColor(255, 255, 165, 0);
        Colors.darkOrange = App.platform.createColor(255, 255, 100, 0);
        Colors.magenta = App.platform.createColor(255, 255, 0, 255);
        Colors.darkBlue = App.platform.createColor(255, 0, 0, 127);
        Colors.blue = App.platform.createColor(255, 0, 0, 255);
        Colors.paleBlue = App.platform.createColor(255, 212, 240, 255);
        Colors.lightBlue = App.platform.createColor(255, 208, 208, 255);
        Colors.buttonFill = App.platform.createColor(255, 230, 230, 230);
        Colors.buttonBorder = App.platform.createColor(255, 0, 127, 255);
        // Screen role colors repeat palette values: BACKGROUND uses the same components as white,
        // and HEADER those of lightBlue. Each still comes from its own createColor call.
        Colors.BACKGROUND = App.platform.createColor(255, 255, 255, 255);
        Colors.TEXT = App.platform.createColor(255, 0, 0, 0);
        Colors.HEADER = App.platform.createColor(255, 208, 208, 255);
        Colors.WORD = App.platform.createColor(255, 0, 0, 127);
        Colors.BUTTON_TEXT = App.platform.createColor(255, 0, 0, 0);
        Colors.KEYBOARD = App.platform.createColor(255, 127, 127, 127);
        // Must run after black is created above, otherwise the theme would receive null.
        GameCatalog.themeStyle.primaryFont = Colors.black;
    }

}
