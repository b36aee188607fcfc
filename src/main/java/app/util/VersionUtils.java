/*
 * Compares a given version against the fixed threshold 3200000, inclusive.
 */
package app.util;

public abstract class VersionUtils {

    public static boolean isVersionAtLeast(int i) {
        return i >= 3200000;
    }
}
