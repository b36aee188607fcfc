package app.dictionary;

import app.crossword.market.GameCatalog;

import java.util.HashMap;

/**
 * The dictionaries the download site offers, by app domain code: a {@link DictionarySiteInfo} with each language
 * code and the expected size of its zip. The crossword's (CW) is French, fr_CW_016.zip, that the stand-in download
 * site serves (stubs/site/Dictionaries/CW); the other domains offer none, and use their built-in dictionary.
 */
public class DictionarySites {

	public static HashMap sites = new HashMap();

	static {
		String[] domains = {GameCatalog.ARROW_CROSSWORD, GameCatalog.COMPACT_CROSSWORD, GameCatalog.US_CROSSWORD};
		for (String domain : domains)
			sites.put(domain, new DictionarySiteInfo(domain, new String[0], new int[0]));
		sites.put(GameCatalog.CROSSWORD, new DictionarySiteInfo(GameCatalog.CROSSWORD, new String[] {"fr"}, new int[] {603014}));
	}
}
