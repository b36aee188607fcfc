package crossword.io;

/**
 * Root of the settings classes: the key prefixes and the preference store they read and write.
 */
public abstract class BaseSettings {
	/** Prefix of the keys shared by all games of the app: "aa." for the featured app, else ""; set when the game is selected. */
	public static String keyPrefix = "";

	/** Prefix of this game's own keys. */
	public String gamePrefix;

	protected KeyValueStore PrefsStore;

	public BaseSettings(String prefix) {
		gamePrefix = prefix == null ? "" : prefix;
		PrefsStore = PrefsManager.getInstance().getPrefs();
	}

	/** Whether the main menu has been opened before. */
	public boolean isFirstRun() {
		return PrefsStore.getBoolean(keyPrefix + "has_opened_main_menu", false);
	}

	public void markOpened() {
		PrefsStore.putBoolean(keyPrefix + "has_opened_main_menu", true);
		PrefsStore.commit();
	}
}
