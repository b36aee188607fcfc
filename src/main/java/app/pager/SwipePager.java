/*
 * A widget with two modes. In page mode it shows one current page from a grid of rowCount by
 * columnCount pages; a drag picks a neighbour page, moveTarget and applyOffset slide both pages
 * with the finger, and a release past half a page plus spacing commits the move and notifies the
 * listener. In list mode it stacks all items vertically, scrolls them through a clamped
 * scrollOffset, draws dashed dividers in the gaps and routes taps by vertical offset. setItems,
 * and setColumnCount in page mode, must be called before touches arrive, since the grid maths
 * divide by columnCount.
 */
package app.pager;

import app.ads.App;
import app.ads.Colors;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.LineStyle;
import app.ui.TouchEvent;
import app.ui2.Widget;

import java.util.ArrayList;

public class SwipePager extends Widget {
   private ArrayList items;
   private Widget currentView;
   private Widget targetView;
   private int currentIndex;
   private int targetIndex;
   private boolean horizontal;
   private boolean reverse;
   private boolean hasTarget;
   private Paint2 dividerPaint;
   private int spacing;
   private int dividerInset;
   private int rowCount;
   private int columnCount;
   private int scrollOffset;
   private boolean listMode;
   private int contentLength;
   private PageChangeListener listener;

   public SwipePager(Widget parent) {
      super(parent);
      this.initStyle();
   }

   /**
    * A negative drag means forward (next column, or next row with +columnCount) and a positive
    * drag means back. With columnCount 3 and currentIndex 4 (row 1, column 1), a left drag targets
    * 5 and an upward drag targets 7 if rowCount exceeds 2. A target off the grid or past the item
    * list leaves no target.
    */
   private void moveTarget(int distance) {
      this.targetIndex = -1;
      this.reverse = distance < 0;
      // pages form a grid of rowCount x columnCount, stored row by row
      int rem = this.currentIndex % this.columnCount;
      int index = this.currentIndex / this.columnCount;
      if(this.horizontal) {
         if(this.reverse && rem < this.columnCount - 1) {
            this.targetIndex = this.currentIndex + 1;
         } else if(!this.reverse && rem > 0) {
            this.targetIndex = this.currentIndex - 1;
         }
      } else if(this.reverse && index < this.rowCount - 1) {
         this.targetIndex = this.currentIndex + this.columnCount;
      } else if(!this.reverse && index > 0) {
         this.targetIndex = this.currentIndex - this.columnCount;
      }

      this.targetView = this.targetIndex != -1 && this.targetIndex < this.items.size()?(Widget)this.items.get(this.targetIndex):null;
      this.applyOffset(distance);
      this.hasTarget = this.targetView != null;
   }

   /**
    * Without a target the current page snaps back. Otherwise the target sits one page plus spacing
    * beyond the current one, and both move by distance: width 300, spacing 40 and distance -100
    * put the current page at posX-100 and the target at posX+240.
    */
   private void applyOffset(int distance) {
      if(this.targetView == null) {
         this.currentView.setPosition(this.posX, this.posY);
      } else if(this.horizontal) {
         this.currentView.setPosition(this.posX + distance, this.posY);
         if(this.reverse) {
            this.targetView.setPosition(this.posX + this.width + distance + this.spacing, this.posY);
         } else {
            this.targetView.setPosition(this.posX - this.width + distance - this.spacing, this.posY);
         }
      } else {
         this.currentView.setPosition(this.posX, this.posY + distance);
         if(this.reverse) {
            this.targetView.setPosition(this.posX, this.posY + this.height + distance + this.spacing);
         } else {
            this.targetView.setPosition(this.posX, this.posY - this.height + distance - this.spacing);
         }
      }

   }

   private void initStyle() {
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      // The gap depends on listMode, so setListMode runs this again.
      this.spacing = metrics.dpToPx(this.listMode?12:40);
      this.dividerPaint = App.platform.createStyle();
      this.dividerPaint.setStyle(PaintStyle.STROKE);
      this.dividerPaint.setStrokeWidth(metrics.dpToPx(6));
      this.dividerPaint.setLineStyle(LineStyle.DASHED);
      this.dividerPaint.setColor(Colors.black);
      this.dividerInset = metrics.dpToPx(10);
   }

   /**
    * Resets the scroll when the content fits, then stacks items from -scrollOffset, each item's
    * preferred height plus spacing apart. It uses contentLength from the last setPosition, which
    * computes it after laying out.
    */
   private void layoutItems() {
      if(this.items == null) {
         return;
      }

      if(this.contentLength <= this.height) {
         this.scrollOffset = 0;
      }

      int offset = -this.scrollOffset;

      for(int i = 0; i < this.items.size(); ++i) {
         ((Widget)this.items.get(i)).setPosition(this.posX, this.posY + offset);
         offset += ((Widget)this.items.get(i)).getPreferredHeight() + this.spacing;
      }

   }

   @Override
   public void draw(Canvas2 dc) {
      super.draw(dc);
      // Keeps sliding pages and scrolled items inside the pager's bounds.
      dc.clipRect(this.posX, this.posY, this.width, this.height);
      if(this.listMode) {
         for(int i = 0; i < this.items.size(); ++i) {
            if(i != 0) {
               // Each divider sits midway in the gap above its item, so none is drawn above the
               // first.
               int y = ((Widget)this.items.get(i)).getY() - this.spacing / 2;
               dc.drawLine(this.posX + this.dividerInset, y, this.posX + this.width - this.dividerInset, y, this.dividerPaint);
            }

            ((Widget)this.items.get(i)).draw(dc);
         }
      } else if(this.hasTarget) {
         this.currentView.draw(dc);
         this.targetView.draw(dc);
      } else if(this.currentView != null) {
         this.currentView.draw(dc);
      }

      dc.restoreClip();
   }

