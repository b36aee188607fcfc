/*
 * Draws a bar filled with a vertical light-blue gradient that shows left, down and right triangles
 * in mode 1, or one centred up triangle in mode 2. Taps on those arrows become Direction calls on
 * the listener. setSize sets the padding, and setPosition then builds the gradient, the triangle
 * paths and the tap range from that padding and the current height, so setSize must run before
 * setPosition for the shapes to come out right.
 */
package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.ui.Canvas2;
import app.ui.ColorUtils;
import app.ui.Direction;
import app.ui.Path2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

public class ArrowBar extends Widget {
  /**
   * Mode 1 shows the left, down and right arrows and mode 2 only the up arrow; any other value
   * draws just the background and ignores taps.
   */
  private int mode = 1;
  private int arrowSize;
  private int padding;
  private Paint2 arrowPaint;
  private int hitRange;
  private Paint2 backgroundPaint;
  /**
   * Scratch arrays reused for each triangle's three corners before they are passed to createPath.
   */
  private int[] xPoints = new int[3];
  private int[] yPoints = new int[3];
  private Path2 upArrow;
  private Path2 downArrow;
  private Path2 leftArrow;
  private Path2 rightArrow;
  private ArrowListener listener;

  public ArrowBar(Widget parent) {
    super(parent);

    arrowPaint = App.platform.createStyle();
    arrowPaint.setStyle(PaintStyle.FILL);
    arrowPaint.setColor(Colors.black);

    backgroundPaint = App.platform.createStyle();
    backgroundPaint.setStyle(PaintStyle.FILL);
    backgroundPaint.setColor(Colors.black);
  }
  
  @Override
  public void draw(Canvas2 canvas) {
    canvas.drawRect(posX, posY, width, height, backgroundPaint);
    if (mode == 1) {
      canvas.drawPath(leftArrow, arrowPaint);
      canvas.drawPath(downArrow, arrowPaint);
      canvas.drawPath(rightArrow, arrowPaint);
    } else if (mode == 2) {
      canvas.drawPath(upArrow, arrowPaint);
    }
  }

  @Override
  public void setPosition(int posX, int posY) {
    super.setPosition(posX, posY);

    backgroundPaint.setGradient(
      ColorUtils.adjustBrightness(Colors.lightBlue, 1.1), posX, posY,
      ColorUtils.adjustBrightness(Colors.lightBlue, 0.7), posX, posY + height);

    // Arrows are square and fill the height minus padding on both sides. For example, height 40
    // and padding 8 give 24; with posX 0 and width 300 the centre arrow spans cl 138 to cr 162
    // with its tip at cx 150, while the right arrow runs from rRight 268 to rLeft 292.
    arrowSize = height - padding * 2;
    int left = posX + padding;
    int right = left + arrowSize;
    int cl = width / 2 + posX - arrowSize / 2;
    int cx = arrowSize / 2 + cl;
    int cr = cl + arrowSize;
    int rRight = posX + width - arrowSize - padding;
    int rLeft = rRight + arrowSize;
    int top = posY + padding;
    int cy = top + arrowSize / 2;
    int bottom = top + arrowSize;
    
    xPoints[0] = left; xPoints[1] = right; xPoints[2] = right;
    yPoints[0] = cy; yPoints[1] = top; yPoints[2] = bottom;
    leftArrow = App.platform.createPath(xPoints, yPoints);

    xPoints[0] = cl; xPoints[1] = cx; xPoints[2] = cr;
    yPoints[0] = top; yPoints[1] = bottom; yPoints[2] = top;
    downArrow = App.platform.createPath(xPoints, yPoints);

    xPoints[0] = cl; xPoints[1] = cx; xPoints[2] = cr;
    yPoints[0] = bottom; yPoints[1] = top; yPoints[2] = bottom;
    upArrow = App.platform.createPath(xPoints, yPoints);

    xPoints[0] = rRight; xPoints[1] = rLeft; xPoints[2] = rRight;
    yPoints[0] = top; yPoints[1] = cy; yPoints[2] = bottom;
    rightArrow = App.platform.createPath(xPoints, yPoints);
    
    // Each tap zone is three arrows wide, which is 72 in the example above.
    hitRange = arrowSize * 3;
  }
  
  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    ScreenMetrics m = App.platform.getScreenMetrics();
    padding = m.dpToPx(4);
  }
  
  public void setMode(int mode) {
    this.mode = mode;
  }
  
  public void setListener(ArrowListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void onTouchEvent(TouchEvent e) {
    if (!e.isTap()) {
      return;
    }
    int hitX = e.getCurrentX() - posX;
    int hitY = e.getCurrentY() - posY;
    // A tap also counts if it lands up to hitRange above the bar's top, not only inside the bar.
    if (hitX >= 0 && hitX <= width && hitY >= -hitRange && hitY <= height) {
      if (mode == 1) {
        // With width 300 and hitRange 72, the left zone is below 72, the down zone is above 114 up
        // to 186, and the right zone is above 228; taps in the gaps are left unconsumed.
        if (hitX < hitRange) {
          e.setConsumed(true);
          listener.onArrow(Direction.LEFT);
        } else if (hitX > width / 2 - hitRange / 2 && hitX <= width / 2 + hitRange / 2) {
          e.setConsumed(true);
          listener.onArrow(Direction.DOWN);
        } else if (hitX > width - hitRange) {
          e.setConsumed(true);
          listener.onArrow(Direction.RIGHT);
        }
      } else if (mode == 2) {
        if (hitX > width / 2 - hitRange / 2 && hitX <= width / 2 + hitRange / 2) {
          e.setConsumed(true);
          listener.onArrow(Direction.UP);
        }
      }
    }
  }
}
