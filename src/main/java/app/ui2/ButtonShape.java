/*
 * Lists the four shape constants a button can be given.
 */
package app.ui2;

public enum ButtonShape {
   EDGED,
   MODERN,
   ROUND,
   ULTRA_MODERN
}
