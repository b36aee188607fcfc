package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.game.view.ScreenHolder;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

/**
 * A button with an icon, a text, an optional background fill
 * and an optional selection dialog.
 */
public class TextButton extends Widget implements SelectionListener {

   /**
    * Layout depends on centered and on narrow. Narrow puts the icon above the text, and wide puts
    * them in a row.
    */
   protected boolean centered;    // icon drawn over the whole button, text centered
   private OptionDialog selection; // options (values, names or item count)
   private Paint2 borderPaint;
   protected int iconSize;
   private Bitmap2 icon;
   private Bitmap2 cachedIcon;  // icon as loaded, used by restoreIcon()
   private String selectedText; // text of the currently selected item
   private Paint2 fillPaint5;
   protected TextWidget labelWidget;  // text displayed in the button
   private int textHeight;
   private int iconX;
   private String label;   // image path of the icon
   private boolean sizeFixed;
   private boolean autoShrink = true;
   private ButtonClickHandler clickHandler;

   public static interface ButtonClickHandler {

      void onActivated( TextButton button );

   }

   /**
    * Label scale in centered mode. A value of 0 makes the label fill the whole button.
    */
   private double normalScale = 0.95;
   private double scale = normalScale;
   
   public TextButton(Widget parent, String text) {
      super(parent);
      this.label = text;
      borderPaint = App.platform.createStyle();
      borderPaint.setColor(Colors.black);
      borderPaint.setStyle(PaintStyle.STROKE);
      fillPaint5 = App.platform.createStyle();
      fillPaint5.setColor(Colors.paleGreen);
      fillPaint5.setStyle(PaintStyle.FILL);
      labelWidget = new TextWidget(this);
      labelWidget.setShrinkToFit(true);
      labelWidget.setAlignment(Align.LEFT);
      labelWidget.setFillColor(null);
   }

   /**
    * Sets the button to be centered: the icon covers the whole button, the fill is drawn as an ellipse
    * and the text is centered.
    */
   public void setCentered( boolean centered ) {
      this.centered = centered;
      // Override label style
      labelWidget.setTextColor(Colors.white);
   }

   public void setText( String text ) {
      this.selectedText = text;
      labelWidget.setText(text);
      
      if (!sizeFixed) {
         // Very short texts are drawn at a smaller scale
         normalScale = (text.length() <= 2 ) ? 0.85 : 0.95;
         // Re-layout happens only on a change, which avoids reloading the icon.
         if (normalScale != scale) {
            scale = normalScale;
            // Re-layout with the new scale
            setSize(width, height);
            setPosition(posX, posY);
         }
      }
   }

   public void setTextColor( Color value ) {
      labelWidget.setTextColor(value);
   }
   
   /**
    * Sets the fill color of the button.
    * 
    * If set to null, there will be no fill.
    */
   public void setFillColor2( Color val ) {
      if (val == null) {
         fillPaint5 = null;
      }
      else {
         fillPaint5 = App.platform.createStyle();
         fillPaint5.setColor(val);
         fillPaint5.setStyle(PaintStyle.FILL);
      }
   }

   /**
    * Sets the icon for the button.
    */
   public void setIcon( Bitmap2 icon ) {
      this.icon = icon;
   }

   public void setClickHandler( ButtonClickHandler listener ) {
      this.clickHandler = listener;
   }

   public void setAutoShrink( boolean autoShrink ) {
      this.autoShrink = autoShrink;
   }

   @Override
   public void onItemSelected( int selectedIndex ) {
      selection.setSelectedIndex(selectedIndex);
      this.selectedText = selection.getItemLabel(selectedIndex);
      labelWidget.setText(selectedText);
      if (clickHandler != null)
         clickHandler.onActivated(this);
      
      // Refresh the selection dialog on screen
      ScreenHolder.screens.requestFocusFor(selection);
   }

   private boolean narrow;

   public void draw( Canvas2 g ) {
      if (!centered) {
         // Corner radius is 1.5 or 2 times the stroke width. For example, a 4 px stroke gives 6 or
         // 8.
         int radius = narrow ? (int)(iconSize * 1.5) : 2 * iconSize;
         if (fillPaint5 != null)
            g.drawRoundRect(posX, posY, width, height, radius, radius, fillPaint5);
   
         g.drawRoundRect(posX, posY, width - iconSize / 2, height - iconSize / 2, radius, radius, borderPaint);
         g.drawBitmap(icon, iconX, posY + radius);
      }
      else {
         if (fillPaint5 != null)
            g.drawOval(posX + width / 4, posY + height / 4, width / 2, height / 2, fillPaint5);
         g.drawBitmap(icon, posX, posY);
      }
      
      labelWidget.draw(g);
   }

   public void setPosition( int x, int y ) {
      super.setPosition(x, y);

      int radius = narrow ? (int)(iconSize * 1.5) : 2 * iconSize;

      if (centered) {
         // With scale 0 the label fills the button from its top-left corner.
         if (scale != 0d) {
            // text shifted
            labelWidget.setPosition(x + (width - labelWidget.getWidth2()) / 2, y + (height - labelWidget.getHeight()) / 2);
         }
         else {
            labelWidget.setPosition(x, y);
         }
      }
      else {
         if (narrow) {
            // Narrow layout centers the icon horizontally, since textHeight is its side, and
            // places the label below the middle.
            iconX = x + (width - textHeight) / 2;
            labelWidget.setPosition(x + radius, y + height / 2 + iconSize);
         }
         else {
            iconX = x + radius;
            // In the wide layout the label starts to the right of the icon area.
            labelWidget.setPosition(x + height - radius, y + radius);
         }
      }
   }

