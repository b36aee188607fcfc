/*
 * Tracks one touch gesture: the first constructor opens a press, and moveTo and releaseAt advance
 * it, keeping the start, previous and current points and the summed travel. A pinch is built whole
 * by the second constructor and is finished at once. isTap and isSwipeWithin classify a release by
 * straight distance from the start or by summed travel, while consumed and finished are flags that
 * callers may set.
 */
package app.ui;

import app.ads.App;

public class TouchEvent {

    private TouchAction type = TouchAction.PRESS;
    private int currentX;
    private int currentY;

    private int startX;
    private int startY;

    private int prevX;
    private int prevY;


    /**
     * Tap radius in pixels, from 25 dp; the pinch constructor leaves it 0.
     */
    private int slop;

    private boolean consumed;
    private boolean finished;

    private boolean zoomIn;
    private int pinchScale;

    private boolean scaled;

    private PurchaseResult helpMode;
    /**
     * Sums of absolute per-move steps, not net displacement: 10 right then 10 left gives totalDx
     * 20 while distance() is 0; releaseAt adds nothing.
     */
    private int totalDx;
    private int totalDy;
    private long timestamp;

    /**
     * prevX and prevY stay 0 until the first move, so a fresh press reports getDeltaX equal to its
     * x.
     */
    public TouchEvent(int x, int y) {
        this.currentX = x;
        this.currentY = y;
        this.startX = x;
        this.startY = y;
        slop = App.platform.getScreenMetrics().dpToPx(25);
        finished = false;
    }

    public TouchEvent(boolean zoomIn, int scale, int centerX, int centerY) {
        type = TouchAction.PINCH;
        this.zoomIn = zoomIn;
        pinchScale = scale;
        scaled = true;
        currentX = centerX;
        currentY = centerY;
        startX = centerX;
        startY = centerY;
        finished = true;
    }

    public void moveTo(int x, int y) {
        type = TouchAction.MOVE;
        // The old current point becomes previous before the step is summed; each move clears
        // finished.
        prevX = currentX;
        prevY = currentY;
        currentX = x;
        currentY = y;

        totalDx += Math.abs(prevX - currentX);
        totalDy += Math.abs(prevY - currentY);
        finished = false;
    }

    public void setTimestamp(long when)
    {
        timestamp = when;
    }

    public void releaseAt(int x, int y) {
        type = TouchAction.RELEASE;
        prevX = currentX;
        prevY = currentY;
        currentX = x;
        currentY = y;
        finished = true;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public void setScaled(boolean value) {
        scaled = value;
    }

    /**
     * Straight line from start to current, e.g. (0,0) to (30,40) gives 50.
     */
    public double distance() {
        return Math.sqrt((currentX - startX) * (currentX - startX) + (currentY - startY)
                * (currentY - startY));
    }

    public int getStartDeltaY() {
        return Math.abs(startY - currentY);
    }

    public final PurchaseResult getHelpMode() {
        return helpMode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPrevX() {
        return prevX;
    }

    public int getPrevY() {
        return prevY;
    }

    public int getCenterX() {
        // Midpoint of start and current, not of previous.
        return (currentX + startX) / 2;
    }

    public int getCenterY() {
        return (currentY + startY) / 2;
    }

    public int getPointerCount()
    {
        // Any non-null helpMode alone makes this 2.
        return helpMode == null ? 1 : 2;
    }

    public final int getPinchScale() {
        return pinchScale;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public TouchAction getType() {
        return type;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getDeltaX() { return currentX - prevX; }

    public int getCurrentY() {
        return currentY;
    }

    public int getDeltaY() { return currentY - prevY; }

    public boolean isTap() {
        // Strictly below slop: with slop 50, a release exactly 50 away is not a tap.
        return isRelease() && distance() < slop;
    }

    public boolean isSwipeWithin(int maxTotalX, int maxTotalY) {
        // The X bound is inclusive and the Y bound exclusive.
        return isRelease() && totalDx <= maxTotalX && totalDy < maxTotalY;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public String toString() {
        switch (type) {
            case MOVE:
                return "Move (" + startX + "," + startY + ") (" + prevX + "," + prevY + ") to ("
                        + currentX + "," + currentY + ")";
            case PRESS:
                return "Press (" + currentX + "," + currentY + ")";
            case RELEASE:
                return "Release (" + startX + "," + startY + ")  (" + prevX + "," + prevY
                        + ") to (" + currentX + "," + currentY + ")";
            case PINCH:
                return "Pinch (" + zoomIn + "," + pinchScale + ")";
            default:
                break;
        }
        return "Non Event";
    }

    public boolean isMove() {
        return type == TouchAction.MOVE;
    }

    public final boolean isZoomIn() {
        return zoomIn;
    }

    public boolean isPress() {
        return type == TouchAction.PRESS;
    }

    public boolean isRelease() {
        return type == TouchAction.RELEASE;
    }

    public final void setHelpMode(PurchaseResult mode) {
        helpMode = mode;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
