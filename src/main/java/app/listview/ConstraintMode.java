/*
 * Enum of two constraint modes, ONESTRING and TWOSTRING.
 */
package app.listview;

public enum ConstraintMode {
    ONESTRING,
    TWOSTRING
}
