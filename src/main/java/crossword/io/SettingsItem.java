/*
 * Anything shown in settings that can expose a change listener.
 */
package crossword.io;

public interface SettingsItem {


	public SettingsListener getListener();
}
