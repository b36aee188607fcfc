package app.ui2;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import keypad.KeyboardActions;
import keypad.KeypadController;

/**
 * Single-line field edited through the keypad host. cursorPos is an index from 0 to text length.
 * When supportsWordCase() is false, touch and draw treat it as counted from the end of the text.
 */
public class EditableTextField extends Widget implements KeyboardActions {

   private Cancellable blinkTimer;
   private boolean caretVisible; // caret is shown while the field is being edited
   private boolean caretPhase; // caret blinking phase
   private KeypadController focusHost;
   
   private Paint2 borderPaint;
   private int padding; // horizontal inset of the border
   private int iconMargin; // horizontal margin of the text and the clear button

   private String text = "";
   private int cursorPos;
   private int textX; // screen X coord of text start
   private Paint2 cursorPaint;
   private int cursorY; // screen Y coord of caret start
   private int cursorHeight;
   private Paint2 textPaint;
   private String hint;
   private boolean enabled = true;
   private ImageWidget clearButton;
   
   private TextChangeListener listener;
   private int debounceMs = 0;
   /**
    * Last text waiting for the deferred final notification, or null when none is waiting.
    */
   private String pendingText;
   private Cancellable commitTask;
   
   public EditableTextField(Widget parent, KeypadController host) {
      super(parent);
      this.focusHost = host;
      textPaint = App.platform.createStyle();
      textPaint.setVerticalAlign(Align.CENTER);
      borderPaint = App.platform.createStyle();
      borderPaint.setColor(Colors.gray);
      borderPaint.setStyle(PaintStyle.STROKE);
      borderPaint.setStrokeWidth(App.platform.getScreenMetrics().dpToPx(2));
      cursorPaint = App.platform.createStyle();
      cursorPaint.setColor(Colors.blue);
      cursorPaint.setStyle(PaintStyle.STROKE);
      cursorPaint.setStrokeWidth(2);
      setFillColor(Colors.white);
      padding = App.platform.getScreenMetrics().dpToPx(2);
      iconMargin = padding + App.platform.getScreenMetrics().dpToPx(5);
      clearButton = new ImageWidget(this, "text/remove_all_text.png");
   }
   
   /**
    * With debounceMs 0 the listener gets (text, false) at once. Otherwise every change sends
    * (text, true), and one (text, false) with the latest text follows after debounceMs.
    */
   private void commitText(String newText) {
      this.text = newText;
      if (listener != null) {
         if (debounceMs == 0) {
            listener.onTextChanged(newText, false);
         }
         else {
            synchronized (this) {
               listener.onTextChanged(newText, true);
               // Cancelling the earlier task restarts the delay, so rapid typing produces one
               // final notification.
               if (commitTask != null)
                  commitTask.cancel();
               
               pendingText = newText;
               commitTask = App.platform.schedule(new DeferredTextNotifier(), debounceMs, true);
            }
         }
      }
   }
   
   public void setHint( String s ) {
      hint = s;
   }
   
   /**
    * Sets the debounce in milliseconds. 0 disables debounce and the text is submitted immediately in commitText().
    * If not 0, the listener is notified of the final text once the delay has passed.
    */
   public final void setDebounceMs(int ms) {
      this.debounceMs = ms;
   }
   
   public void setTextListener(TextChangeListener listener) {
      this.listener = listener;
   }
   
   /**
    * Does not notify the listener. Null becomes empty, and the cursor moves to the end.
    */
   public void setText( String text ) {
      if (text == null)
         text = "";
      
      this.text = text;
      this.cursorPos = text.length();
   }
   
   @Override
   public void onEnter() {
   }

   @Override
   public void onBackspace() {
      // Editing is not allowed while the field is disabled
      if (!enabled)
         return;

      // Removes the character before the cursor. For example, "abc" with cursor 2 becomes "ac"
      // with cursor 1.
      if (text.length() > 0 && cursorPos > 0) {
         String newText;
         if (cursorPos == text.length())
            newText = text.substring(0, text.length() - 1);
         else if (cursorPos == 1)
            newText = text.substring(cursorPos, text.length());
         else
            newText = text.substring(0, cursorPos - 1) + text.substring(cursorPos, text.length());
         
         cursorPos--;
         commitText(newText);
      }
   }

