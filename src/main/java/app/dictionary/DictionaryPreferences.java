/*
 * Stores the dictionary choice in the DictionaryInfo preference store as a language code and a
 * storage-location ordinal, and rebuilds it on load; the instance is created lazily on first use.
 */
package app.dictionary;

import crossword.io.BaseSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

public class DictionaryPreferences {
	private KeyValueStore prefs;

	private static DictionaryPreferences instance;

	private DictionaryPreferences() {
		prefs = PrefsManager.getInstance().getNamedPrefs("DictionaryInfo");
	}

	public static DictionaryPreferences getInstance() {
		if (instance == null) {
			instance = new DictionaryPreferences();
		}
		return instance;
	}

	/**
	 * Returns null when no language was saved, and a missing location defaults to SDCard. The
	 * location is kept as an enum ordinal, so reordering StorageLocation changes what saved values
	 * mean.
	 */
	public DictionaryChoice loadDictionaryChoice() {
		String langCode = prefs.getString(BaseSettings.keyPrefix + "langCode", (String) null);
		if (langCode == null) {
			return null;
		}
		StorageLocation f = StorageLocation.values()[prefs.getInt(BaseSettings.keyPrefix + "location", StorageLocation.SDCard.ordinal())];
		return new DictionaryChoice(langCode, f);
	}

	public void saveDictionaryChoice(DictionaryChoice dc) {
		prefs.putString(BaseSettings.keyPrefix + "langCode", dc.getLanguageCode());
		prefs.putInt(BaseSettings.keyPrefix + "location", dc.getLocation().ordinal());
		prefs.commit();
	}
}
