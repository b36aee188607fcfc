/*
 * Connects dictionary loading to the UI. loadDictionary creates the download store and starts
 * readInitialDictionary with the saved choice. As a DictionaryListener the view shows messages,
 * refreshes panels and runs a progress dialog. As a Sink it takes download results through
 * writeEntry, which passes them to startDictionaryFetch, and progress through writeValue. Dialog
 * work is posted to the platform executor, and progressDialog is shared between those tasks.
 */
package app.dictionary;

import app.ads.App;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.listview.Lifecycle;
import app.storage.AppEnvironment;
import app.storage.Sink;
import app.storage.ValueStore;
import app.ui2.ProgressDialog;

import app.packs.Refreshable;

import app.codes.ExtraCodesQ;

public class DictionaryView implements DictionaryListener, Sink {
	private ProgressDialog progressDialog;
	private BaseScreen context;
	private Lifecycle dictionaryPanel;
	private ValueStore sink;

	/**
	 * Holds the latest loader or null; it is replaced by loadDictionary and writeEntry and cleared
	 * on success.
	 */
	protected DictionaryLoader loader;

	public DictionaryView(BaseScreen context, Lifecycle dictionaryListView) {
		this.context = context;
		dictionaryPanel = dictionaryListView;
	}

	private String buildStatusMessage() {
		String message = App.platform.getString(ExtraCodesQ.fetchFailed) + ". "
				+ App.platform.getString(ExtraCodesQ.checkConnection) + ". "
				+ App.platform.getString(ExtraCodesQ.usingDefault) + ", " +
				App.platform.getString(ExtraCodesQ.retryLater);

		return message;
	}

	@Override
	public void onSuccess() {
		// Clears the loader and the market LanguageManager's saved language, then pushes the
		// manager's current dictionary to the panel.
		synchronized (DictionaryView.this) {
			loader = null;
			LanguageManager.getInstance().saveLanguage(null);
			dictionaryPanel.onUpdate(DictionaryManager.getInstance().getCurrentDictionary(), false);
		}
	}

	/**
	 * Codes map to messages: 1 storage unavailable, 3 and 4 the fetch-failed text, 2 dictionary
	 * not found. For a non-featured game, the current screen is then cast to Refreshable and
	 * refreshed.
	 */
	@Override
	public void onFailure(final int failureCode) {
		App.platform.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					ScreenHolder.screens.popdownPopup(progressDialog);
					progressDialog = null;
				}
				switch (failureCode) {
				case 1:
					ScreenHolder.screens.showResourceMessage(ExtraCodesQ.storageUnavailable);
					break;
				case 4:
				case 3:
					ScreenHolder.screens.showTextMessage(buildStatusMessage());
					break;
				case 2:
					ScreenHolder.screens.showResourceMessage(ExtraCodesQ.dictionaryNotFound);
					break;
				}
				Refreshable panel = null;
				if (!GameCatalog.getSelectedGame().isFeatured()) {
					panel = (Refreshable) ScreenHolder.screens.getCurrentScreen();
				}
				if (panel != null) {
					panel.refresh();
				}
			}
		});
	}

	@Override
	public void writeEntry(int id, final String from, int to, Object data) {
		// Only id 1, a download result, is handled, and to == 1 means success. from and data are
		// passed to startDictionaryFetch as the file location and the request.
		if (id == 1) {
			if (to == 1) {
				App.platform.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							ScreenHolder.screens.popdownPopup(progressDialog);
							progressDialog = null;
						}
					}
				});
			}
			// A missing selected game triggers syncState before the manager, which reads the
			// selected game, is called.
			AppInfo a = GameCatalog.getSelectedGame();
			if (a == null) {
				App.platform.syncState();
			}
			loader = DictionaryManager.getInstance().startDictionaryFetch(from, data,
					this, to == 1);
		}
	}

	@Override
	public void onAbort() {
		AppInfo a = GameCatalog.getSelectedGame();
		if (a == null) {
			App.platform.syncState();
		}
		ScreenHolder.screens.showTextMessage(buildStatusMessage());
		dictionaryPanel.onResume();
	}

	public void loadDictionary(String langCode) {
		DictionaryPreferences info = DictionaryPreferences.getInstance();
		// The store has to exist before any download starts, since onDownloadStart calls it.
		sink = AppEnvironment.platform.createStore(this);
		DictionaryChoice chosen = info.loadDictionaryChoice();
		loader = DictionaryManager.getInstance().readInitialDictionary(chosen, langCode, this);
	}

	@Override
	public void writeValue(int id, final int percent, Object data) {
		App.platform.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.setPercent(percent);
				}
			}
		});
	}

	@Override
	public void onDownloadStart(final String url, final String localLocation, final Object data) {
		App.platform.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// A dialog that is still open is reset to 0 and reused. This happens on a retry,
				// because a failed download does not close it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context, false);
					progressDialog.setTitleId(ExtraCodesQ.DOWNLOADING);
					ScreenHolder.screens.showPopup(progressDialog);
				} else {
					progressDialog.setPercent(0);
				}
				sink.download(1, url, localLocation, data, true);
			}
		});
	}
}
