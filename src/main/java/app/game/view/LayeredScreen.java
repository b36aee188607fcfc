/*
 * Keeps two layout panels for one screen and sends drawing, touch and positioning to whichever
 * panel is active. createLayers must run before draw or onTouchEvent, because those use
 * activeLayer without a null check. setSize also switches the active panel according to the
 * screen's orientation.
 */
package app.game.view;

import app.pager.LayoutPanel;
import app.ui.Canvas2;
import app.ui.TouchEvent;

public abstract class LayeredScreen extends BaseScreen
{
  protected LayoutPanel topLayer;
  protected LayoutPanel bottomLayer;
  protected LayoutPanel activeLayer;

  public LayeredScreen(String title)
  {
    super(title);
  }

  protected void showLayers()
  {
    addContentLayout(topLayer, true);
    addContentLayout(bottomLayer, false);
  }

  public void createLayers()
  {
    topLayer = new LayoutPanel(this, true);
    bottomLayer = new LayoutPanel(this, true);
    activeLayer = topLayer;
  }

  public void draw(Canvas2 canvas)
  {
    super.draw(canvas);
    activeLayer.draw(canvas);
  }

  public void setPosition(int x, int y)
  {
    super.setPosition(x, y);
    // activeLayer stays null until createLayers runs, so early position and size calls only reach
    // the base screen.
    if (activeLayer != null) {
      activeLayer.setPosition(x, y);
    }
  }

  public void setSize(int width, int height)
  {
    super.setSize(width, height);
    if (activeLayer != null) {
      LayoutPanel target;
      // Square or taller sizes pick the top layer and wider ones pick the bottom layer; 480x800
      // gives topLayer and 800x480 gives bottomLayer.
      if (height >= width) {
        target = topLayer;
      } else {
        target = bottomLayer;
      }
      activeLayer = target;
      activeLayer.setSize(width, height);
    }
  }
  
  public void onTouchEvent(TouchEvent e)
  {
    activeLayer.onTouchEvent(e);
  }
}
