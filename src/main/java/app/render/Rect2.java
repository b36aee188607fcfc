/*
 * Mutable integer rectangle given by its top-left corner and its size.
 */
package app.render;

public class Rect2 {
    public int height;
    public int width;
    public int x;
    public int y;

    /**
     * Half-open test: with x 0 and width 10, column 9 is inside and column 10 is not. The same
     * holds for y and height.
     */
    public boolean contains(int i, int i2) {
        int i3 = this.x;
        if (i >= i3 && i < i3 + this.width) {
            int i4 = this.y;
            if (i2 >= i4 && i2 < i4 + this.height) {
                return true;
            }
        }
        return false;
    }
}
