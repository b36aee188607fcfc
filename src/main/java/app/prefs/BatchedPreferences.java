/*
 * Wraps Android SharedPreferences as a KeyValueStore that collects writes in one editor and
 * commits them only when the store is marked dirty. Plain put methods mark it dirty; Deferred puts
 * only stage the change, which is written at the next commit after some dirty mark. Every read
 * commits pending dirty changes first, and an optional background thread commits every ten
 * seconds.
 */
package app.prefs;

import android.content.SharedPreferences;

import crossword.io.KeyValueStore;

public class BatchedPreferences implements KeyValueStore
{
  private SharedPreferences.Editor editor;
  private SharedPreferences prefs;
  private boolean dirty;

  /**
   * The thread never exits; an interrupt only ends the current ten-second sleep early.
   */
  private class CommitThread extends Thread
  {
    @Override
    public void run()
    {
      while(true) {
        flush();
        try {
          Thread.sleep(10 * 1000);
        } catch (InterruptedException e) { }
      }
    }
  }

  private void flush()
  {
    // The lock lets the commit thread and callers share the editor; dirty is cleared before the
    // commit so that each batch is committed once.
    synchronized(this) {
      if (dirty) {
        dirty = false;
        editor.commit();
      }
    }
  }

  public BatchedPreferences(SharedPreferences prefs, boolean runThread)
  {
    this.prefs = prefs;
    editor = prefs.edit();
    // The new editor is committed once at construction.
    editor.commit();
    if (runThread) {
      new CommitThread().start();
    }
  }

  public boolean contains(String key)
  {
    // Readers check dirty without the lock; flush checks it again under the lock.
    if (dirty) {
      flush();
    }
    return prefs.contains(key);
  }

  public int getInt(String key, int defValue)
  {
    if (dirty) {
      flush();
    }
    return prefs.getInt(key, defValue);
  }

  public int getParsedInt(String key, int defValue)
  {
    if (dirty) {
      flush();
    }
    // Reads an int stored as a string; a stored "12" gives 12, a missing key gives defValue
    // through its string form, and non-numeric text throws NumberFormatException.
    return Integer.parseInt(prefs.getString(key, Integer.toString(defValue)));
  }

  public long getLong(String key, long defValue)
  {
    if (dirty) {
      flush();
    }
    return prefs.getLong(key, defValue);
  }

  public String getString(String key, String defValue)
  {
    if (dirty) {
      flush();
    }
    return prefs.getString(key, defValue);
  }

  public boolean getBoolean(String key, boolean defValue)
  {
    if (dirty) {
      flush();
    }
    return prefs.getBoolean(key, defValue);
  }

  public double getDouble(String key, double defValue)
  {
    if (dirty) {
      flush();
    }
    // Doubles are stored as floats, so 0.1 is read back as 0.10000000149011612.
    return prefs.getFloat(key, (float) defValue);
  }

  public void putString(String key, String value)
  {
    editor.putString(key, value);
    dirty = true;
  }

  public void putStringDeferred(String key, String value)
  {
    editor.putString(key, value);
  }

  public void putIntDeferred(String key, int value)
  {
    editor.putInt(key, value);
  }

  public void putInt(String key, int value)
  {
    editor.putInt(key, value);
    dirty = true;
  }

  public void putLong(String key, long value)
  {
    editor.putLong(key, value);
    dirty = true;
  }

  public void markDirty()
  {
    // Lets staged Deferred writes be committed by the next flush.
    dirty = true;
  }

  public void putBoolean(String key, boolean value)
  {
    editor.putBoolean(key, value);
    dirty = true;
  }

  public void putBooleanDeferred(String key, boolean value)
  {
    editor.putBoolean(key, value);
  }

  public void putDouble(String key, double value)
  {
    editor.putFloat(key, (float) value);
    dirty = true;
  }

  public void putLongDeferred(String key, long value)
  {
    editor.putLong(key, value);
  }

  public void commit()
  {
    flush();
  }

}
