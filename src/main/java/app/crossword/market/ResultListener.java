/*
 * Callbacks that receive a selected Canvas2 view, a new width and height, and scroll offsets.
 */
package app.crossword.market;

import app.ui.Canvas2;

public interface ResultListener {

	void onItemSelected(Canvas2 view);

	void onSizeChanged(int newW, int newH);

	void onScrollChanged(int l, int t);
}
