/*
 * Scroll bar that reports its offset and length from one of two value pairs, chosen by
 * alternateFlag. Alternate mode also turns the bar horizontal through setVertical. While locked,
 * alternate mode cannot be switched on.
 */
package app.listview;

import app.ui2.FadingScrollBar;
import app.ui2.Widget;

public abstract class PuzzleGridView extends FadingScrollBar {

    protected boolean lockedFlag;
    protected int normalSize;
    protected int selectedSize;
    protected boolean alternateFlag;
    protected int selectedValueAlt = 0;
    protected int selectedValue = 0;

    public PuzzleGridView(Widget parent) {
        super(parent, false);
    }

    public void setLocked(boolean locked) {
        this.lockedFlag = locked;
        // Locking clears the alternate flag but does not call setVertical. The orientation changes
        // only on the next setAlternate call.
        if (locked) {
            this.alternateFlag = false;
        }
    }

    public void setAlternate(boolean alternate) {
        if (this.lockedFlag) {
            alternate = false;
        }
        this.alternateFlag = alternate;
        setVertical(!alternate);
    }

    @Override
    public int getOffset() {
        if (this.alternateFlag) {
            return this.selectedValueAlt;
        }
        return this.selectedValue;
    }

    @Override
    public int getLength() {
        if (this.alternateFlag) {
            return this.selectedSize;
        }
        return this.normalSize;
    }
}
