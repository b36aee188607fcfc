package app.grid;

import app.ads.App;
import app.ads.Colors;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.FadingScrollBar;
import app.ui2.Widget;

/**
 * A vertically scrolling list of rows, drawn and touched row by row by the subclass.
 * Rows are as high as getRowHeight(), or as getRowHeight(row) where rows differ, with spacing between them.
 */
public abstract class GridView extends FadingScrollBar {
  // the area the rows are drawn in
  protected int viewLeft;
  protected int viewWidth;
  protected int viewHeight;
  // height of the row being drawn
  protected int cellHeight;
  // gap between two rows
  protected int spacing;
  protected Paint2 dividerPaint;
  private int scrollOffset;
  private boolean focusable;
  private BaseScreen returnScreen;

  public GridView(Widget parent) {
    super(parent, true);
    dividerPaint = App.platform.createStyle();
    dividerPaint.setStyle(PaintStyle.FILL);
    dividerPaint.setColor(Colors.gray);
  }

  protected abstract int getRowCount();

  // y is the top of the row on the screen
  protected abstract void drawRow(Canvas2 canvas, int row, int y);

  // x is on the screen, y from the top of the row
  public void handleTouch(int row, int x, int y) {
  }

  public int getRowHeight() {
    return App.platform.getScreenMetrics().dpToPxVertical(40);
  }

  public int getRowHeight(int row) {
    return getRowHeight();
  }

  public void onSizeChanged(int width, int height) {
    viewWidth = width;
    viewHeight = height;
  }

  // keeps the scroll position within the rows after they or the size changed
  public void layoutRows() {
    int max = getLength() - height;
    if (scrollOffset > max) {
      scrollOffset = max;
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public void refreshRows() {
    layoutRows();
    ScreenHolder.screens.requestRender();
  }

  public void scrollToRow(int row) {
    scrollOffset = 0;
    for (int i = 0; i < row && i < getRowCount(); i++) {
      scrollOffset += getRowHeight(i) + spacing;
    }
    layoutRows();
  }

  // the number of rows that fit in the view from the top
  public int getVisibleRowCount() {
    int count = 0;
    int bottom = 0;
    for (int i = 0; i < getRowCount(); i++) {
      bottom += getRowHeight(i);
      if (bottom > height) {
        break;
      }
      count++;
      bottom += spacing;
    }
    return count;
  }

  public void setFocusable(boolean focusable) {
    this.focusable = focusable;
  }

  public void setReturnScreen(BaseScreen screen) {
    returnScreen = screen;
  }

  public BaseScreen getReturnScreen() {
    return returnScreen;
  }

  @Override
  public void setPosition(int posX, int posY) {
    super.setPosition(posX, posY);
    viewLeft = posX;
  }

  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    onSizeChanged(width, height);
  }

  @Override
  public void draw(Canvas2 canvas) {
    paintBase(canvas);
    canvas.clipRect(posX, posY, width, height);
    int y = posY - scrollOffset;
    int count = getRowCount();
    for (int i = 0; i < count && y < posY + height; i++) {
      cellHeight = getRowHeight(i);
      if (y + cellHeight > posY) {
        drawRow(canvas, i, y);
      }
      y += cellHeight + spacing;
    }
    canvas.restoreClip();
    paintThumb(canvas);
  }

  @Override
  public void onTouchEvent(TouchEvent e) {
    super.onTouchEvent(e);
    if (!containsPointer(e)) {
      return;
    }
    if (e.isMove()) {
      scrollOffset -= e.getDeltaY();
      layoutRows();
      ScreenHolder.screens.requestRender();
    } else if (e.isTap()) {
      int y = posY - scrollOffset;
      int count = getRowCount();
      for (int i = 0; i < count; i++) {
        int rowHeight = getRowHeight(i);
        if (e.getCurrentY() < y + rowHeight) {
          if (e.getCurrentY() >= y) {
            handleTouch(i, e.getCurrentX(), e.getCurrentY() - y);
            if (focusable) {
              ScreenHolder.screens.requestRender();
            }
          }
          break;
        }
        y += rowHeight + spacing;
      }
    }
  }

  @Override
  public int getOffset() {
    return scrollOffset;
  }

  @Override
  public int getLength() {
    int length = 0;
    int count = getRowCount();
    for (int i = 0; i < count; i++) {
      length += getRowHeight(i) + (i > 0 ? spacing : 0);
    }
    return length;
  }
}
