package app.ui2;

import app.ads.App;
import app.render.BrushSetup;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.TouchEvent;

/**
 * Renders an image in a square area (shrinking it if needed).
 * If there is space left after scaling, it is distributed equally
 * at the top and the bottom (or distributed equally at the left and right).
 */
public class SquareImageWidget extends Widget {

   private Object imageSource;
   private Bitmap2 image; // image loaded at the square's side length
   private int offsetX;
   private int offsetY;
   private Bitmap2 scaledImage;
   private BrushSetup paint = new BrushSetup();
   private String foregroundImagePath; // path to the image
   
   public SquareImageWidget( Widget parent ) {
      super(parent);
   }
   
   /**
    * A path takes precedence over imageSource. Returns null when neither is set.
    */
   private Bitmap2 loadImage( int size ) {
      if (foregroundImagePath != null) {
        return App.platform.loadImage(foregroundImagePath, size, size);
      }
      else if (imageSource != null) {
        return App.platform.createImage(imageSource, size, size);
      }
      
      return null;
   }
   
   /**
    * Draws the image centered in the widget.
    */
   public void draw( Canvas2 g ) {
      super.draw(g);
      // Nothing is drawn until an image has loaded.
      if (image == null)
         return;
      
      g.drawBitmap(image, posX + offsetX, posY + offsetY);
   }
   
   public void setSize( int width, int height ) {
      super.setSize(width, height);
      // The side is the shorter edge, and leftover space on the longer edge is split evenly. For
      // example, 100x60 gives side 60 and offsetX 20.
      int imageSide = Math.min(width, height);
      // Reloads only when the side changed, so repeated layouts reuse the bitmap.
      if (image == null || image.getWidth() != imageSide)
         image = loadImage(imageSide);
      
      if (imageSide == width) {
         offsetX = 0;
         offsetY = (height - imageSide) / 2;
      }
      else {
         offsetX = (width - imageSide) / 2;
         offsetY = 0;
      }
      
      // clear scaled image cache
      scaledImage = null;
   }

   public void setImagePath2( String s ) {
      foregroundImagePath = s;
      imageSource = null;
      int imageSide = Math.min(width, height);
      // Width and height are 0 before the first setSize, so loading waits for it.
      image = imageSide > 0 ? loadImage(imageSide) : null;
   }
   
   public void onTouchEvent( TouchEvent event ) {
      if (!containsPointer(event))
         return;
      
      event.isTap();
   }
}
