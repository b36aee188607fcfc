/*
 * Callback that receives a new width and height.
 */
package app.listview;

public interface DimensionListener {
    void onDimensionsChanged(int width, int height);
}
