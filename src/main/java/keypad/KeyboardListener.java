package keypad;

import app.ui2.EditableTextField;

/**
 * Drives the on-screen keyboard of a screen: KeyboardView hands it the keys, it passes them on to the active text
 * field or game, and it opens and closes the keyboard through the screen's callback.
 */
public class KeyboardListener implements KeyboardActions, KeypadController {

    private final KeyboardCallback callback;
    private KeyboardActions activeField;
    private boolean open;

    public KeyboardListener(KeyboardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCharTyped(char c) {
        if (activeField != null) activeField.onCharTyped(c);
    }

    @Override
    public void onBackspace() {
        if (activeField != null) activeField.onBackspace();
    }

    /** The enter key: the field gets it, then the keyboard closes. */
    @Override
    public void onEnter() {
        if (activeField != null) activeField.onEnter();
        refresh();
    }

    @Override
    public void setActiveField(KeyboardActions field) {
        if (field == activeField) return;
        if (activeField instanceof EditableTextField) ((EditableTextField) activeField).onBlur();
        activeField = field;
        if (open && field instanceof EditableTextField) ((EditableTextField) field).onShow();
    }

    @Override
    public KeyboardActions getActiveField() {
        return activeField;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void openFor(KeyboardActions field) {
        setActiveField(field);
        if (!open) {
            open = true;
            if (field instanceof EditableTextField) ((EditableTextField) field).onShow();
            callback.onCancel();
        }
    }

    /** Closes the keyboard; the active field stops editing. */
    public void refresh() {
        if (activeField instanceof EditableTextField) ((EditableTextField) activeField).onBlur();
        if (open) {
            open = false;
            callback.onConfirm2();
        }
    }
}
