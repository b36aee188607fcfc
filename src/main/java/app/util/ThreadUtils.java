/*
 * Returns true only when the calling thread's looper is the main looper.
 */
package app.util;

import android.os.Looper;

public abstract class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
