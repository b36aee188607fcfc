/*
 * Draws a cross as two filled rectangles on a canvas rotated 45 degrees about (i, i2), then
 * restores the canvas so the rotation does not affect later drawing.
 */
package app.render;

import app.ui.Canvas2;
import app.ui.Paint2;

public abstract class CrossDrawer {
    public static void drawCross(Canvas2 canvas2, int i, int i2, int i3, int i4, boolean z, Paint2 paint2) {
        canvas2.save();
        canvas2.rotate(45.0d, i, i2);
        int i5 = i3 / 2;
        canvas2.drawRect(i - i5, i2, i5, i4, paint2);
        canvas2.drawRect(i - i4, i2 - i3, i4, i3, paint2);
        canvas2.restore();
    }
}
