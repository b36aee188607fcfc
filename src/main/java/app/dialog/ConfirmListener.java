/*
 * Callback with a single method, invoked once a popup's action is confirmed.
 */
package app.dialog;

public interface ConfirmListener {
	void onConfirm();
}
