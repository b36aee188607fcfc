/*
 * Holds default text styling: white primary color, black secondary color and bold weight, all
 * public and changeable after construction.
 */
package app.crossword.market;

import app.ads.Colors;
import app.ui.Color;
import app.ui.FontStyle;

public class FontDefaults {

    public Color primaryFont;
    public Color secondaryFont;
    public FontStyle fontWeight;

    public FontDefaults() {
        primaryFont = Colors.white;
        secondaryFont = Colors.black;
        fontWeight = FontStyle.BOLD;
    }


}
