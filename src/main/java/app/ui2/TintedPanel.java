/*
 * Plain widget whose only addition is an optional fill colour given at construction.
 */
package app.ui2;

import app.ui.Color;

public class TintedPanel extends Widget {
  public TintedPanel(Widget parent) {
    super(parent);
  }

  public TintedPanel(Widget parent, Color tint) {
    super(parent);
    setFillColor(tint);
  }
}
