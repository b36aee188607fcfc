/*
 * The four screen directions, two horizontal and two vertical.
 */
package app.ui;

public enum Direction {
    LEFT, RIGHT, UP, DOWN
}
