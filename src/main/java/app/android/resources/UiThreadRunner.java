/*
 * Executor that hands each runnable to the activity's runOnUiThread, which runs it at once on the
 * UI thread, else queues it.
 */
package app.android.resources;

import android.app.Activity;

import app.ads.Executor2;

public class UiThreadRunner implements Executor2 {

  private Activity activity;

  public UiThreadRunner(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void execute(Runnable runnable) {
    activity.runOnUiThread(runnable);
  }
}
