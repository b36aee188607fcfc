/*
 * Shows one of two icons depending on a checked flag. The image the parent loads from the first
 * path stands for checked. The unchecked image is loaded at the widget's size. The widget
 * registers itself as its own click listener, so each click flips the flag and reports the new
 * state to the toggle listener.
 */
package app.ui2;

import app.ads.App;
import app.ui.Bitmap2;
import app.ui.Canvas2;

public class ToggleIconWidget extends ImageWidget implements Toggleable, ClickListener {

   private String uncheckedIconPath;
   private Bitmap2 uncheckedIcon;
   private Bitmap2 checkedIcon;
   private boolean checked;
   private ToggleStateListener toggleListener;
   
   public ToggleIconWidget(Widget parent, String checkedIconPath, String uncheckedIconPath, ToggleStateListener listener) {
      super(parent, checkedIconPath);
      setListener(this);
      this.uncheckedIconPath = uncheckedIconPath;
      this.toggleListener = listener;
   }
   
   public void draw( Canvas2 g ) {
      super.draw(g);
      drawImage(g, checked ? checkedIcon : uncheckedIcon);
   }

   @Override
   public void onClick(ClickableWidget clicked) {
      checked = !checked;
      if (toggleListener != null) {
         toggleListener.onToggled(this, checked);
      }
   }
   
   @Override
   public void setListener(ToggleStateListener listener) {
      this.toggleListener = listener;
   }
   
   public void setSize( int width, int height ) {
      super.setSize(width, height);
      // Both icons are set only here, so setSize must run before drawing. The unchecked image is
      // reloaded only when its dimensions differ from the new size.
      checkedIcon = image;
      if (uncheckedIcon == null || uncheckedIcon.getWidth() != width || uncheckedIcon.getHeight() != height)
         uncheckedIcon = App.platform.loadImage(uncheckedIconPath, width, height);
   }

   @Override
   public void setChecked(boolean checked) {
      this.checked = checked; 
   }
   
   public boolean isChecked() {
      return checked;
   }

}
