/*
 * Mutable holder pairing an option's text with its value and a selection flag.
 */
package app.packs;

public class ClueOption {
    public String text;
    public int value;
    public boolean selected;
    
    public ClueOption(String text, int value) {
        this.text = text;
        this.value = value;
    }

}
