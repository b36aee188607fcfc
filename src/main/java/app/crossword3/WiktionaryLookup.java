/*
 * Builds a Wiktionary URL for a word and part of speech, accepting it if a ValueStore holds it as
 * a key and otherwise falling back to an alternate definition page. buildValidUrl optionally
 * normalizes the title through the dictionary, forms site, "/wiki/", word and a "#" fragment, and
 * checks the store; on failure findAlternateUrl calls findDefinitionUrl, which uses either the
 * server's wiki or the language's own URL template. buildValidUrl must run first, since it creates
 * the urlChecker store that findDefinitionUrl reads.
 */
package app.crossword3;

import app.ads.App;
import app.dictionary.Dictionary;
import app.language.LanguageManager;
import app.storage.AppEnvironment;
import app.storage.ValueStore;

import dictionary.WordFinder;

public class WiktionaryLookup {
		// Wiktionary of a language code (%s); the setting wiktionary.site points it elsewhere, e.g. at a stand-in
		private static String site(String code) {
			return String.format(System.getProperty("wiktionary.site", "https://%s.m.wiktionary.org"), code);
		}

		public String findDefinitionUrl(String word, String lang, String server) {
			String searchStr = null;
			String url = null;
			// A language that differs from the server uses the server's wiki with no page check; a
			// matching one uses its own URL and search-form marker.
			if (!lang.equals(server)) {
				url = site(server) + "/wiki";
			} else {
				var converter = LanguageManager.getInstance().findLanguage(lang);
				url = converter.getLocaleText();
				if (url != null)
					searchStr = converter.getSearchFormHtml();
			}
			if (url != null) {
				// Three template forms: "%@" is replaced by the word, any other "%" makes the URL
				// a format pattern, otherwise the word is appended as a path segment; spaces
				// become underscores in each.
				if (url.contains("%@"))
					url = url.replace("%@", word.replace(" ", "_"));
				else if (url.contains("%"))
					url = String.format(url, word.replace(" ", "_"));
				else
					url += "/" + word.replace(" ", "_");
				if (searchStr == null)
					return url;
				// Fetch the page; it is accepted only if it does not include searchStr.
				System.out.println("Fetching alternate dictionary def: " + url);
				var s = urlChecker.lookupValue(url);
				// A page containing searchStr, or a null result, counts as not found and yields
				// null.
				if (s != null && !s.contains(searchStr)) {
					return url;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		public String findAlternateUrl(String uncapWord, String wikiLang, String wikiCode) {
			String url = findDefinitionUrl(uncapWord, wikiLang, wikiCode);
			if (url != null) {
				System.out.println("Showing alternate dictionary definition: " + url);
				return url;
			}
			return null;
		}

		private String normalizeTitle(Dictionary dict, String title, String wikiCode) {
			// Normalizes only when the dictionary's site code matches; if the dictionary finds the
			// word, the title becomes the decoded entry, otherwise it is unchanged.
			if (!dict.getLanguage().getSiteCode().equals(wikiCode))
				return title;
			
			var textBytes = dict.getLanguage().encode(title);
			int j = WordFinder.findWordIndex(dict, 0, textBytes, false);
			if (j != -1) {
				title = dict.decodeField(textBytes, 0, textBytes.length, j, true);
			}
			return title;
		}
		
		private ValueStore urlChecker;

		public String buildValidUrl(Dictionary dict, String title, boolean normalizeTitle, String lang, String posName, String wikiCode) {
			var word = normalizeTitle ? normalizeTitle(dict, title, wikiCode) : title;
			word = word.replace(' ', '_');
		
			var posUrl = App.platform.getLocalizedName(posName).replace('%', '.');
			var url0 = (site(LanguageManager.getInstance().findLanguage(lang).getCode())
				+ "/wiki/"
				+ word
				+ "#" + posUrl);
			System.out.println("Wikt URL: " + url0);

			// A new store is created on every call and kept in the field for findDefinitionUrl.
			urlChecker = AppEnvironment.platform.createStore(null);
			System.out.println("Checking validity of URL: " + url0);
			if (urlChecker.hasKey(url0)) {
				System.out.println("URL is valid");
				return url0;
			}
			System.out.println("URL is NOT valid");
			// The word passed on already has underscores in place of spaces.
			return findAlternateUrl(word, lang, wikiCode);
		}
}
