/*
 * Wraps an Android Bitmap so app code sees only its width and height, while Android-side drawing
 * unwraps it through getBitmap.
 */
package graphics;

import android.graphics.Bitmap;

import app.ui.Bitmap2;

/** An app.ui.Bitmap2 holding an Android Bitmap. */
public class BitmapHolder implements Bitmap2 {
    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
