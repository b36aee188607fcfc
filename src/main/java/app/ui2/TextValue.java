/*
 * Holds a value, an int or a String, with its display text and a click listener.
 */
package app.ui2;

public class TextValue 
{
   public Object value;
   public String text;
   public ClickListener listener;

   public TextValue(int value, String text, ClickListener listener) 
   {
      this.value = value;
      this.text = text;
      this.listener = listener;
   }
   
   public TextValue(String value, String text, ClickListener listener) 
   {
      this.value = value;
      this.text = text;
      this.listener = listener;
   }
}
