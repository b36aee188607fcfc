/*
 * Static wrappers that open and close Android trace sections; each begin needs a matching end.
 */
package firebase.tracing;

import android.os.Trace;

public abstract class TraceSections {

  public static void endSection() {
    Trace.endSection();
  }

  public static void beginSection(String sectionName) {
    Trace.beginSection(sectionName);
  }
}
