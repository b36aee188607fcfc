/*
 * Typed key-value preferences that take a default on every read; writes come in immediate and
 * deferred forms.
 */
package crossword.io;

public interface KeyValueStore {

	public boolean contains(String key);

	public int getInt(String key, int defValue);

	public int getParsedInt(String key, int defValue);

	public long getLong(String key, long defValue);

	public String getString(String key, String defValue);

	public boolean getBoolean(String key, boolean defValue);

	public double getDouble(String key, double defValue);

	public void putString(String key, String value);

	public void putStringDeferred(String key, String value);

	public void putIntDeferred(String key, int value);

	public void putInt(String key, int value);

	public void putLong(String key, long value);

	public void markDirty();

	public void putBoolean(String key, boolean value);

	public void putBooleanDeferred(String key, boolean value);

	public void putDouble(String key, double value);

	public void putLongDeferred(String key, long value);

	/**
	 * BaseSettings.markOpened calls this right after its put.
	 */
	public void commit();
}
