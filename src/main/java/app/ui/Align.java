/*
 * Alignments that Paint2 takes for text, both horizontal and vertical.
 */
package app.ui;

public enum Align {
    LEFT, CENTER, RIGHT, TOP, BOTTOM, DYNAMIC
}
