/*
 * Shows a circular countdown that counts from 15 to 60 depending on elapsed days, then lets the
 * user tap it to finish. startTimer picks the starting count from the stored getNctTime value and
 * schedules a repeating platform action. Each run of that action lowers remaining by one and
 * requests a redraw. draw turns remaining into a black arc on a gray ring with the number in the
 * middle, and shows a cross once the count reaches zero. onTouchEvent hands a tap on the cross to
 * the CompletionListener.
 */
package app.ui2;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.game.view.ScreenHolder;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

public class CountdownWidget extends Widget {

	public static long DAY_MILLIS = 24 * 60 * 60 * 1000;
	/**
	 * Starting count used when no getNctTime value is stored; each whole elapsed day adds 5 to it.
	 */
	public static int BASE_COUNT = 15;
	private int remaining, totalCount;
	/**
	 * Degrees of arc added per elapsed step, set as integer 360 / totalCount in startTimer; for
	 * example 20 steps gives 18 degrees each.
	 */
	private int anglePerStep;
	/**
	 * Non-null only while counting; the scheduled action checks it, so clearing it stops any
	 * further decrements.
	 */
	private Cancellable timer;
	private Paint2 labelPaint;
	private Paint2 strokePaint;
	private Paint2 circlePaint;
	private int innerSize;
	private CompletionListener completionListener;

	public CountdownWidget(Widget parent, CompletionListener completionListener) {
		super(parent);
		initPaints();
		this.completionListener = completionListener;
	}

	private void initPaints() {
		labelPaint = App.platform.createStyle();
		labelPaint.setVerticalAlign(Align.CENTER);
		labelPaint.setAlign(Align.CENTER);
		strokePaint = App.platform.createStyle();
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setColor(Colors.black);
		circlePaint = App.platform.createStyle();
		circlePaint.setStyle(PaintStyle.FILL);
		circlePaint.setColor(Colors.white);
	}

	/**
	 * Scales the label and ring to the height: at height 100 the text is 60, the inner disc 80 and
	 * the cross stroke 20.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		labelPaint.setTextSize((int) (height * 0.60));
		innerSize = (int) (height * 0.8);
		strokePaint.setStrokeWidth((int) (innerSize * 0.25));
	}

	@Override
	public void draw(Canvas2 canvas) {
		circlePaint.setColor(Colors.lightGray);
		canvas.drawOval(posX, posY, width, height, circlePaint);
		circlePaint.setColor(Colors.black);
		// The sweep grows with the steps already taken and starts at -90, so the arc begins at the
		// top.
		int angle = anglePerStep * (totalCount - remaining);
		canvas.drawArc(posX, posY, width, height, -90, angle, circlePaint);
		circlePaint.setColor(Colors.white);
		// The white inner disc is centered over the filled disc so that only a ring of the arc
		// stays visible around the number.
		int centerX = (width - innerSize) / 2;
		int centerY = (width - innerSize) / 2;
		canvas.drawOval(posX + centerX, posY + centerY, innerSize, innerSize, circlePaint);
		if (remaining > 0) {
			canvas.drawText(Integer.toString(remaining), posX + width / 2, posY + height / 2, labelPaint);
		} else {
			// A 30% margin on each side keeps the two crossing lines inside the circle.
			int margin = (int) (width * 0.3);
			canvas.drawLine(posX + margin, posY + margin, posX + width - margin, posY + height - margin, strokePaint);
			canvas.drawLine(posX + width - margin, posY + margin, posX + margin, posY + height - margin,
					strokePaint);
		}
	}

	/**
	 * Zeroing remaining switches the face to the cross and makes the widget accept a tap; this
	 * only happens if a timer was running.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			remaining = 0;
		}
	}

	/**
	 * Repeated calls while a timer runs are ignored, so the count is not restarted.
	 */
	public void startTimer() {
		if (timer != null) { // already counting
			return;
		}
		long lastStart = App.platform.getSettings().getNctTime();
		if (lastStart == 0) {
			totalCount = BASE_COUNT; // start at 15
		} else {
			// Whole days since the stored time, capped at 9, so the count stays between 15 and 60.
			int days = (int) ((System.currentTimeMillis() - lastStart) / DAY_MILLIS);
			days = Math.min(days, 9);
			totalCount = BASE_COUNT + days * 5; // 15, 20, 25, 30, 35, 40, 45, 50, 55, 60
		}
		remaining = totalCount;
		anglePerStep = (360 / remaining);
		timer = App.platform.scheduleRepeating(new DelayedAction() {
			@Override
			public void run2() {
				// Ignores a run that arrives after stopTimer has already cleared the timer.
				if (timer == null)
					return;
				remaining = Math.max(0, remaining - 1);
				ScreenHolder.screens.requestRender();
				// At zero the action cancels itself, leaving the cross on screen until it is
				// tapped.
				if (remaining == 0) {
					timer.cancel();
					timer = null;
				}
			}
		}, 1000, true);
	}

	/**
	 * Taps count only when remaining is zero, which is also its value before startTimer has ever
	 * run.
	 */
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (remaining != 0) {
			return;
		}
		if (containsPointer(event)) {
			completionListener.onComplete();
			event.setConsumed(true);
		}
	}

}
