package t3;

import android.util.Log;

/** Stand-in for Play Games' GamesLog under the app's shrunk name (play-services-games, not to be had here). */
public final class m_2 {
    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
