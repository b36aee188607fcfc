/*
 * Abstract widget base that holds cell size, spacing and four paddings for its grid-layout
 * subclasses.
 */
package app.listview;

import app.ui2.Widget;

public abstract class BaseGridLayout extends Widget {

    protected int cellSize;
    protected int spacing;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;

    public BaseGridLayout(Widget parent) {
        super(parent);
    }
}
