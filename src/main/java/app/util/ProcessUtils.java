/*
 * Finds the current process name once and caches it in static fields. On API 28 and later it asks
 * Application.getProcessName; on earlier versions it reads /proc/<pid>/cmdline.
 */
package app.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.google.android.gms.common.internal.Preconditions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessUtils {
    private static String cachedProcessName = null;
    /**
     * 0 means the pid has not been looked up yet.
     */
    private static int cachedPid = 0;

    public static String getCurrentProcessName() {
        if (cachedProcessName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                cachedProcessName = Application.getProcessName();
            } else {
                int i = cachedPid;
                if (i == 0) {
                    i = android.os.Process.myPid();
                    cachedPid = i;
                }
                String str = null;
                if (i > 0) {
                    BufferedReader bufferedReader = null;
                    try {
                        String sb = "/proc/" + i + "/cmdline";
                        // Disk reads are allowed only while the file is being opened, and the
                        // previous thread policy is restored in finally.
                        StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                        try {
                            bufferedReader = new BufferedReader(new FileReader(sb));
                        } finally {
                            StrictMode.setThreadPolicy(allowThreadDiskReads);
                        }
                        String readLine = bufferedReader.readLine();
                        Preconditions.checkNotNull(readLine);
                        // trim strips leading and trailing characters at or below U+0020, which
                        // includes NUL bytes from cmdline.
                        str = readLine.trim();
                    } catch (IOException e) {
                    } finally {
                        IoUtils.closeQuietly(bufferedReader);
                    }
                }
                // If reading failed, str is null, so the cache stays unset and the next call tries
                // again.
                cachedProcessName = str;
            }
        }
        return cachedProcessName;
    }
}
