/*
 * Holds, with no setters, a language code paired with the storage location of its dictionary.
 */
package app.dictionary;

public class DictionaryChoice {

	private String languageCode;
	private StorageLocation location;

	public DictionaryChoice(String lang, StorageLocation loc) {
		languageCode = lang;
		location = loc;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public StorageLocation getLocation() {
		return location;
	}
	
	
}
