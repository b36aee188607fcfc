/*
 * Receives the direction of the arrow tapped on an arrow bar.
 */
package app.ui2;

import app.ui.Direction;

public interface ArrowListener {
  public void onArrow(Direction dir);
}
