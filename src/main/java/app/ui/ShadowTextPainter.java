/*
 * Implements the composite drawing calls of Canvas2 using basic calls it does not define itself:
 * drawText, fillRect, clipRect, drawBitmap and restoreClip. Shadowed text swaps the paint colour
 * to the shadow colour for four offset copies and restores it before the final copy; bars and
 * lines are placed from the text size, and rows, columns and tiles are laid out with integer
 * arithmetic.
 */
package app.ui;

public abstract class ShadowTextPainter implements Canvas2 {

    protected boolean enabled = false;

    private int add(int a, int b) {
        return a + b;
    }

    private int subtract(int a, int b) {
        return a - b;
    }

    private int sum(int a, int b) {
        return a + b;
    }

    private int difference(int a, int b) {
        return a - b;
    }

    @Override
    public void drawShadowed(String text, int x, int y) {

        Paint2 paint = getPaint();
        if (paint.getShadowColor() == null) {
            drawText(text, x, y);
            return;
        }

        Color baseColour = paint.getColor();

        // shadow drawn at the four diagonal offsets, then the text on top
        paint.setColor(paint.getShadowColor());

        // The four copies at x±1, y±1 form a one pixel outline behind the copy drawn last.
        drawText(text, difference(x, 1), subtract(y, 1));
        drawText(text, difference(x, 1), sum(y, 1));
        drawText(text, add(x, 1), subtract(y, 1));
        drawText(text, add(x, 1), sum(y, 1));

        paint.setColor(baseColour);

        drawText(text, x, y);
    }

    protected int alignHorizontal(int x, String text, Paint2 paint) {
        // Moves x left by the full text width for right alignment or by half of it for centre; a
        // 40 pixel wide text centred at 100 starts at 80.
        return x - (paint.getAlign() == Align.CENTER ? paint.measureText(text) / 2
                : paint.getAlign() == Align.RIGHT ? paint.measureText(text) : 0);
    }

    protected int shiftUp(int y, Paint2 paint) {
        // Truncates, so text size 16 moves y up 6 pixels.
        return y - (int)(paint.getTextSize() * 0.375);
    }

    protected int shiftDown(int y, Paint2 paint) {
        return y + (int)(paint.getTextSize() * 0.1);
    }

    protected int alignVertical(int y, Paint2 paint) {
        // Unlike shiftUp this rounds: at text size 16, centre adds 6 and top adds 12 (11.52
        // rounded); any other alignment keeps y.
        return paint.getVerticalAlign() == Align.CENTER ? y + (int)Math.round(paint.getTextSize() * 0.375)
                : paint.getVerticalAlign() == Align.TOP ? y + (int)Math.round(paint.getTextSize() * 0.72) : y;
    }

    protected void drawBar(String text, int x2, int y, Paint2 paint) {
        /*
         * Draws a bar across the text at about mid height, in the bar colour if one is set.
         */
        int width = paint.measureText(text);
        // Bar thickness is 15 percent of the text size but never below 2, so size 16 gives 2 and
        // size 40 gives 6; the bar is centred on y after shiftUp.
        int y2 = Math.max(2, (int)(paint.getTextSize() * 0.15));
        y = shiftUp(y, paint);

        if (paint.getBarColor() != null) {
            Color baseColour = paint.getColor();
            paint.setColor(paint.getBarColor());
            fillRect(x2, y - y2 / 2, width, y2, paint);
            paint.setColor(baseColour);
        }
        else
            fillRect(x2, y - y2 / 2, width, y2, paint);
    }

    protected void drawThinLine(String text, int x2, int y, Paint2 paint) {
        /*
         * Draws a one pixel line just below the text.
         */
        int width = paint.measureText(text);
        y = shiftDown(y, paint);

        fillRect(x2, y, width, 1, paint);
    }

    @Override
    public void drawRow(int x, int y, int height, int width, int total, Paint2 paint) {

        // Splits the width into 2*total+1 equal slots and fills every second one, putting half the
        // leftover pixels in the left margin. Width 100 with total 3 gives slots of 14, leftover
        // 2, and bars at x+15, x+43 and x+71; total 0 draws nothing.
        int notches = (2 * total) + 1;
        int cellWidth = width / notches;
        int baseWidth = width - (notches * cellWidth);
        int xWas = x + cellWidth + (baseWidth / 2);
        y -= height / 2;

        for (int i = 0; i < total; ++i) {
            fillRect(xWas, y, cellWidth, height, paint);
            xWas += 2 * cellWidth;
        }
    }

    @Override
    public void drawTiled(Bitmap2 bitmap, int x, int y, int width, int height, Paint2 paint) {

        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();
        // Rounds up so the last tile reaches the edge, e.g. width 100 with 32 pixel tiles needs 4;
        // the clip trims the overhang and restoreClip undoes it.
        int across = (int)(Math.ceil(width / (double)bw));
        int down = (int)(Math.ceil(height / (double)bh));

        clipRect(x, y, width, height);
        for (int i = 0; i < across; ++i) {
            for (int j = 0; j < down; ++j) {
                drawBitmap(bitmap, x + (i * bw), y + (j * bh));
            }
        }
        restoreClip();
    }

    @Override
    public void drawShadowedWith(String text, int x, int y, Paint2 paint) {
        if (paint.getShadowColor() == null) {
            drawText(text, x, y, paint);
            return;
        }

        Color baseColour = paint.getColor();
        paint.setColor(paint.getShadowColor());

        drawText(text, difference(x, 1), subtract(y, 1), paint);
        drawText(text, difference(x, 1), sum(y, 1), paint);
        drawText(text, add(x, 1), subtract(y, 1), paint);
        drawText(text, add(x, 1), sum(y, 1), paint);
        paint.setColor(baseColour);
        drawText(text, x, y, paint);
    }

    @Override
    public void drawColumn(int x, int y, int width, int height, int total, Paint2 paint) {

        int notches = (2 * total) + 1;
        // Vertical twin of drawRow: the slots run down the height, and x is the column's centre
        // line.
        int cellHeight = height / notches;
        int baseHeight = height - (notches * cellHeight);
        int yWas = y + cellHeight + (baseHeight / 2);
        x -= width / 2;

        for (int i = 0; i < total; ++i) {
            fillRect(x, yWas, width, cellHeight, paint);
            yWas += 2 * cellHeight;
        }
    }
}
