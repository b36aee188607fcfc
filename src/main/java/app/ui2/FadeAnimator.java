/*
 * Fades a text widget out: a repeating 100 ms step keeps full opacity for 800 ms, then lowers the
 * alpha of the fill and the text, and notifies the end listener once the duration is reached.
 */
package app.ui2;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.game.view.ScreenHolder;

public class FadeAnimator extends RichTextView {
	private Cancellable timer;
	private int elapsed;
	EventHandler listener4;

	private int duration; 

	public FadeAnimator(Widget p_parent, int p_durationMs, EventHandler p_endListener) {
		super(p_parent);
		elapsed = 0;
		duration = p_durationMs; 
		listener4 = p_endListener;
		
		timer = App.platform.scheduleRepeating(new Step(), 100, true);
	}
	
	class Step implements DelayedAction {
		@Override
		public void run2() {
			ScreenHolder.screens.requestRender();
			elapsed += 100;

			double sizeScale;
			int alpha;
			if (elapsed > 800) {
				// With duration 1800 at elapsed 1300, the scale is 1300 * 0.5 = 650, giving alpha
				// (1800 - 650) / 1800 * 255 = 162.
				sizeScale = elapsed * ((elapsed-800)/(duration-800.0));
				alpha = (int)((duration - sizeScale)/duration * 255);
			} else {
				sizeScale = elapsed;
				alpha = 255;
			}
			alpha = Math.max(alpha, 0);
			
			getFillPaint().setColor(App.platform.createColor(alpha, 255, 255, 255));
			setTextColor(App.platform.createColor(alpha, 0, 0, 0));
			
			// The timer is cancelled before the listener is told, so the step stops repeating.
			if (elapsed >= duration) {
				timer.cancel();
				listener4.handleEvent(FadeAnimator.this);
			}
		}
	}
}
