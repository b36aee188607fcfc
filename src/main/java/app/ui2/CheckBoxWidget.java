/*
 * Draws a box with a rounded outline whose checked flag flips on each tap inside its bounds and
 * can also be set directly. When checked, a cross is drawn inside the outline.
 */
package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.render.CrossDrawer;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

public class CheckBoxWidget extends Widget {

   private boolean checked;
   private Paint2 strokePaint;
   private Paint2 fillPaint10;
   private int strokeWidth = App.platform.getScreenMetrics().dpToPx(2);

   public CheckBoxWidget(Widget parent) {
      super(parent);
      
      fillPaint10 = App.platform.createStyle();
      fillPaint10.setColor(Colors.black);
      strokePaint = App.platform.createStyle();
      strokePaint.setColor(Colors.black);
      strokePaint.setStyle(PaintStyle.STROKE);
      strokePaint.setStrokeWidth(strokeWidth);
   }

   public void draw( Canvas2 g ) {
      // The box is inset by half the stroke and shrunk by the full stroke so the line stays inside
      // the widget. For example, a 4 px stroke starts 2 px in and makes the box 4 px narrower.
      int adjust = strokeWidth / 2;
      g.drawRoundRect(posX + adjust, posY + adjust, width - strokeWidth, height - strokeWidth, width / 8, width / 8, strokePaint);
      if (checked) {
         // The cross size is 70% of the width. It is anchored 45% across and below the vertical
         // middle by 30% of that size.
         int crossSize = (int)(width * 0.7);
         CrossDrawer.drawCross(g, posX + (int)(width * 0.45), posY + height / 2 + (int)(crossSize * 0.3), crossSize, (int)(width * 0.15), false, fillPaint10);
      }
   }

   public boolean isChecked() {
      return checked;
   }

   public void setChecked( boolean checked ) {
      this.checked = checked;
   }
   
   public void onTouchEvent( TouchEvent event ) {
      if (event.isTap() && containsPointer(event)) {
         checked = !checked;
      }
   }
}
