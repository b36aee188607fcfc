/*
 * Reads one dictionary archive on a background thread through the shared DictionaryManager, then
 * posts the outcome to the platform executor. The listener gets onSuccess when a dictionary came
 * back, and onAbort when the read returned null or threw a LexiconException. An optional progress
 * Sink is passed on to the read.
 */
package app.dictionary;

import app.ads.App;
import app.crossword.market.GameCatalog;
import app.language.TextConverter;
import app.storage.Archive;
import app.storage.Sink;

import dict.binary.LexiconException;

public class DictionaryLoader extends Thread {

	private Archive source;
	private Sink progressListener;
	private DictionaryListener listener;
	private TextConverter info;

	public DictionaryLoader(Archive nis, DictionaryListener dictionaryManagementListener,
			TextConverter tc) {
		source = nis;
		listener = dictionaryManagementListener;
		info = tc;
	}

	/**
	 * run reads this field once, so it has to be set before start() for progress to be reported.
	 */
	public void setProgressListener(Sink dialog) {
		progressListener = dialog;
	}

	@Override
	public void run() {
		Dictionary d = null;
		try {
			final DictionaryManager manager = DictionaryManager.getInstance();
			// This is a full read rather than a header-only one, so a completed read also becomes
			// the manager's current dictionary.
			d = manager.readDictionaryFile(source, false, progressListener, info, GameCatalog.getSelectedGame());
			final Dictionary d2 = d;
			App.platform.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized (manager) {
						if (d2 != null) {
							listener.onSuccess();
						} else {
							listener.onAbort();
						}
					}
				}
			});
		} catch (LexiconException le) {
			App.platform.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					listener.onAbort();
				}
			});
		}
	}
}
