/*
 * throwIfWorldReadable always throws IllegalStateException and never reads its context, editor or
 * name arguments.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsUtils {

    public static void throwIfWorldReadable(Context context, SharedPreferences.Editor editor, String str) {
        throw new IllegalStateException("world-readable shared preferences should only be used by apk");
    }
}
