/*
 * Converts milliseconds to seconds by truncating, so 1999 gives 1, and passes -1 through
 * unchanged.
 */
package app.util;

public abstract class TimeUtils {

    public static int millisToSeconds(int i) {
        return i == -1 ? -1 : i / 1000;
    }
}
