package app.ui;

/** A colour made by the platform's createColor(alpha, red, green, blue). */
public interface Color {
    /** The colour packed as 0xAARRGGBB. */
    int getArgb();
}
