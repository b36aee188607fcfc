/*
 * Label whose text is its int value in decimal, so 42 becomes "42".
 */
package crossword.io;

public class IntLabel extends Label {
    private int value;

    public IntLabel(int value) {
        this.value = value;

    }

    @Override
    public String getText() {
        return Integer.toString(value);
    }
}
