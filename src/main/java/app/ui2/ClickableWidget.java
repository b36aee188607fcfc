/*
 * Base for tappable widgets: touch events keep a pressed highlight that requests a re-render only
 * when it changes, and a release inside the tap rules fires the ClickListener. tryClick gives a
 * point hit test that fires the listener without a touch sequence.
 */
package app.ui2;

import app.ads.App;
import app.game.view.ScreenHolder;
import app.ui.TouchEvent;

public abstract class ClickableWidget extends Widget {
	private ClickListener listener;
	protected boolean pressed = false;
	protected boolean enabled = true;
	private int tapSlop;
	
	public ClickableWidget(Widget p_parent) {
		this(p_parent, null);
	}
	
	public boolean tryClick(int x, int y) {
		if (containsPoint(x, y)) {
			if (listener != null) {
				listener.onClick(this);
			}
			return true;
		}
		return false;
	}

	public ClickableWidget(Widget p_parent, ClickListener p_listener) {
		super(p_parent);
		listener = p_listener;
		// Allowed vertical drift between press and release: 50 dp converted to pixels.
		tapSlop = App.platform.getScreenMetrics().dpToPxVertical(50);
	}
	
	public final void setListener(ClickListener p_listener) {
		listener = p_listener;
	}
	
	public void setEnabled(boolean p_enabled) {
		enabled = p_enabled;
	}

	public void setPressed(boolean p_pressed) {
		pressed = p_pressed;
	}
	
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (!containsPointer(event) || !enabled) return;
		if (listener == null || !event.isRelease()) { // hover highlight
			// A release always yields false, so a widget without a listener drops its highlight
			// when the finger lifts.
			boolean p_pressed = !event.isRelease() && containsPoint(event.getCurrentX(), event.getCurrentY());
			if (p_pressed != pressed) {
				pressed = p_pressed;
				ScreenHolder.screens.requestRender();
			}
		} else {
			// A release clicks if the touch began inside, or if the drag stayed under tapSlop
			// while still highlighted; pressed clears either way.
			if (containsPoint(event.getStartX(), event.getStartY()) || (event.getStartDeltaY() < tapSlop && pressed)) {
				listener.onClick(this);
				event.setConsumed(true);
			}
			pressed = false;
		}
	}
}
