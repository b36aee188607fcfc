/*
 * Text styles that Paint2's setFontStyle takes and getFontStyle returns.
 */
package app.ui;

public enum FontStyle {
    NORMAL, BOLD, ITALIC
}
