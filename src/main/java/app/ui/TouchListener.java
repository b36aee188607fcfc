/*
 * Something that is handed each touch event through onTouchEvent.
 */
package app.ui;

public interface TouchListener {
    void onTouchEvent(TouchEvent event);
}
