package keypad;

/**
 * The layout values are held in statics, so a change applies to every later use.
 */
public class KeypadLayout {

    /** Height to width of the handwritten glyph images (hangman/handwritten/hwk-?.png). */
    public static double charAspectRatio = 1.5;
}
