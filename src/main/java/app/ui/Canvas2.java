package app.ui;

/** The drawing surface every screen draws on; the Android side is graphics.CanvasRenderer. */
public interface Canvas2 {
    void clipRect(int x, int y, int width, int height);

    void restoreClip();

    void save();

    void restore();

    void rotate(double angle, double centerX, double centerY);

    void drawText(String text, int x, int y, Paint2 paint);

    /** Draws with the paint set by setTextStyle. */
    void drawText(String text, int x, int y);

    void drawShadowed(String text, int x, int y);

    void drawShadowedWith(String text, int x, int y, Paint2 paint);

    void drawBitmap(Bitmap2 bitmap, int x, int y);

    void drawTiled(Bitmap2 bitmap, int x, int y, int width, int height, Paint2 paint);

    void drawRect(int x, int y, int width, int height, Paint2 paint);

    void fillRect(int x, int y, int width, int height, Paint2 paint);

    /** Fills with the paint set by setFill. */
    void fillRect(int x, int y, int width, int height);

    void drawRoundRect(int x, int y, int width, int height, int rx, int ry, Paint2 paint);

    /** Outlines with the paint set by setStroke. */
    void strokeRoundRect(int x, int y, int width, int height, int rx, int ry);

    /** Fills with the paint set by setFill. */
    void fillRoundRect(int x, int y, int width, int height, int rx, int ry);

    void drawLine(int x1, int y1, int x2, int y2, Paint2 paint);

    void drawOval(float x, float y, float width, float height, Paint2 paint);

    void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, Paint2 paint);

    void drawPath(Path2 path, Paint2 paint);

    void drawRow(int x, int y, int height, int width, int total, Paint2 paint);

    void drawColumn(int x, int y, int width, int height, int total, Paint2 paint);

    void setStroke(Paint2 paint);

    void setFill(Paint2 paint);

    void setTextStyle(Paint2 paint);

    /** The paint set by setTextStyle. */
    Paint2 getPaint();
}
