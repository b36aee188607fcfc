package app.ui2;

import app.ads.App;
import app.ui.Bitmap2;
import app.ui.Canvas2;

public class ToggleIconWidget extends ImageWidget implements Toggleable, ClickListener {

   private String iconPath;
   private Bitmap2 uncheckedIcon;
   private Bitmap2 checkedIcon;
   private boolean checked;
   private ToggleStateListener listener2;
   
   public ToggleIconWidget(Widget parent, String initiallyUncheckedIcon, String checkedIcon, ToggleStateListener listener) {
      super(parent, initiallyUncheckedIcon);
      setListener(this);
      this.iconPath = checkedIcon;
      this.listener2 = listener;
   }
   
   public void draw( Canvas2 g ) {
      super.draw(g);
      drawImage(g, checked ? checkedIcon : uncheckedIcon);
   }

   @Override
   public void onClick(ClickableWidget clicked) {
      checked = !checked;
      if (listener2 != null) {
         listener2.onToggled(this, checked);
      }
   }
   
   @Override
   public void setListener(ToggleStateListener listener) {
      this.listener2 = listener;
   }
   
   public void setSize( int width, int height ) {
      super.setSize(width, height);
      checkedIcon = image;
      if (uncheckedIcon == null || uncheckedIcon.getWidth() != width || uncheckedIcon.getHeight() != height)
         uncheckedIcon = App.platform.loadImage(iconPath, width, height);
   }

   @Override
   public void setChecked(boolean checked) {
      this.checked = checked; 
   }
   
   public boolean isChecked() {
      return checked;
   }

}
