/*
 * Scans one folder for zip files and reads each one as a dictionary through the manager. It
 * appends those that pass the manager's header filter and whose language no row has yet, marking
 * each as stored on the SD card with its file and size. delete removes a dictionary's file and
 * clears the dictionary's file only when the removal works.
 */
package dictionary;

import app.ads.App;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.dictionary.StorageLocation;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.storage.AppEnvironment;
import app.storage.Archive;

import dict.binary.LexiconException;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the dictionaries downloaded into a folder (the zips in {@code <base>/Wordworks/Dictionaries}), and deletes
 * them.
 */
public class DictionaryListBuilder {

	private app.storage.StorageLocation directory;

	public DictionaryListBuilder(app.storage.StorageLocation directory) {
		this.directory = directory;
	}

	/** Adds a row for each readable dictionary zip in the folder whose language the rows do not hold yet. */
	public void build(ArrayList rows, DictionaryManager manager) {
		// Without a path there is no folder to scan; listFiles gives null when the path is not a
		// readable directory, and both cases leave the rows unchanged.
		if (directory.getPath() == null)
			return;
		File[] files = new File(directory.getPath()).listFiles();
		if (files == null)
			return;
		AppInfo game = GameCatalog.getSelectedGame();
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(".zip"))
				continue;
			// An archive that will not open, or that fails to read as a dictionary, is skipped, so
			// one bad zip does not stop the scan.
			Archive archive = AppEnvironment.platform.openArchiveFile(file);
			if (archive == null)
				continue;
			Dictionary dictionary;
			try {
				dictionary = manager.readDictionaryFile(archive, true, null, null, game);
			} catch (LexiconException e) {
				continue;
			}
			if (dictionary == null || dictionary.getInfo() == null || !manager.getFileFilter().acceptHeader(dictionary.getInfo())
					|| hasLanguage(rows, dictionary.getInfo().getName()))
				continue;
			dictionary.setLocation(StorageLocation.SDCard);
			dictionary.setFile(file);
			// The file's size in bytes goes into the info's code field.
			dictionary.getInfo().setCode((int) file.length());
			dictionary.setSortKey(3);
			// The language's display name is fetched by its string id and set through the app's
			// own language converter.
			TextConverter converter = LanguageManager.getInstance().findLanguage(dictionary.getInfo().getName());
			TextConverter appLanguage = LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
			dictionary.setWordWithCase(App.platform.getString(converter.getLanguageId()), appLanguage);
			rows.add(dictionary);
		}
	}

	/**
	 * Every row is cast to Dictionary, so rows must hold only dictionaries. Only rows without a
	 * subtitle count, matched on the info name that build passes as the language.
	 */
	private static boolean hasLanguage(ArrayList rows, String languageCode) {
		for (Object row : rows) {
			Dictionary dictionary = (Dictionary) row;
			if (dictionary.getSubtitle() == null && dictionary.getInfo() != null
					&& dictionary.getInfo().getName().equals(languageCode))
				return true;
		}
		return false;
	}

	/** Deletes the dictionary's file. */
	public void delete(Dictionary dictionary) {
		File file = dictionary.getFile();
		// setFile(null) runs only after a successful delete, so after a failed delete the
		// dictionary still points at its file.
		if (file != null && file.delete())
			dictionary.setFile(null);
	}
}
