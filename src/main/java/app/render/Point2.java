/*
 * Mutable pair of integer x and y coordinates.
 */
package app.render;

public class Point2 {
    public int x;
    public int y;

    public Point2(int i, int i2) {
        this.x = i;
        this.y = i2;
    }
}
