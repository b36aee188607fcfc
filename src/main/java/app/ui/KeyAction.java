/*
 * The two special keys, back and menu, as named actions.
 */
package app.ui;

public enum KeyAction {
    BACK, MENU
}