   public void setSize( int width, int height ) {
      super.setSize(width, height);
      // A zero size skips layout, so no icon is loaded at size 0.
      if (width == 0 || height == 0)
         return;
   
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      // Narrow applies only below 0.7 inch and while autoShrink is set.
      narrow = autoShrink && metrics.pxToInches(width) < 0.7;
   
      // iconSize is the 2 dp stroke width. Padding and radius scale from it.
      iconSize = metrics.dpToPx(2);
      borderPaint.setStrokeWidth(iconSize);
      int textPadding = narrow ? 3 * iconSize : 4 * iconSize;
      
      // textHeight is also the icon side. For example, height 60 with a 4 px stroke gives 24 when
      // narrow and 44 when wide.
      textHeight = centered ? height : (narrow ? (height - textPadding) / 2 : height - textPadding);
      
      // Reloads only when the height changes. cachedIcon keeps the loaded icon for restoreIcon
      // after setIcon.
      if (icon == null || icon.getHeight() != textHeight) {
         cachedIcon = icon = App.platform.loadImage(label, textHeight, textHeight);
      }
      
      if (centered) {
         labelWidget.setMargin(0);
         if (scale != 0d) {
            labelWidget.setSize((int)(width * scale), (int)(height * scale));
         }
         else {
            labelWidget.setSize(width, height);
         }
         
         labelWidget.setAlignment(Align.CENTER);
      }
      // Row aligned
      else {
         if (narrow) {
            labelWidget.setSize(width - textPadding, height / 2);
            labelWidget.setAlignment(Align.CENTER);
         }
         else {
            // The label gets the width left after the square icon area.
            labelWidget.setSize(width - height, height - textPadding);
            labelWidget.setAlignment(Align.LEFT);
         }
      }
   }

   /**
    * Valid only after setItemCount, setItemValues or setItemNames, since selection is null before.
    */
   public int getSelectedIndex() {
      return selection.getSelectedIndex();
   }

   public Bitmap2 getIcon() {
      return icon;
   }

   public boolean isCentered() {
      return centered;
   }
   
   /**
    * Returns to normalScale, allows setText to rescale again and re-lays out.
    */
   public void resetScale() {
      this.scale = normalScale;
      sizeFixed = false;
      setSize(width, height);
      setPosition(posX, posY);
   }

   public void restoreIcon() {
      icon = cachedIcon;
   }
   
   /**
    * Fixes the scale so setText no longer changes it. Only the label is re-laid out.
    */
   public void setScale(double v) {
      this.scale = v;
      sizeFixed = true;
      labelWidget.setSize((int)(width * v), (int)(height * v));
      labelWidget.setPosition(posX + (width - labelWidget.getWidth2()) / 2, posY + (height - labelWidget.getHeight()) / 2);
   }

   public void setOption( int index, int value ) {
      selection.setItemValue(index, value);
   }

   /**
    * Sets label for option at @p valueIndex.
    */
   public void setOptionLabel( int valueIndex, String label ) {
      this.selection.setItemLabel(valueIndex, label);
   }

   /**
    * Selects an option from presets (by index). Changes currently displayed text on button.
    */
   public void selectOption( int index ) {
      selection.setSelectedIndex(index);
      this.selectedText = selection.getItemLabel(selection.getSelectedIndex());
      labelWidget.setText(selectedText);
   }

   @Override
   public void onTouchEvent( TouchEvent event ) {
      if (!event.isTap() || !containsPointer(event))
         return;
      
      // A selection dialog takes precedence over the click handler.
      if (selection != null) {
         // Translate button position to content layer coordinates before showing the dialog
         Widget root = ScreenHolder.screens; 
         // destY is the distance from the button's bottom to the root's bottom.
         int destX = root.width;
         int destY = root.height - posY - height;
         ScreenHolder.screens.showSizedPopupAtOffset(selection, destX, destY);
      }
      else if (clickHandler != null) {
         clickHandler.onActivated(this);
      }
   }

   /**
    * Values take precedence over names, and names over a count. A negative selectedIndex keeps the
    * dialog default and leaves the label unchanged.
    */
   private void rebuildSelection( int itemCount, String[] itemNames, int[] itemValues, int selectedIndex ) {
      // Selection options
      this.selection = (itemValues != null) ? new OptionDialog(this, itemValues, this)
                     : (itemNames != null) ? new OptionDialog(this, itemNames, this)
                     : new OptionDialog(this, itemCount, this);
      
      if (selectedIndex >= 0)
         this.selection.setSelectedIndex(selectedIndex);

      this.selection.setCompact(true);
      this.selection.setAnchorWidget(this);
      this.selection.setLayoutMode(2);
      this.selection.setMinWidth(0);
      this.selection.setInvertColors(true);
      
      // Sync label text from selected option
      if (selectedIndex >= 0) {
         selectedText = selection.getItemLabel(selection.getSelectedIndex());
         labelWidget.setText(selectedText);
      }
   }

   /**
    * Uses auto-generated count options in the selection.
    */
   public void setItemCount( int itemCount ) {
      rebuildSelection(itemCount, null, null, -1);
   }

   /**
    * Sets options in combo by values.
    */
   public void setItemValues( int[] itemValues, int selectedIndex ) {
      rebuildSelection(itemValues.length, null, itemValues, selectedIndex);
   }

   /**
    * Sets options in combo by names.
    */
   public void setItemNames( String[] itemNames, int selectedIndex ) {
      rebuildSelection(itemNames.length, itemNames, null, selectedIndex);
   }

}
