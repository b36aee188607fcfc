/*
 * Lets callers register or remove view listeners and query active and ready states.
 */
package app.android.resources;

import app.ads.ViewListener;

public interface PlayStateListener {
  void addListener(ViewListener viewListener);

  void removeListener(ViewListener viewListener);

  boolean isActive();

  boolean isReady();
}
