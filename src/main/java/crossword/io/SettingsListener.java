/*
 * Receives the settings item whose value just changed.
 */
package crossword.io;

public interface SettingsListener {

	public void onChanged(SettingsItem item);
}
