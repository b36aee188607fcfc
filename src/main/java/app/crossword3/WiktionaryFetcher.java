/*
 * Resolves a Wiktionary page URL for a word on a separate thread and passes it to the listener
 * through the platform executor. The lookup, which may check or fetch pages, runs in run(), so
 * start() must be called; the listener receives the URL, possibly null, on whatever thread the
 * executor uses.
 */
package app.crossword3;

import app.ads.App;
import app.dictionary.Dictionary;
import app.listview.PuzzleCallbacks;

public class WiktionaryFetcher extends Thread {
	private Dictionary dictionary;
	private String word;
	private boolean decodeTitle;
	private String language;
	private String anchorText;
	private String gameLanguage;
	private PuzzleCallbacks listener;
	private WiktionaryLookup lookup;
	
	public WiktionaryFetcher(Dictionary dictionary, String word, boolean decodeTitle, String language, String anchorText, String gameLanguage,
			PuzzleCallbacks listener) {
		this.dictionary = dictionary;
		this.word = word;
		this.decodeTitle = decodeTitle;
		this.listener = listener;
		this.language = language;
		this.anchorText = anchorText;
		this.gameLanguage = gameLanguage;
		this.lookup = new WiktionaryLookup();
	}
		
	public void run() {
		final String url = lookup.buildValidUrl(dictionary, word, decodeTitle, language, anchorText, gameLanguage);
		App.platform.getExecutor().execute(new Runnable() {
			public void run() {
				listener.onTextChanged(url);
			}
			});

	}
}
