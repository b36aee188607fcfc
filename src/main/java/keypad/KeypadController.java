package keypad;

/**
 * The keyboard as a text field sees it: which field the keys go to, and whether the keyboard is open.
 */
public interface KeypadController {

    void setActiveField(KeyboardActions field);

    KeyboardActions getActiveField();

    boolean isOpen();

    void openFor(KeyboardActions field);
}