   public void draw( Canvas2 g ) {
      super.draw(g);
      
      // One pixel is kept off the width and height so the right and bottom stroke edges stay
      // inside.
      final int border = 1; // for render
      
      // draw bound rectangle
      int contentWidth = width - padding * 2 - border; // drawn width
      g.drawRoundRect(posX + padding, posY, contentWidth, height - border, height / 6, height / 6, borderPaint);
      
      // draw text
      int len = text.length();
      if (len > 0) {
         // clip text to the field
         textPaint.setColor(Colors.black);
         // While enabled, the clip stops before the clear button so text does not run under it. It
         // is paired with the restore() below.
         g.clipRect(posX + padding, posY, contentWidth - ((enabled) ? clearButton.getWidth2() : 0), height - border);
         g.drawText(text, posX + iconMargin, posY + height / 2, textPaint);
         g.restore();
      }
      else if (hint != null) {
         final int textSize = textPaint.measureText(hint);
         // The hint must fit between the margins on both sides. Only a hint that is too wide
         // shrinks its font.
         final int fieldTextWidth = width - iconMargin * 2;
         final int originalSize = textPaint.getTextSize();
         
         if (fieldTextWidth < textSize) {
            // measure how much font size is appropriate
            TextFitter.fitFontSize(hint, fieldTextWidth, originalSize - 1, textPaint);
         }
         
         textPaint.setColor(Colors.lightGray);
         g.drawText(hint, posX + iconMargin, posY + height / 2, textPaint);
         // This must run after drawing, otherwise the typed text would inherit the shrunken hint
         // size.
         textPaint.setTextSize(originalSize); // restore original size
      }
      
      // draw cursor
      if (caretVisible && caretPhase) {
         // Converts the stored position back to an offset from the start for measuring.
         int cursorPos0 = (LanguageManager.getInstance().getLanguage().supportsWordCase()) ? cursorPos : text.length() - cursorPos;
         
         if (cursorPos0 == text.length()) {
            // draw caret at the end of the text
            int caretX = textX + ((text.length() > 0) ? textPaint.measureText(text) : 0); // caret screen X (0 if text empty)
            // The caret is not drawn once it reaches the clear button or the right edge.
            if (caretX < posX + width - ((enabled) ? clearButton.getWidth2() : 0)) {
               g.drawLine(caretX, cursorY, caretX, cursorY + cursorHeight, cursorPaint);
            }
         }
         else {
            // draw in the beginning or in the middle
            int caretX = textX + ((text.length() > 0) ? textPaint.measureText(text.substring(0, cursorPos0)) : 0); // caret screen X (0 if text empty)
            if (caretX < posX + width - ((enabled) ? clearButton.getWidth2() : 0)) {
               g.drawLine(caretX, cursorY, caretX, cursorY + cursorHeight, cursorPaint);
            }
         }
      }
      
      if (enabled && text.length() > 0) {
         clearButton.draw(g); // draw clear button
      }
   }
   
   /**
    * Starts the 500 ms blink timer only once. caretPhase starts true so the caret shows
    * immediately.
    */
   public void onShow() {
      // Editing is not allowed while the field is disabled
      if (!enabled)
         return;
      
      caretVisible = true;
      caretPhase = true;
      if (blinkTimer == null)
         blinkTimer = App.platform.scheduleRepeating(new CaretBlinkTask(), 500, true);
   }

   public void setPosition( int x, int y ) {
      super.setPosition(x, y);
      textX = x + iconMargin;
      // Depends on cursorHeight from setSize, so setSize must run first. For example, height 40
      // gives cursorHeight 24 and cursorY at y + 8.
      cursorY = y + ((height - cursorHeight) / 2); // caret screen top
      if (enabled)
         clearButton.setPosition(x + width - iconMargin - clearButton.getWidth2(), y + (height - clearButton.getHeight()) / 2);
   }

   /**
    * Text is half the height, the caret 60%, the clear button a square of 75%. For example, height
    * 40 gives 20, 24 and 30.
    */
   public void setSize( int width, int height ) {
      super.setSize(width, height);
      textPaint.setTextSize((int)(height * 0.5));
      cursorHeight = (int)(height * 0.6);
      // Size of the clear text button
      width = (int)(height * 0.75);
      if (enabled)
         clearButton.setSize(width, width);
   }

