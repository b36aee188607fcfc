/*
 * A popup counts down from five seconds and then acts by itself, unless the user acts first. show
 * builds the fixed message text, resets the counter, starts a repeating one-second timer and puts
 * the popup on screen. Each tick redraws the message with the remaining seconds. At zero the popup
 * either reports that the action is unavailable or starts a purchase for target, then dismisses
 * itself. A selection or a close tap cancels the timer and notifies the ConfirmListener instead.
 */
package app.dialog;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.ads.LanguageIds;
import app.ads.ToggleListener;
import app.crossword.market.GameCatalog;
import app.game.view.ScreenHolder;
import app.ui2.Widget;

public class CountdownPopup extends PopupBase implements DelayedAction {
	ToggleListener target;
	ConfirmListener listener;
	private int secondsLeft;
	private String messageTemplate;
	private String message;
	private int messageResId = LanguageIds.autoActionInfo;
	private int titleResId = LanguageIds.countdownFormat;
	private boolean autoMode;
	private Cancellable timer;

	/**
	 * Receives -1 from PopupBase, because this popup has no items, both on a click and on a
	 * close-icon tap; notifyOnDismiss is enabled in the constructor.
	 */
	private class SelectionHandler implements ItemListener {

		@Override
		public void onItemSelected(int index) {
			timer.cancel();
			if (listener != null) {
				listener.onConfirm();
			}
		}
	}

	public CountdownPopup(Widget parent, ToggleListener target) {
		super(parent, 0, true, false, null);
		setItemListener(new SelectionHandler());
		this.target = target;
		setNotifyOnDismiss(true);
    }

	/**
	 * The template is formatted with the current count and appended to the fixed text, so only the
	 * countdown part changes on each tick.
	 */
	private void refreshMessage() {
		String res = String.format(messageTemplate, secondsLeft);
		setMessage(message + res);
    }

	public void show(String text, ConfirmListener listener, boolean auto, boolean valueOnly) {
		this.listener = listener;
		this.autoMode = auto;
		message = text + "\n\n" + String.format(App.platform.getString(messageResId), GameCatalog.getSelectedGame().maxLength) + "\n\n";
    	messageTemplate = App.platform.getString(titleResId);
		// Starting at 5, ticks leave 4, 3, 2 and 1 and redraw each time; the fifth tick reaches 0
		// and triggers the action.
		secondsLeft = 5;
		refreshMessage();
		timer = App.platform.scheduleRepeating(this, 1000, true);
		ScreenHolder.screens.showPopup(this);
    }

    public boolean canAfford() {
    	return App.platform.getSettings().isSignedIn();
    }
    
	@Override
	public void run2() {
		secondsLeft--;
		if (secondsLeft == 0) {
			timer.cancel();
			// The purchase starts when the platform state check passes or the user is signed in;
			// otherwise only a message is shown.
			if (!App.platform.checkState() && !App.platform.getSettings().isSignedIn()) {
				ScreenHolder.screens.showResourceMessage(LanguageIds.actionUnavailable);
			} else {
				String analytics = autoMode ? "auto_low_coins" : "auto_not_enough_coins";
				App.platform.getSettings().startPurchase(target, analytics);
			}
			ScreenHolder.screens.popdownPopup(this);
		} else {
			refreshMessage();
			ScreenHolder.screens.requestRender();
		}
	}
}
