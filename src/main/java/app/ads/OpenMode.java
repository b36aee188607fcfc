/*
 * Enumerates two opening modes: DIRECT, or SHOW_MATCHES first.
 */
package app.ads;

public enum OpenMode {

    DIRECT,

    SHOW_MATCHES
}
