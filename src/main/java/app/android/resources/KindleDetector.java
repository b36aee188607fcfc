/*
 * True only for one exact manufacturer string with a model equal to one name or starting with KF.
 */
package app.android.resources;

import android.os.Build;

public abstract class KindleDetector {

  public static boolean isKindleFire() {
    boolean result = false;
    if (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")))
      result = true;
    return result;
  }
}
