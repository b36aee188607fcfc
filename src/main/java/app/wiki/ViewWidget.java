/*
 * Base for widgets backed by a platform Surface. It registers itself as a listener with its
 * nearest BaseScreen ancestor and moves that registration when reparented. Position and size go to
 * the surface through scrollBy and scrollTo. The surface is shown only when both the widget's
 * visibility and the separate setShown flag are true.
 */
package app.wiki;

import app.game.view.BaseScreen;
import app.ui2.Widget;
import ui.listeners.Surface;

public abstract class ViewWidget extends Widget {

  /**
   * Starts false, so the surface stays hidden until setShown(true) is called.
   */
  private boolean visible2;

  public ViewWidget(Widget parent) {
    super(parent);
    BaseScreen screen = findAncestorListener();
    if(screen != null) {
      screen.addListener(this);
    }
  }

  @Override
  public void setParent(Widget widget) {
    // Unregisters from the old screen before the parent changes, so the old screen does not keep
    // this listener.
    BaseScreen screen = findAncestorListener();
    if(screen != null) {
      screen.removeListener(this);
    }

    super.setParent(widget);

    screen = findAncestorListener();

    if(screen != null) {
      screen.addListener(this);
    }
  }

  public abstract Surface getView();

  @Override
  public void setPosition(int x2, int y2) {
    super.setPosition(x2, y2);
    getView().scrollBy(x2, y2);
  }

  @Override
  public void setSize(int i, int height2) {
    super.setSize(i, height2);
    getView().scrollTo(i, height2);
  }

  @Override
  public void setVisible2(boolean visible) {
    super.setVisible2(visible);

    if(visible && visible2) {
      getView().setVisible(true);
    } else {
      getView().setVisible(false);
    }
  }

  /**
   * Checks the widget's current visibility, then stores the flag for later setVisible2 calls.
   */
  public final void setShown(boolean visible) {
    if(isVisible() && visible) {
      getView().setVisible(true);
    } else {
      getView().setVisible(false);
    }

    visible2 = visible;
  }
}
