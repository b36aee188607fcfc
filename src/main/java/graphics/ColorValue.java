package graphics;

import app.ui.Color;

/** An app.ui.Color held as an Android ARGB int. */
public class ColorValue implements Color {
    private final int argb;

    public ColorValue(int alpha, int red, int green, int blue) {
        argb = android.graphics.Color.argb(alpha, red, green, blue);
    }

    @Override
    public int getArgb() {
        return argb;
    }
}
