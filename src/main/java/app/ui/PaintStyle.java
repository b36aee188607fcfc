/*
 * Whether Paint2 fills shapes or only outlines them; GridView's divider fills.
 */
package app.ui;

public enum PaintStyle {
    FILL, STROKE
}
