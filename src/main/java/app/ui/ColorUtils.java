package app.ui;

import app.ads.App;

import java.util.HashMap;

/** Lighter and darker variants of a colour, for gradients and pressed states. */
public final class ColorUtils {
    private static final HashMap<String, Color> shades = new HashMap<String, Color>();

    private ColorUtils() {
    }

    /** adjustBrightness, kept until resetCache. */
    public static Color shade(Color color, double factor) {
        String key = color.getArgb() + "/" + factor;
        Color result = shades.get(key);
        if (result == null) {
            result = adjustBrightness(color, factor);
            shades.put(key, result);
        }
        return result;
    }

    /** The colour with red, green and blue multiplied by factor (at most 255), alpha kept. */
    public static Color adjustBrightness(Color color, double factor) {
        int argb = color.getArgb();
        return App.platform.createColor(argb >>> 24, scale(argb >> 16, factor), scale(argb >> 8, factor), scale(argb, factor));
    }

    public static void resetCache() {
        shades.clear();
    }

    private static int scale(int channel, double factor) {
        return (int) Math.min(255, Math.round((channel & 0xff) * factor));
    }
}