   /**
    * Stops the timer and hides the caret. A disabled field ignores this.
    */
   public void onBlur() {
      // Editing is not allowed while the field is disabled
      if (!enabled)
         return;
      
      if (blinkTimer != null) {
         blinkTimer.cancel();
         blinkTimer = null;
      }
      caretVisible = false;
   }
   
   @Override
   public void onCharTyped( char c ) {
      // Editing is not allowed while the field is disabled
      if (!enabled)
         return;

      // Inserts at the cursor. For example, "ac" with cursor 1 and 'b' gives "abc" with cursor 2.
      String newText;
      if (cursorPos == text.length())
         newText = text + Character.toString(c);
      else if (cursorPos == 0)
         newText = Character.toString(c) + text;
      else
         newText = text.substring(0, cursorPos) + Character.toString(c) + text.substring(cursorPos);
      cursorPos++;
      commitText(newText);
   }
   
   public int getCursorPos() {
      return cursorPos;
   }
   
   /**
    * Sends the pending text once. Clearing pendingText makes a second run do nothing.
    */
   class DeferredTextNotifier implements DelayedAction {
      public void run2() {
         String textToSubmit = null;
         
         synchronized (this) {
            if (pendingText != null) {
               textToSubmit = pendingText;
               commitTask = null;
               pendingText = null;
            }
         }
         
         if (textToSubmit != null) {
            listener.onTextChanged(textToSubmit, false);
         }
      }
   }
   
   /**
    * Toggles the caret every tick and stops its own timer once the field is hidden.
    */
   private class CaretBlinkTask implements DelayedAction {

      public void run2() {
         if (!isVisible()) {
            if (blinkTimer != null) {
               blinkTimer.cancel();
               blinkTimer = null;
            }
            return;
         }
         
         // toggle caret blinking phase
         caretPhase = !caretPhase;
         ScreenHolder.screens.requestFocusFor(EditableTextField.this);
      }
      
   }
   
   @Override
   public void onTouchEvent(TouchEvent event) {
      if (!containsPointer(event)) {
         return;
      }
     
      if (event.isTap() && enabled) {
         // check if the clear button is pressed
         if (text.length() > 0 && clearButton.containsPointer(event)) {
            // clear text
            text = "";
            cursorPos = 0;
            commitText("");
            if (!caretVisible)
               focusHost.setActiveField(this);
         }
         else {
            // The first tap opens the keypad. A tap on an inactive field makes it active, and a
            // tap on the active field moves the cursor.
            if (focusHost.isOpen()) {
               if (focusHost.getActiveField() == this) {
                  // Calculate cursor position where text will be inserted
                  int x = event.getCurrentX() - posX - iconMargin; // x to find position in text
                  int xWidth = textPaint.measureText(text); // text pixel width
                  if (x <= 0) {
                     // Clicked before the text
                     cursorPos = 0;
                  }
                  else if (x <= xWidth) {
                     // Find the character under the touch point
                     for (int i = 1; i <= text.length(); i++) {
                        if (x < textPaint.measureText(text.substring(0, i))) {
                           cursorPos = i - 1;
                           break;
                        }
                     }
                  }
                  else {
                     // Clicked after text
                     cursorPos = text.length();
                  }
                  
                  // Stores the position counted from the end, matching draw.
                  if (!LanguageManager.getInstance().getLanguage().supportsWordCase())
                     cursorPos = text.length() - cursorPos;
               }
               else { // if field is not active, select on it
                  focusHost.setActiveField(this);
               }
            }
            else {
               focusHost.openFor(this);
            }
         }
      }
   }

   public String getText() {
      return text;
   }

   public final boolean isCaretVisible() {
      return caretVisible;
   }

   /**
    * Callers must keep the value within 0 to text length, because the edit and draw substrings
    * rely on it.
    */
   public void setCursorPos( int cursorPos ) {
      this.cursorPos = cursorPos;
   }
   
   /**
    * Call this before setSize and setPosition, since the clear button is laid out only while
    * enabled.
    */
   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
   
}
