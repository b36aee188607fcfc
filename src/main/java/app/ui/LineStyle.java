/*
 * How Paint2 draws lines, unbroken or dashed, through setLineStyle.
 */
package app.ui;

public enum LineStyle {
    SOLID, DASHED
}
