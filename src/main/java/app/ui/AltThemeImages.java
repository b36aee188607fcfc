package app.ui;

import app.ads.Colors;

/** The text colour of a checked toggle button outside the pro version. */
public final class AltThemeImages {
    private AltThemeImages() {
    }

    public static Color getFace() {
        return Colors.darkBlue;
    }
}
