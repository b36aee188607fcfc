/*
 * Shows a bordered vertical list of icon-and-label buttons as a panel placed just above or just
 * below an anchor widget. The constructor builds a ButtonRow, and initPaints sets the paints and
 * dp spacings. setAnchor, and setAnchorSide if needed, must come before setPosition. setPosition
 * runs layoutItems with the current width and height as limits, then places the panel and the
 * list. Layout sizes rows by screen class, shrinks them when the panel would leave the screen, and
 * widens every visible row to fit the longest label; touches go straight to the list.
 */
package app.dialog;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.pager.ButtonRow;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.TextLabel;
import app.ui2.Widget;

public class PanelLayout extends BaseView {
   private Align anchorSide;
   private Widget anchor;
   private int anchorX;
   private int anchorY;
   private int offsetX;
   private int offsetY;
   private int spacing;
   private int padding;
   private int gap;
   private ButtonRow itemList;
   private Paint2 strokePaint;
   private Paint2 fillPaint8;
   private int totalWidth;
   private int contentHeight;
   /**
    * Full panel height: contentHeight plus three paddings. It is also passed as the height
    * argument to drawRect.
    */
   private int offsetTop;
   private int itemWidth;

   public PanelLayout(Widget parent, int[] icons, String[] labels, ClickListener[] listeners) {
      super(parent);
      this.anchorSide = Align.TOP;
      this.itemList = new ButtonRow(parent, icons, labels, listeners);
      this.itemList.setChildrenStyle(ButtonShape.MODERN);
      this.itemList.setDivided(true);
      this.itemList.setTrailingGap(false);
      this.initPaints();
   }

   /**
    * Works out the row height, panel height and panel width within maxWidth by maxHeight, then
    * applies them to the list, this widget and each visible row. The item array must not be empty,
    * and at least one row must be visible whenever the height gets clamped.
    */
   private void layoutItems(int maxWidth, int maxHeight) {
      int icon = this.padding;
      ScreenMetrics m = App.platform.getScreenMetrics();
      ScreenMetrics.ScreenSize size = m.screenSize;
      // Row height is 70 dp on large tablets, 40 dp on small phones and 50 dp otherwise.
      int baseDp = ScreenMetrics.ScreenSize.LARGE_TABLET == size ? 70 : (ScreenMetrics.ScreenSize.SMALL_PHONE == size ? 40 : 50);
      int h = m.dpToPx(baseDp);
      TextLabel[] items = this.itemList.getChildren();

      // number of visible items
      int cx = items.length;
      for(int i = 0; i < items.length; ++i) {
         if (!items[i].isVisible()) {
            --cx;
         }
      }

      // Rows plus the gaps between them: 3 visible rows of 100 px with 8 px spacing give 3*108-8 =
      // 316.
      this.contentHeight = cx * (h + this.spacing) - this.spacing;
      this.offsetTop = this.contentHeight + 3 * icon;
      // TOP puts the panel's bottom at the anchor point. If the panel's top would sit closer than
      // one padding to the screen top, it is pinned there and the rows shrink to share the
      // remaining height.
      if (this.anchorSide == Align.TOP) {
         this.offsetY = this.anchor.getY() + this.anchorY - this.offsetTop;
         if (this.offsetY < icon) {
            this.offsetY = icon;
            this.offsetTop = this.anchor.getY() + this.anchorY;
            this.contentHeight = this.offsetTop - 3 * icon;
            // Inverts the contentHeight formula so the rows fill the clamped height; integer
            // division rounds the row height down.
            h = (this.contentHeight + this.spacing) / cx - this.spacing;
         }
      } else if (this.anchorSide == Align.BOTTOM) {
         // BOTTOM starts the panel at the anchor's lower edge. If the panel would run past
         // maxHeight, its height is cut to end one padding short of the limit.
         this.offsetY = this.anchor.getY() + this.anchorY + this.anchor.getHeight();
         if (this.offsetY + this.offsetTop > maxHeight) {
            this.offsetTop = maxHeight - this.offsetY - icon;
            this.contentHeight = this.offsetTop - 3 * icon;
            h = (this.contentHeight + this.spacing) / cx - this.spacing;
         }
      }

      TextLabel first = items[0];
      // cx is reused for the horizontal extras of a row: twice the first item's icon inset plus
      // its gap.
      cx = first.getIconInset() * 2 + first.getGap();
      Paint2 p = first.getTextPaint();
      // Labels are measured at half the final row height, so a shrunk row also narrows the panel.
      p.setTextSize(h / 2);
      int textWidth = 0;

      int index;
      for(index = 0; index < items.length; ++index) {
         if (items[index].isVisible()) {
            int t = p.measureText(items[index].getDisplayText());
            if (t > textWidth) {
               textWidth = t;
            }
         }
      }

      // Row width is the widest visible label plus a square the size of the row height plus both
      // corner radii.
      this.itemWidth = textWidth + h + 2 * first.getCornerRadius();
      this.totalWidth = this.itemWidth + 3 * icon + 2 * this.gap + cx;
      // When the panel is too wide, it takes maxWidth minus one padding and the rows give up the
      // difference.
      if (this.totalWidth > maxWidth) {
         this.totalWidth = maxWidth - icon;
         this.itemWidth = this.totalWidth - 3 * icon - 2 * this.gap - cx;
         this.offsetX = 0;
      }

      this.itemList.setFixedChildSize(h);
      this.itemList.setSize(this.totalWidth, this.offsetTop);
      super.setSize(this.totalWidth, this.offsetTop);

      for(index = 0; index < items.length; ++index) {
         if (items[index].isVisible()) {
            items[index].setWidth(this.itemWidth);
            items[index].setHeight(h, false);
         }
      }

   }

