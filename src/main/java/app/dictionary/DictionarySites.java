package app.dictionary;

import app.crossword.market.GameCatalog;

import java.util.HashMap;

/**
 * The dictionaries the download site offers, by app domain code: a {@link DictionarySiteInfo} with each language
 * code and the expected size of its zip. No dictionary site exists for this build, so each domain offers none;
 * the built-in dictionary is used.
 */
public class DictionarySites {

	public static HashMap sites = new HashMap();

	static {
		String[] domains = {GameCatalog.CROSSWORD, GameCatalog.ARROW_CROSSWORD, GameCatalog.COMPACT_CROSSWORD, GameCatalog.US_CROSSWORD};
		for (String domain : domains)
			sites.put(domain, new DictionarySiteInfo(domain, new String[0], new int[0]));
	}
}
