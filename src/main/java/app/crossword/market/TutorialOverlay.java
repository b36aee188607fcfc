/*
 * Abstract step-by-step tutorial drawn over a MainMenuScreen: a framed text box sits above a
 * centered row of Back, Quit and Next buttons. Subclasses supply the StudyItem that gates Back and
 * Next, and the button row's vertical position. Clicks move currentStep and then reset, which ends
 * in onTick. onTick schedules repeating timer callbacks, and a token check lets only the newest
 * scheduled callback act. A change in screen size restarts a running tutorial, and end stops it
 * and hands the result to the screen.
 */
package app.crossword.market;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.ads.EventTracker;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.ads.ScreenMetrics.ScreenSize;
import app.game.view.MainMenuScreen;
import app.game.view.ScreenHolder;
import app.pager.ButtonRow;
import app.packs.StudyItem;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.RichTextView;
import app.ui2.TextLabel;
import util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TutorialOverlay implements ClickListener, ResultListener {
	/**
	 * Work queued for the timer; onTick and drawPending act only when it is non-empty, and reset
	 * and cancelPendingTask clear it.
	 */
	protected ArrayList pendingItems = new ArrayList();
	/**
	 * When set, the next onTick with nothing pending advances one step, clears the flag and
	 * resets.
	 */
	private boolean finishing;
	protected int stepCount;
	protected int hintWidth;
	protected int hintHeight;
	protected int hintX;
	protected int hintPadding;
	protected int currentStep;
	/**
	 * While shownSteps is below maxShownSteps, the Next button reads WAIT and onTick raises
	 * shownSteps every 100 ms.
	 */
	protected int shownSteps;
	protected int maxShownSteps;
	protected boolean showingHint;
	protected int screenWidth;
	protected int screenHeight;
	private Cancellable pendingTask;
	/**
	 * Each TimeoutCallback takes the next sequence number as its id and makes it active.
	 * cancelPendingTask moves the active token to a number no callback holds, so stale callbacks
	 * do nothing.
	 */
	private int tokenSeq;
	private int activeToken;
	private int previousStep = -1;
	private boolean running;
	private int shownAt = -1;
	/**
	 * A null message hides the text frame in onItemSelected.
	 */
	private String message;
	private String text;
	protected MainMenuScreen screen;
	private Paint2 fillPaint;
	private Paint2 strokePaint;
	private TextLabel backButton;
	private TextLabel quitButton;
	private TextLabel nextButton;
	/**
	 * Used as the text box's horizontal position, set to 5% of the screen width.
	 */
	private int textY;
	private int tutorialHeight;
	private int verticalMargin;
	private int textSize;
	private ButtonRow buttonRow;
	private int smallButtonSpacing;
	private int buttonSpacing;
	private RichTextView textBox;
	private int cursorOffsetX;
	private int cursorOffsetY;
	private Bitmap2 shadowImage;
	private Bitmap2 cursorImage;

	/**
	 * Timer callback that calls onTick only while the tutorial is running and its id is still the
	 * active token.
	 */
	public class TimeoutCallback implements DelayedAction {
		int taskId;

		public TimeoutCallback() {
			// For example, with tokenSeq 5 this callback gets id 5 and tokenSeq becomes 6. A later
			// cancel sets the active token to 6, so callback 5 is ignored.
			TutorialOverlay.this.activeToken = TutorialOverlay.this.tokenSeq;
			this.taskId = TutorialOverlay.this.tokenSeq++;
		}

		@Override
		public void run2() {
			// Only the most recently scheduled callback advances the tutorial
			if (TutorialOverlay.this.running) {
				if (this.taskId == TutorialOverlay.this.activeToken) {
					TutorialOverlay.this.onTick();
				}
			}

		}
	}

	public TutorialOverlay(String text, MainMenuScreen screen) {
		this.text = text;
		this.screen = screen;
		// White at alpha 200, shared by the text frame and all three buttons.
		Color fillColor = App.platform.createColor(255, 255, 255, 200);
		this.fillPaint = App.platform.createStyle();
		this.fillPaint.setStyle(PaintStyle.FILL);
		this.fillPaint.setColor(fillColor);
		this.strokePaint = App.platform.createStyle();
		this.strokePaint.setStrokeWidth(2);
		this.strokePaint.setStyle(PaintStyle.STROKE);
		this.strokePaint.setColor(Colors.black);
		this.backButton = new TextLabel(screen, LanguageIds.BACK, this);
		this.backButton.setBackgroundColor(fillColor);
		this.backButton.setTextColor(Colors.black);
		this.backButton.setRingEnabled(false);
		this.backButton.setShape(ButtonShape.EDGED);
		this.quitButton = new TextLabel(screen, LanguageIds.QUIT, this);
		this.quitButton.setBackgroundColor(fillColor);
		this.quitButton.setTextColor(Colors.black);
		this.quitButton.setRingEnabled(false);
		this.quitButton.setShape(ButtonShape.EDGED);
		this.nextButton = new TextLabel(screen, LanguageIds.NEXT, this);
		this.nextButton.setBackgroundColor(fillColor);
		this.nextButton.setTextColor(Colors.black);
		this.nextButton.setRingEnabled(false);
		this.nextButton.setShape(ButtonShape.EDGED);
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// Button row height is 90 dp on tablets and 60 dp elsewhere. Text size steps down from 40
		// dp on large tablets to 18 dp on the smallest screens.
		this.tutorialHeight = metrics.dpToPxVertical(metrics.isTablet() ? 90 : 60);
		this.verticalMargin = metrics.dpToPx(50);
		this.textSize = metrics.dpToPx(metrics.screenSize == ScreenSize.LARGE_TABLET ? 40 : (
				metrics.screenSize == ScreenSize.SMALL_TABLET ? 26 : (metrics.screenSize == ScreenSize.LARGE_PHONE ? 22 : 18)));
		TextLabel[] buttons = new TextLabel[]{this.backButton, this.quitButton, this.nextButton};
		this.buttonRow = new ButtonRow(screen, buttons);
		this.buttonRow.setExpanded(true);
		this.buttonRow.setFixedPadding(0);
		this.smallButtonSpacing = metrics.dpToPx(2);
		this.buttonSpacing = metrics.dpToPx(metrics.isTablet() ? 30 : 10);
		this.buttonRow.setGapUnit(this.buttonSpacing);
		this.textBox = new RichTextView(screen);
		this.textBox.setAutoSize(false);
		this.textBox.setFixedHeight(true);
		this.textBox.setColumnWidth(this.textSize);
		this.textBox.setFillColor((Color) null);
		int iconSize;
		// Debug mode loads 20 dp mouse-pointer images with zero offset. Otherwise it loads 80 dp
		// finger images offset by half the icon size downward and a quarter to the side.
		if (ScreenMetrics.isDebugMode()) {
			this.cursorOffsetX = 0;
			this.cursorOffsetY = 0;
			iconSize = App.platform.getScreenMetrics().dpToPx(20);
			this.shadowImage = App.platform.loadImage("web/mouse_pointer_shadow.png", iconSize, -1);
			this.cursorImage = App.platform.loadImage("web/mouse_pointer.png", iconSize, -1);
		} else {
			iconSize = App.platform.getScreenMetrics().dpToPx(80);
			this.shadowImage = App.platform.loadImage("base/finger_shadow.png", iconSize, -1);
			this.cursorImage = App.platform.loadImage("base/finger.png", iconSize, -1);
			this.cursorOffsetY = iconSize / 2;
			this.cursorOffsetX = iconSize / 4;
		}

	}

	/**
	 * Cancels any scheduled platform task and also invalidates the token, so a callback already on
	 * its way will not call onTick.
	 */
	private void cancelPendingTask() {
		if (this.pendingTask != null) {
			this.pendingTask.cancel();
		}

		this.activeToken = this.tokenSeq++;
		this.pendingItems.clear();
	}

	/**
	 * Clears counters and message, then ticks. With nothing pending and finishing unset, that tick
	 * only drops the task reference, relabels the buttons and requests a render.
	 */
	private void reset() {
		this.showingHint = false;
		this.pendingItems.clear();
		this.shownSteps = 0;
		this.showMessage((String) null);
		this.pendingItems.clear();
		this.maxShownSteps = 0;
		this.onTick();
	}

	/**
	 * Buttons get the event in the order Next, Quit, Back, each only if the previous one left it
	 * unconsumed. A release that no button used and that falls outside the text box shows the two
	 * hint strings as a message.
	 */
	public void handlePointer(TouchEvent event) {
		this.nextButton.onTouchEvent(event);
		if (!event.isConsumed()) {
			this.quitButton.onTouchEvent(event);
			if (!event.isConsumed()) {
				this.backButton.onTouchEvent(event);
				if (event.isRelease()) {
					if (!event.isConsumed() && !this.textBox.containsPointer(event)) {
						String tutorialText1 = App.platform.getString(LanguageIds.TUTORIAL_HINT_1);
						String tutorialText2 = App.platform.getString(LanguageIds.TUTORIAL_HINT_2);
						ScreenHolder.screens.showTextMessage(tutorialText1 + ". " + tutorialText2);
					}

				}
			}
		}
	}

	public void drawButtons(Canvas2 canvas) {
		this.buttonRow.draw(canvas);
	}

	protected void layoutButtons() {
		// The row is first laid out expanded with the normal gap. If it is wider than the screen,
		// it switches to compact mode with small gaps, fixed to the screen width. Either way it is
		// then centered: a 900 px row on a 1080 px screen starts at x = 90.
		int buttonY = this.getBottomMargin();
		this.buttonRow.setGapUnit(this.buttonSpacing);
		this.buttonRow.setChildrenFocusable(false);
		this.buttonRow.setExpanded(true);
		this.buttonRow.setSize(-1, this.tutorialHeight);
		if (this.buttonRow.getWidth2() > this.screenWidth) {
			this.buttonRow.setGapUnit(this.smallButtonSpacing);
			this.buttonRow.setCompact(true);
			this.buttonRow.setChildrenFocusable(true);
			this.buttonRow.setExpanded(false);
			this.buttonRow.setSize(this.screenWidth, this.tutorialHeight);
		}

		int rowX = (this.screenWidth - this.buttonRow.getWidth2()) / 2;
		this.buttonRow.setPosition(rowX, buttonY);
		this.textBox.setPosition(this.textY, this.buttonRow.getY() - this.textBox.getHeight() - 20);
	}

	/**
	 * onStepBegin cancels pending work before the counters are cleared and a fresh 100 ms timer is
	 * scheduled.
	 */
	public void restart() {
		this.onStepBegin(this.currentStep);
		this.shownSteps = 0;
		this.showMessage((String) null);
		this.pendingItems.clear();
		this.maxShownSteps = 0;
		this.scheduleTimer(100);
	}

	public void onStepBegin(int stepIndex) {
		this.cancelPendingTask();
	}

	public void scheduleTimer(int delayMs) {
		// Each call makes a new callback that takes over the active token, so any earlier callback
		// stops acting.
		this.pendingTask = App.platform.schedule(new TutorialOverlay.TimeoutCallback(), delayMs, true);
	}

	public void logEvent(String eventName, int stepIndex) {
		EventTracker storage = App.platform.getAnalytics();
		Object session = storage.createSession();
		storage.sendEvent(session, "game", GameCatalog.getCurrentGame().domainName);
		storage.sendEvent(session, "lang_code", GameCatalog.appTitle);
		// A negative step index leaves out the position field; "end" passes -1.
		if (stepIndex >= 0) {
			storage.sendIntEvent(session, "position", stepIndex);
		}

		storage.endSession(session, "tutorial_" + eventName);
	}

	protected void updateButtons() {
		int previousLabel = this.nextButton.getResourceId();
		// Next reads WAIT while steps are still being shown, DONE while a hint shows, and NEXT
		// otherwise.
		if (this.shownSteps < this.maxShownSteps) {
			this.nextButton.setResId(LanguageIds.WAIT);
		} else if (this.showingHint) {
			this.nextButton.setResId(LanguageIds.DONE);
		} else {
			this.nextButton.setResId(LanguageIds.NEXT);
		}

		// The row is laid out again only when the label changed, since its width may differ, or
		// when isShowable is false.
		if (previousLabel != this.nextButton.getResourceId() || !this.isShowable()) {
			this.layoutButtons();
		}

	}

	public void showMessage(String msg) {
		this.message = msg;
		// A null message leaves the text box as it was; only getMessage becomes null.
		if (msg != null) {
			this.textBox.setAutoSize(false);
			this.textBox.setFixedHeight(true);
			this.textBox.setText(msg);
			this.textBox.setColumnWidth(this.textSize);
			this.textBox.setSize((int) ((double) this.screenWidth * 0.9), -1);
			this.textY = (int) ((double) this.screenWidth * 0.05);
			// This relies on the button row's position, which is why onSizeChanged lays out the
			// buttons before reshowing the message. Text taller than the space above the row
			// switches to auto-size, capped at that height.
			int maxHeight = this.buttonRow.getY() - 30;
			if (this.textBox.getHeight() > maxHeight) {
				this.textBox.setAutoSize(true);
				this.textBox.setFixedHeight(false);
				this.textBox.setSize(this.textBox.getWidth2(), maxHeight);
			}

			this.textBox.setPosition(this.textY, this.buttonRow.getY() - this.textBox.getHeight() - 20);
		}

	}

	public void onLayoutChanged() {
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	public void onStepDelay(int stepIndex) {
		this.cancelPendingTask();
	}

	public void finish() {
		// Sets running, which TimeoutCallback requires, and runs a first tick.
		this.running = true;
		this.onTick();
	}

	@Override
	public void onItemSelected(Canvas2 canvas) {
		// Frame and pending items are drawn first and the buttons last, so the buttons stay on
		// top.
		String msg = this.getMessage();
		if (msg != null) {
			this.drawFrame(canvas);
		}

		if (this.pendingItems.size() > 0) {
			this.drawPending(canvas);
		}

		this.drawButtons(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h) {
		this.layoutButtons();
		this.showMessage(this.message);
	}

	@Override
	public void onScrollChanged(int w, int h) {
		// Zero sizes are ignored. A running tutorial restarts only when the width or height
		// actually changed.
		if (w != 0 && h != 0) {
			boolean screenChanged = this.screenWidth != w || this.screenHeight != h;
			this.screenWidth = w;
			this.screenHeight = h;
			if (screenChanged && this.isRunning()) {
				this.restart();
			}

			this.onLayoutChanged();
		}

	}

	@Override
	public void onClick(ClickableWidget widget) {
		// Back and Next do nothing unless canAdvance holds. Next on the last step ends as
		// completed; with stepCount 3, that is currentStep 2. Quit logs the current step and ends
		// as not completed. Next on an earlier step, or any other widget, falls through to reset.
		if (widget == this.backButton) {
			if (this.canAdvance()) {
				this.previousStep();
			}
			return;
		}
		if (widget == this.nextButton) {
			if (!this.canAdvance()) {
				return;
			}
			if (this.currentStep >= this.getStepCount() - 1) {
				this.logEvent("end", -1);
				this.end(true);
				return;
			}
			this.nextStep();
		} else if (widget == this.quitButton) {
			this.logEvent("quit", this.currentStep);
			this.end(false);
			return;
		}

		this.reset();
	}

	public void drawFrame(Canvas2 canvas) {
		// The same rectangle is filled first and then stroked, both with a 5 px corner radius.
		canvas.drawRoundRect(this.textBox.getX(), this.textBox.getY(), this.textBox.getWidth2(), this.textBox.getHeight(), 5, 5, this.fillPaint);
		canvas.drawRoundRect(this.textBox.getX(), this.textBox.getY(), this.textBox.getWidth2(), this.textBox.getHeight(), 5, 5, this.strokePaint);
		this.textBox.draw(canvas);
	}

	public void end(boolean completed) {
		// Clearing running first means any callback that still fires will not tick.
		this.running = false;
		this.cancelPendingTask();
		this.screen.onCloseGame(completed);
	}

	public final int getTutorialHeight() {
		return this.tutorialHeight;
	}

	public String getHint() {
		String title = App.platform.getString(LanguageIds.TUTORIAL_TITLE);
		String line1 = App.platform.getString(LanguageIds.TUTORIAL_LINE_1);
		String line2 = App.platform.getString(LanguageIds.TUTORIAL_LINE_2);
		return title + ", " + line1 + ". " + line2;
	}

	public final String getMessage() {
		return this.message;
	}

	public String getDescription() {
		String desc1 = App.platform.getString(LanguageIds.TUTORIAL_DESC_1);
		String desc2 = App.platform.getString(LanguageIds.TUTORIAL_DESC_2);
		return desc1 + ". " + desc2;
	}

	public int getStepCount() {
		return this.stepCount;
	}

	public void previousStep() {
		// Back from step 0 ends the tutorial as not completed. Otherwise pending work is cancelled
		// before and after the step goes down, the second time only if it is still above 0.
		if (this.currentStep == 0) {
			this.end(false);
		} else {
			if (this.currentStep > 0) {
				this.onStepBegin(this.currentStep);
				--this.currentStep;
				if (this.currentStep > 0) {
					this.onStepBegin(this.currentStep);
				}
			}

			this.reset();
		}
	}

	public void nextStep() {
		// Waiting work is cancelled before moving on. No upper bound is checked here; onClick ends
		// the tutorial on the last step instead of calling this.
		if (this.shownSteps < this.maxShownSteps) {
			this.onStepDelay(this.currentStep);
		}

		++this.currentStep;
	}

	public void drawPending(Canvas2 canvas) {
		Iterator i = this.pendingItems.iterator();
		if (i.hasNext()) {
			Object obj = i.next();
			Log.log(obj);
			throw null;
		}
	}

	public boolean canAdvance() {
		// The subclass's item must exist and report a state.
		StudyItem s = this.getScreen();
		return s != null && s.hasState();
	}

	public boolean isShowable() {
		return true;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public void onTick() {
		Iterator i = this.pendingItems.iterator();
		if (i.hasNext()) {
			Object obj = i.next();
			Log.log(obj);
			throw null;
		} else {
			// finishing is cleared before reset, so the tick that reset runs takes the plain
			// branch instead of advancing again. Every path ends by relabeling the buttons and
			// requesting a render.
			if (this.pendingItems.size() > 0 && this.shownSteps < this.maxShownSteps) {
				++this.shownSteps;
				this.scheduleTimer(100);
			} else if (this.finishing) {
				this.nextStep();
				this.pendingTask = null;
				this.finishing = false;
				this.reset();
			} else {
				this.pendingTask = null;
			}

			this.updateButtons();
			ScreenHolder.screens.requestRender();
		}
	}

	/**
	 * Supplies the item whose state allows Back and Next.
	 */
	public abstract StudyItem getScreen();

	/**
	 * Vertical position for the button row in layoutButtons.
	 */
	public abstract int getBottomMargin();
}
