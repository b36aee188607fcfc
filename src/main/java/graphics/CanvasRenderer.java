/*
 * Translates the app's abstract drawing calls (shapes, text, bitmaps, clipping, rotation) onto an
 * Android Canvas supplied through setCanvas, which must happen before any drawing. Calls that take
 * a Paint2 draw with the Android Paint unwrapped from it. The variants without one use the fill,
 * stroke and text paints cached by setFill, setStroke and setTextStyle. Outlines with odd stroke
 * widths are shifted by half a pixel so the line straddles pixel centres. Clipping and save push
 * canvas state that restoreClip or restore must pop in matching order.
 */
package graphics;

import app.android.resources.KindleDetector;
import app.ui.Align;
import app.ui.LineStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.Path2;
import app.ui.ShadowTextPainter;
import app.ui.Bitmap2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class CanvasRenderer extends ShadowTextPainter {
  private Canvas canvas;
  private Paint fillPaint;
  private Paint strokePaint;
  private Paint textPaint;
  private Paint bitmapPaint;
  private AndroidPaint fillAttr;
  private AndroidPaint strokeAttr;
  private AndroidPaint textAttr;
  /**
   * Set by setStroke to 0.5 for an odd stroke width, otherwise 0.
   */
  private float halfOffset;

  private Rect clipRect = new Rect();
  private Rect tempRect = new Rect();
  /**
   * Scratch bounds reused by the rectangle-based draw calls to avoid allocating; each call
   * overwrites all four edges before use.
   */
  private RectF scratchRect = new RectF();

  // odd-width strokes are shifted by half a pixel unless running on a Kindle Fire
  private boolean snapToHalfPixel = !KindleDetector.isKindleFire();

  /**
   * Pops the state pushed by clipRect, undoing that clip.
   */
  @Override
  public void restoreClip() {
    canvas.restore();
  }

  @Override
  public void clipRect(int ax, int ay, int awidth, int aheight) {
    // Saving first lets restoreClip undo the clip. Width and height become right and bottom edges,
    // so (10, 20, 30, 40) clips to x 10..40, y 20..60.
    canvas.save();
    canvas.clipRect(ax, ay, ax + awidth, ay + aheight);
  }

  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public void drawRoundRect(int left, int top, int width, int height, int rx, int ry, Paint2 attr) {
    float offset = 0;
    // Odd widths such as 1 or 3 get a 0.5 shift on every edge; for width 2 the remainder is 0 and
    // nothing moves.
    if (snapToHalfPixel && attr.getStrokeWidth() % 2 == 1) {
      offset = 0.5f;
    }
    scratchRect.left = left + offset;
    scratchRect.top = top + offset;
    scratchRect.right = left + width + offset;
    scratchRect.bottom = top + height + offset;
    canvas.drawRoundRect(scratchRect, rx, ry, ((AndroidPaint) attr).getPaint());
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2, Paint2 attr) {
    float offset = 0;
    // Unlike drawRoundRect, this shift does not check snapToHalfPixel.
    if (attr.getStrokeWidth() % 2 == 1) {
      offset = 0.5f;
    }
    if (attr.getLineStyle() != LineStyle.SOLID) {
      // Non-solid lines are drawn as a Path built on each call, without the half-pixel shift.
      Path path = new android.graphics.Path();
      path.moveTo(x1, y1);
      path.lineTo(x2, y2);
      canvas.drawPath(path, ((AndroidPaint) attr).getPaint());
    }
    else {
      canvas.drawLine(x1 + offset, y1 + offset, x2 + offset, y2 + offset, ((AndroidPaint) attr).getPaint());
    }
  }

  @Override
  public void drawOval(float left, float top, float width, float height, Paint2 attr) {
    scratchRect.left = left;
    scratchRect.top = top;
    scratchRect.right = left + width;
    scratchRect.bottom = top + height;
    canvas.drawOval(scratchRect, ((AndroidPaint) attr).getPaint());
  }

  @Override
  public void drawRect(int x, int y, int width, int height, Paint2 attr) {
    Paint paint = ((AndroidPaint) attr).getPaint();
    // Fills use exact integer edges; only outlines get the half-pixel shift for odd widths.
    if (attr.getPaintStyle() == PaintStyle.FILL) {
      canvas.drawRect(x, y, x + width, y + height, paint);
    } else {
      float offset = 0;
      if (attr.getStrokeWidth() % 2 == 1) {
        offset = 0.5f;
      }
      canvas.drawRect(x + offset, y + offset, x + width + offset, y + height + offset, paint);
    }
  }

  @Override
  public void drawPath(Path2 shape, Paint2 attr) {
    canvas.drawPath(((PathShape) shape).getPath(), ((AndroidPaint) attr).getPaint());
  }

  @Override
  public void strokeRoundRect(int left, int top, int width, int height, int rx, int ry) {
    float offset = 0;
    // Reads the paint cached by setStroke, so setStroke must run first.
    if (snapToHalfPixel && strokePaint.getStrokeWidth() % 2 == 1) {
      offset = 0.5f;
    }
    scratchRect.left = left + offset;
    scratchRect.top = top + offset;
    scratchRect.right = left + width + offset;
    scratchRect.bottom = top + height + offset;
    canvas.drawRoundRect(scratchRect, rx, ry, strokePaint);
  }

  @Override
  public void rotate(double angle, double centerX, double centerY) {
    canvas.rotate((float) angle, (float) centerX, (float) centerY);
	}

  @Override
  public void setStroke(Paint2 attr) {
    strokeAttr = (AndroidPaint) attr;
    halfOffset = (attr.getStrokeWidth() % 2 == 1) ? 0.5f : 0;
    strokePaint = strokeAttr.getPaint();
    // Anti-aliasing is switched off on the stroke paint, so outlines draw with hard pixel edges;
    // setFill does the same for the fill paint.
    strokePaint.setAntiAlias(false);
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    canvas.drawRect(x, y, x + width, y + height, fillPaint);
  }

  @Override
  public void fillRect(int x, int y, int width, int height, Paint2 attr) {
    canvas.drawRect(x, y, x + width, y + height, ((AndroidPaint) attr).getPaint());
  }

  @Override
  public void drawArc(float left, float top, float width, float height, float startAngle, float sweepAngle, Paint2 attr) {
    scratchRect.left = left;
    scratchRect.top = top;
    scratchRect.right = left + width;
    scratchRect.bottom = top + height;
    // Angles are truncated to whole degrees, so 45.9 becomes 45. Passing useCenter as true draws a
    // pie wedge joined to the oval's centre.
    canvas.drawArc(scratchRect, (int) startAngle, (int) sweepAngle, true, ((AndroidPaint) attr).getPaint());
  }

  @Override
  public void restore() {
    canvas.restore();
  }

  @Override
  public void setTextStyle(Paint2 attr) {
    textAttr = (AndroidPaint) attr;
    textPaint = textAttr.getPaint();
  }

  @Override
  public void setFill(Paint2 attr) {
    fillAttr = (AndroidPaint) attr;
    fillPaint = fillAttr.getPaint();
    fillPaint.setAntiAlias(false);
  }

  @Override
  public void drawBitmap(Bitmap2 image, int x, int y) {
    canvas.drawBitmap(((BitmapHolder) image).getBitmap(), x, y, bitmapPaint);
  }

  @Override
  public void drawText(String text, int x, int y, Paint2 attr) {
    Paint.Align align;
    AndroidPaint color = (AndroidPaint) attr;
    Paint paint = color.getPaint();

    int my;
    // When the paint can align by itself, right alignment is left to Android. The text align is
    // switched temporarily and the old value restored afterwards, so the shared Paint keeps its
    // setting; x stays the right edge.
    if (!color.needsManualAlign() && attr.getAlign() == Align.RIGHT) {
      align = paint.getTextAlign();
      paint.setTextAlign(Paint.Align.RIGHT);
      my = alignVertical(y, attr);
      canvas.drawText(text, x, my, paint);
      paint.setTextAlign(align);
    } else {
      // Otherwise alignHorizontal computes the start x for the requested alignment.
      x = alignHorizontal(x, text, attr);
      my = alignVertical(y, attr);
      canvas.drawText(text, x, my, paint);
    }
    // A bar takes precedence; the thin line is drawn only when there is no bar.
    if (attr.hasBar()) {
      drawBar(text, x, my, attr);
    } else if (attr.hasThinLine()) {
      drawThinLine(text, x, my, attr);
    }
  }

  @Override
  public void drawText(String text, int x, int y) {
    // Uses the cached text paint from setTextStyle with no alignment handling.
    canvas.drawText(text, x, y, textPaint);
  }

  @Override
  public void save() {
    canvas.save();
  }

  @Override
  public void fillRoundRect(int left, int top, int width, int height, int rx, int ry) {
    scratchRect.left = left;
    scratchRect.top = top;
    scratchRect.right = left + width;
    scratchRect.bottom = top + height;
    // Filled, so no half-pixel shift is applied, unlike strokeRoundRect.
    canvas.drawRoundRect(scratchRect, rx, ry, fillPaint);
  }

  @Override
  public Paint2 getPaint() {
    // Returns the attribute last passed to setTextStyle, or null if none was set.
    return textAttr;
  }

}
