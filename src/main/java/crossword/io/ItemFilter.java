/*
 * Contract for reporting availability and mapping a Widget to a replacement Widget.
 */
package crossword.io;

import app.ui2.Widget;

public interface ItemFilter {
	public boolean isAvailable();
	public Widget transform(Widget widget);

}
