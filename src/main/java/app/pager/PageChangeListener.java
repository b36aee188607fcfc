/*
 * Callback that SwipePager fires with the new page after a committed swipe.
 */
package app.pager;

import app.ui2.Widget;

public interface PageChangeListener {
   void onPageChanged(Widget page);
}
