/*
 * Kinds of touch event: press, move, release and pinch.
 */
package app.ui;

public enum TouchAction {
    PRESS, MOVE, RELEASE, PINCH;
}