   @Override
   public void setPosition(int x, int y) {
      super.setPosition(x, y);
      // During a drag the current page keeps its dragged position.
      if(!this.hasTarget && this.currentView != null) {
         this.currentView.setPosition(x, y);
      }

      // contentLength is the sum of item heights plus one spacing per gap: three items of 100 with
      // spacing 12 give 324.
      if(this.listMode) {
         this.layoutItems();
         this.contentLength = 0;

         for(int i = 0; i < this.items.size(); ++i) {
            if(i > 0) {
               this.contentLength += this.spacing;
            }

            this.contentLength += ((Widget)this.items.get(i)).getPreferredHeight();
         }
      }

   }

   @Override
   public void setSize(int width, int height) {
      // On Swing the styles are rebuilt so that pixel sizes are recomputed.
      if(App.platform.getPlatformType() == PlatformType.SWING) {
         this.initStyle();
      }

      // A height change invalidates the scroll range, so scrolling restarts from the top.
      if(height != this.height) {
         this.scrollOffset = 0;
      }

      super.setSize(width, height);
      if(this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            ((Widget)this.items.get(i)).setSize(width, height);
         }
      }

   }

   public int getColumnCount() {
      return this.columnCount;
   }

   public int getSpacing() {
      return this.spacing;
   }

   public void resetScroll() {
      this.scrollOffset = 0;
   }

   public void setCurrentView(Widget view) {
      this.currentView = view;
      // The index is -1 when the view is not in the item list.
      this.currentIndex = this.items.indexOf(view);
      this.currentView.setPosition(this.posX, this.posY);
   }

   public void setListMode(boolean listMode) {
      this.listMode = listMode;
      // List mode forces vertical stacking and forward direction; turning it off changes nothing
      // else here.
      if(listMode) {
         this.initStyle();
         this.horizontal = false;
         this.reverse = true;
         this.scrollOffset = 0;
         this.layoutItems();
      }

   }

   public void setListener(PageChangeListener listener) {
      this.listener = listener;
   }

   public void setColumnCount(int columnCount) {
      this.columnCount = columnCount;
   }

   @Override
   public void onTouchEvent(TouchEvent event) {
      // Keeps the old offset so that relayout happens only when a scroll actually moves.
      int delta = this.scrollOffset;
      if(!this.listMode) {
         if(event.isMove()) {
            int dx = event.getCurrentX() - event.getStartX();
            int dy = event.getCurrentY() - event.getStartY();
            if(this.hasTarget) {
               int p;
               if(this.horizontal) {
                  p = dx;
               } else {
                  p = dy;
               }

               // A drag that changes sign picks a new neighbour; one in the same direction only
               // repositions the pages.
               if(this.reverse != p < 0) {
                  this.moveTarget(p);
               } else {
                  this.applyOffset(p);
               }
            } else {
               // Drags under 10 px on both axes are ignored until the axis can be chosen by the
               // larger movement.
               if(Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                  return;
               }

               this.horizontal = Math.abs(dx) > Math.abs(dy);
               this.moveTarget(this.horizontal?dx:dy);
            }
         } else if(event.isRelease() && this.hasTarget && !this.listMode) {
            this.hasTarget = false;
            int dx = event.getCurrentX() - event.getStartX();
            int dy = event.getCurrentY() - event.getStartY();
            // Commits only past half a page plus spacing: with width 300 and spacing 40, |dx| must
            // exceed 170. Otherwise the current page snaps back.
            if(this.horizontal && Math.abs(dx) > (this.width + this.spacing) / 2 || !this.horizontal && Math.abs(dy) > (this.height + this.spacing) / 2) {
               this.currentIndex = this.targetIndex;
               this.currentView = this.targetView;
               if(this.listener != null) {
                  this.listener.onPageChanged(this.currentView);
               }
            }

            this.targetView = null;
            this.currentView.setPosition(this.posX, this.posY);
         } else if(this.currentView.containsPointer(event)) {
            this.currentView.onTouchEvent(event);
         }
      } else if(event.isMove() && this.contentLength > this.height) {
         // Clamped to the range 0 to contentLength-height: with content 324 and height 200 the
         // offset stays within 0 to 124.
         this.scrollOffset -= event.getDeltaY();
         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         } else if(this.scrollOffset > this.contentLength - this.height) {
            this.scrollOffset = this.contentLength - this.height;
         }

         if(delta != this.scrollOffset) {
            this.layoutItems();
            ScreenHolder.screens.requestFocusFor(this.getParent());
         }
      } else if(event.isTap() && this.containsPointer(event)) {
         // Converts the tap into a content offset and walks the items, subtracting each height
         // plus spacing. A tap in a gap goes negative and lands on the next item.
         int offset = event.getCurrentY() - this.posY + this.scrollOffset;

         for(int i = 0; i < this.items.size(); ++i) {
            int heightItem = ((Widget)this.items.get(i)).getPreferredHeight();
            if(offset < heightItem) {
               ((Widget)this.items.get(i)).onTouchEvent(event);
               event.setConsumed(true);
               return;
            }

            offset -= heightItem + this.spacing;
         }
      }

   }

   public void setRowCount(int rowCount) {
      this.rowCount = rowCount;
   }

   public void setItems(ArrayList items) {
      this.items = items;
      // Page mode makes the first item current, so the list must not be empty.
      if(this.listMode) {
         this.scrollOffset = 0;
         this.layoutItems();
      } else {
         this.currentIndex = 0;
         this.currentView = (Widget)items.get(0);
      }

   }
}
