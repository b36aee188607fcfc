/*
 * Callback receiving new text and a flag marking it as still being typed.
 */
package app.ui2;

public interface TextChangeListener {
   void onTextChanged(String text, boolean typing);
}
