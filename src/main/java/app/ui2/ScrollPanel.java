/*
 * Vertical scrolling container that shifts one content widget up by offset, clips it to the
 * panel's bounds and draws the fading thumb over it. setContent must be called before layout,
 * drawing or touch handling.
 */
package app.ui2;

import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui.TouchEvent;

public class ScrollPanel extends FadingScrollBar {
  private Widget content;
  protected int contentLength;
  protected int offset;
  
  public ScrollPanel(Widget parent) {
    super(parent, true);
  }
  
  protected void clampOffset() {
    // Keeps offset between 0 and contentLength minus height, for example 0 to 600 for 1000 in a
    // 400-pixel panel; content shorter than the panel is pinned at 0.
    if (offset > contentLength - height) {
      offset = contentLength - height;
    }
    if (offset < 0) {
      offset = 0;
    }
  }
  
  public void updateLength() {
    contentLength = content.getPreferredHeight();
  }
  
  public void scrollBy(int dy) {
    // A positive dy lowers offset and so moves the content down.
    offset -= dy;
    clampOffset();
    content.setPosition(posX, posY - offset);
  }
  
  public void setOffset(int offset) {
    this.offset = offset;
    clampOffset();
    content.setPosition(posX, posY - this.offset);
  }
  
  public final void setContent(Widget content) {
    this.content = content;
  }
  
  @Override
  public void draw(Canvas2 canvas) {
    super.paintBase(canvas);
    canvas.clipRect(posX, posY, width, height);
    content.draw(canvas);
    canvas.restore();

    super.paintThumb(canvas);
  }
  
  @Override
  public void setPosition(int posX, int posY) {
    super.setPosition(posX, posY);
    content.setPosition(posX, posY - offset);
    contentLength = content.getPreferredHeight();
  }
  
  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    content.setSize(width, height);
    contentLength = content.getPreferredHeight();
  }
  
  @Override
  public int getOffset() {
    return offset;
  }
  
  @Override
  public int getLength() {
    return contentLength;
  }
  
  @Override
  public void onTouchEvent(TouchEvent e) {
    super.onTouchEvent(e);
    // Move events scroll the content; other events inside the panel are passed on to the content.
    if (containsPoint(e.getCurrentX(), e.getCurrentY())) {
      if (e.isMove()) {
        scrollBy(e.getDeltaY());
        ScreenHolder.screens.requestRender();
      } else {
        content.onTouchEvent(e);
      }
    }
  }
}
