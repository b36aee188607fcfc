/*
 * An image the platform loads, which Canvas2 can draw or tile.
 */
package app.ui;

public interface Bitmap2 {
    int getWidth();

    int getHeight();
}
