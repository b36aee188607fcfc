/*
 * Base for handlers of a word selected in a ClueView, with void and boolean-returning variants.
 */
package ui.listeners;

public abstract class WordAction {

    public abstract void onSelect(ClueView view, String word);

    public abstract boolean consumeSelect(ClueView view, String word);

}
