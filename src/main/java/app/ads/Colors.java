package app.ads;

import app.ui.Color;

/**
 * The palette used to render the application color scheme (the theme).
 */
public abstract class Colors {

    /**
     * Default color palette, created in App.initialize.
     */
    public static Color
            white,
            black,
            brown,
            darkGray,
            gray,
            lightGray,
            paleGray,
            red,
            lightRed,
            darkRed,
            paleBlue,
            lightBlue,
            blue,
            darkBlue,
            paleGreen,
            green,
            darkGreen,
            ivory,
            offWhite,
            yellow,
            paleYellow,
            darkYellow,
            orange,
            darkOrange,
            magenta,
            buttonFill,
            buttonBorder;

    /**
     * Roles of the word finder's screen (PrileToView), created in App.initialize.
     */
    public static Color
            BACKGROUND,
            TEXT,
            HEADER,
            WORD,
            BUTTON_TEXT,
            KEYBOARD;

}
