/*
 * Declares how to get a painter, a new image of given size, and default padding.
 */
package app.ui2;

import app.render.Point2;

public interface CanvasProvider {

  Point2 getPainter();

  Point2 createImage(int width, int height);

  int getDefaultPadding();

}
