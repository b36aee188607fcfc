/*
 * Declares a callback with two no-argument methods, onConfirm2 and onCancel, that implementers
 * provide to receive notifications.
 */
package keypad;

public interface KeyboardCallback {

    void onConfirm2();

    void onCancel();
}
