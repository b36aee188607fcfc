/*
 * Describes one dictionary download: the language code, whatever the constructor's first argument
 * is, and the index of the server being tried. startDictionaryFetch advances that index after each
 * failed attempt.
 */
package app.dictionary;

public class DictionaryRequest {
	private String languageCode;
	private int siteIndex;
	private boolean builtIn;
	private Dictionary dictionary;

	public DictionaryRequest(String location, int index, boolean isBuiltIn) {
		languageCode = location;
		siteIndex = index;
		builtIn = isBuiltIn;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public int getSiteIndex() {
		return siteIndex;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public void setSiteIndex(int siteIndex) {
		this.siteIndex = siteIndex;
	}
}
