/*
 * Wraps one child widget and fills its own area with a background colour. It lays the child out
 * inset by the padding on every side, and forwards drawing and all touch events to the child.
 */
package app.ui2;

import app.ui.Canvas2;
import app.ui.Color;
import app.ui.TouchEvent;

/**
 * Adds padding around content UI
 * (it appears as a container with background fill around the contained widget).
 */
public class PaddedWidget extends Widget {

   private int padding;
   private Widget child;
   
   public PaddedWidget( Widget content, int padding, Color background ) {
      super(content);
      this.child = content;
      this.padding = padding;
      super.setFillColor(background);
   }
   
   public int getMinWidth() {
      return child.getMinWidth() + 2 * padding; 
   }
   
   public void draw( Canvas2 g ) {
      super.draw(g);
      
      child.draw(g);
   }
   
   public void setPosition( int x, int y ) {
      super.setPosition(x, y);
      child.setPosition(x + padding, y + padding);
   }
   
   /**
    * The child loses twice the padding in each dimension. For example, 100x60 with padding 8 gives
    * the child 84x44.
    */
   public void setSize( int width, int height ) {
      super.setSize(width, height);
      child.setSize(width - 2 * padding, height - 2 * padding);
   }

   @Override
   public void onTouchEvent( TouchEvent event ) {
      // pass through
      child.onTouchEvent(event);
   }
   
}
