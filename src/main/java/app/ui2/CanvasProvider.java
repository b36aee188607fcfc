package app.ui2;

import app.render.Painter;
import app.render.Point2;

public interface CanvasProvider {

  Painter getPainter();

  Point2 createImage(int width, int height);

  int getDefaultPadding();

}