   @Override
   public void draw(Canvas2 canvas) {
      // The fill is drawn first and the border last, so the stroke sits on top of the list.
      canvas.drawRect(this.offsetX, this.offsetY, this.totalWidth, this.offsetTop, this.fillPaint8);
      this.itemList.draw(canvas);
      this.strokePaint.setStrokeWidth(this.padding);
      canvas.drawRect(this.offsetX, this.offsetY, this.totalWidth, this.offsetTop, this.strokePaint);
   }

   @Override
   public void setPosition(int x, int y) {
      // The x and y arguments are ignored. Layout uses this widget's current size as its limits,
      // and the position comes from the anchor.
      this.layoutItems(super.width, super.height);
      // Right-aligns the panel to the anchor point plus anchor.getWidth2(), and never lets it
      // start left of 0.
      this.offsetX = Math.max(0, this.anchor.getX() + this.anchorX - this.totalWidth + this.anchor.getWidth2());
      if (this.anchorSide == Align.TOP) {
         // Recomputed from the final height, so after a TOP clamp offsetTop equals the anchor
         // point and offsetY becomes 0.
         this.offsetY = this.anchor.getY() + this.anchorY - this.offsetTop;
      } else if (this.anchorSide == Align.BOTTOM) {
         this.offsetY = this.anchor.getY() + this.anchorY + this.anchor.getHeight();
      }

      // The widget and the list start inside the border: padding plus gap from the left, padding
      // from the top.
      x = this.offsetX + this.padding + this.gap;
      y = this.offsetY + this.padding;
      super.setPosition(x, y);
      this.itemList.setPosition(x, y);
   }

   @Override
   public void setSize(int width, int height) {
      super.setSize(width, height);
   }

   public Widget getAnchor() {
      return this.anchor;
   }

   public final TextLabel[] getItems() {
      return this.itemList.getChildren();
   }

   /**
    * Counts only visible rows, whereas getItems returns all of them.
    */
   public int getItemCount() {
      return this.itemList.countVisibleChildren();
   }

   public void setAnchorSide(Align side) {
      this.anchorSide = side;
   }

   public void setAnchor(Widget widget, int x, int y) {
      this.anchor = widget;
      this.anchorX = x;
      this.anchorY = y;
   }

   /**
    * The 3 dp padding serves as the border stroke width, the list's end inset and the layout
    * margin; the 4 dp spacing is also the list's gap unit.
    */
   public void initPaints() {
      this.itemList.applyTheme();
      this.itemList.setVertical(true);
      this.strokePaint = App.platform.createStyle();
      this.strokePaint.setStyle(PaintStyle.STROKE);
      this.strokePaint.setColor(Colors.black);
      this.fillPaint8 = App.platform.createStyle();
      this.fillPaint8.setStyle(PaintStyle.FILL);
      this.fillPaint8.setColor(Colors.white);
      ScreenMetrics m = App.platform.getScreenMetrics();
      this.padding = m.dpToPx(3);
      this.itemList.setEndInset(this.padding);
      this.gap = m.dpToPx(3);
      this.spacing = m.dpToPx(4);
      this.itemList.setGapUnit(this.spacing);
   }

   @Override
   public void onTouchEvent(TouchEvent event) {
      this.itemList.onTouchEvent(event);
   }
}
