/*
 * Per-site download table, where languageCodes[k] is offered with expected file size sizes[k].
 */
package app.dictionary;

public class DictionarySiteInfo {
	public String siteName;

	public DictionarySiteInfo(String name, String[] langCodes, int[] langSizes) {
		siteName = name;
		languageCodes = langCodes;
		sizes = langSizes;
	}

	public String[] languageCodes;
	public int[] sizes;
}
