/*
 * A clue display surface that shows info and warning messages and accepts a WordAction handler.
 */
package ui.listeners;

public interface ClueView extends Surface {
    void showInfo(String message);

    void showWarning(String message);

    void setHandler(WordAction handler);
}
