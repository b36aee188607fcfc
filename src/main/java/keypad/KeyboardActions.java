package keypad;

/**
 * What a text field or a game does with the keys of the on-screen keyboard.
 */
public interface KeyboardActions {

    void onEnter();

    void onBackspace();

    void onCharTyped(char c);
}
