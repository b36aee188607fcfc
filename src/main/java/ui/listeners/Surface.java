/*
 * A scrollable element with a visibility flag and a readable height.
 */
package ui.listeners;

public interface Surface {
    void scrollBy(int dx, int dy);

    void scrollTo(int x, int y);

    int getHeight();

    boolean isVisible();

    void setVisible(boolean visible);
}
