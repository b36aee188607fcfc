/*
 * Creates KeyValueStore instances backed by the activity's SharedPreferences. The default store
 * runs the periodic commit thread, while named private stores commit only when read after dirty
 * puts or when committed explicitly.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import crossword.io.KeyValueStore;
import crossword.io.StoreFactory;

public class PreferenceStoreFactory implements StoreFactory
{
  private Activity activity;

  public PreferenceStoreFactory(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public KeyValueStore createDefaultStore()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    return new BatchedPreferences(prefs, true);
  }

  @Override
  public KeyValueStore createStore(String name)
  {
    SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    return new BatchedPreferences(prefs, false);
  }
}
