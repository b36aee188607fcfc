package app.ui;

import app.ads.Colors;

/** The face colour of a checked toggle button. */
public final class ThemeImages {
    private ThemeImages() {
    }

    public static Color getFace() {
        return Colors.paleBlue;
    }
}
