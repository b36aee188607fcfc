package app.ui;

/** The second pointer of a two-finger touch (pinch zoom): its action, its previous and its current position. */
public class PurchaseResult {
    private final TouchAction action;
    private final int startX, startY, endX, endY;

    public PurchaseResult(TouchAction action, int startX, int startY, int endX, int endY) {
        this.action = action;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public TouchAction getAction() {
        return action;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
