/*
 * Named background styles; the constants carry no values or behaviour.
 */
package app.ads;

@SuppressWarnings("SpellCheckingInspection")
public enum ColorScheme {
    COLOR_SCHEME_SOLID_BACKGROUND,
    COLOR_SCHEME_BITMAP,
    COLOR_SCHEME_BITMAP_FULL,
    COLOR_SCHEME_BITMAP_LIGHT,
    COLOR_SCHEME_BITMAP_DARK,
}
