/*
 * A singleton that decides which dictionary to load, opens it from built-in assets or local
 * storage or asks for a download, and parses the zipped binary format. readInitialDictionary is
 * the entry point. It rebuilds the built-in language lists, picks a language, and prefers a
 * built-in file, then a downloaded file that passes validation, then a download, falling back to
 * the first built-in language. Each load runs on a DictionaryLoader thread, which calls back into
 * readDictionaryFile. Download results return through startDictionaryFetch, which loads the
 * fetched file, retries the next server, or falls back. A full read drives readDictionary once, or
 * twice for special app types, and sets currentDictionary.
 */
package app.dictionary;

import app.ads.App;
import app.ads.PlatformType;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.storage.AppEnvironment;
import app.storage.Archive;
import app.storage.DataSource;
import app.storage.Labeled;
import app.storage.NamedDataSource;
import app.storage.ServerUrls;
import app.storage.Sink;
import app.storage.StorageState;
import app.storage.StorageUtils;

import dict.binary.BinaryDictReader;
import dict.binary.Lexicon2;
import dict.binary.LexiconException;
import dict.binary.NamedEntries;
import dict.binary.WordIndex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DictionaryManager {

	/**
	 * Set at the end of every completed full read, and once it is non-null readInitialDictionary
	 * reports success without loading again.
	 */
	private Dictionary currentDictionary;
	/**
	 * Cleared by every completed full read; otherwise only assigned through setPendingDictionary.
	 */
	private Dictionary pendingDictionary;
	/**
	 * Header-only built-in dictionaries, built on the first getBuiltInDictionaries call and cached
	 * from then on.
	 */
	private ArrayList builtInDictionaries;
	/**
	 * Parallel arrays filled by loadBuiltInLanguages: file name i is the zip name built for
	 * language code i, and index 0 is the fallback language.
	 */
	private String[]           builtInFileNames;
	private String[]           builtInLangCodes;
	/**
	 * Set in the constructor to a filter built for WordFile, and asked about each archive entry
	 * before it is parsed.
	 */
	private ReadFilter fileFilter;
	
	private static DictionaryManager instance;

	/**
	 * Downloads nothing itself. It builds the remote URL from the request's current server index
	 * and hands it, with the local target path, to the listener's onDownloadStart. With server URL
	 * u, domain WS and zip name n, the URL is u/Dictionaries/WS/n and the target is
	 * location/Wordworks/Dictionaries/n.
	 */
	private void downloadDictionary(DictionaryRequest pa, String location, DictionaryListener dictionaryManagementListener) {
		AppInfo a = GameCatalog.getSelectedGame();
		String url = ServerUrls.getServerUrl(pa.getSiteIndex());
		String dictName = Dictionary.buildZipName(GameCatalog.getSelectedGame(), pa.getLanguageCode());
		dictionaryManagementListener.onDownloadStart(String.format("%s/Dictionaries/%s/%s", url, a.domainName, dictName), location + "/Wordworks/Dictionaries/" + dictName, pa);	
	}

	/**
	 * With removeUnpaid set, the list holds each market language that is supported and whose
	 * converter allows this app id. Otherwise the list comes from a comma-separated string chosen
	 * by platform. Either way the file-name array is rebuilt to match.
	 */
	private void loadBuiltInLanguages(boolean removeUnpaid) {
		String supportedLanguages;
		AppInfo a = GameCatalog.getSelectedGame();

		if (removeUnpaid) {
			app.crossword.market.LanguageManager lm = app.crossword.market.LanguageManager.getInstance();
			String[] allLanguages = app.crossword.market.LanguageManager.getLanguages();
			ArrayList availLanguages = new ArrayList();
			for (String langCode : allLanguages) {
				if (lm.isSupported(langCode)) {
					LanguageManager lm2 = LanguageManager.getInstance();

					TextConverter c = lm2.findLanguage(langCode);
					if (c.isAllowedType(a.appId)) {
						availLanguages.add(langCode);
					}
				}
			}
			builtInLangCodes = (String[]) availLanguages.toArray(new String[0]);
		} else {
			// Swing builds use a fixed list of four languages.
			if (App.platform.getPlatformType() == PlatformType.SWING) {
				supportedLanguages = "en,fr,de,es";
			} else {
				// On iOS the comma-separated list is read from the app info's webUrl field.
				if (App.platform.getPlatformType() == PlatformType.IOS) {
					supportedLanguages = a.webUrl;
				} else {
					// On other platforms, the first two characters of the package name form a
					// single code. That code is kept only if it occurs anywhere in versionName as
					// a substring; otherwise en is used.
					supportedLanguages = App.platform.getPackageName();
					if (supportedLanguages.length() > 2) {
						supportedLanguages = supportedLanguages.substring(0, 2);
					}
					String paidLangs = a.versionName;
					if (paidLangs.indexOf(supportedLanguages) < 0) {
						supportedLanguages = "en";
					}
					System.out.println("builtInDicts = " + supportedLanguages);
				}
			}
			// A string with no comma gives a one-element array.
			builtInLangCodes = supportedLanguages.split(",");
		}
		builtInFileNames = new String[builtInLangCodes.length];
		for (int i = 0; i < builtInLangCodes.length; i++) {
			builtInFileNames[i] = Dictionary.buildZipName(a, builtInLangCodes[i]);
		}
	}

	/**
	 * Linear search by exact entry name. It returns null when the category table has no such
	 * entry, and readDictionary then skips that entry.
	 */
	private QueryOptions findFileMeta(QueryOptions[] p, String curFile) {
		for (int j = 0; j < p.length; j++) {
			if (p[j].getName().equals(curFile)) {
				return p[j];
			}
		}
		return null;
	}

	/**
	 * Paid games prefer the external path; unpaid games, or a null external path, use the root
	 * path.
	 */
	private String getStoragePath() {
		String location = null;
		if (GameCatalog.getSelectedGame().paid) {
			location = AppEnvironment.platform.getExternalPath();
		}
		if (location == null) {
			location = AppEnvironment.platform.getRootPath();
		}
		return location;
	}

	public static DictionaryManager getInstance() {
		if (instance == null) {
			instance = new DictionaryManager();
		}
		return instance;
	}

	private DictionaryManager() {
		fileFilter = new DataTypeFilter(DataType.WordFile);
	}

	/**
	 * For special app types the auxiliary archive is the zip name built with the language code xx,
	 * opened from the selected game's domain.
	 */
	private Archive openAuxiliaryFile(AppInfo a) {
		String fn = Dictionary.buildZipName(a, "xx");
		Archive z = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, fn, 0);
		return z;
	}

	/**
	 * Parses one archive. Entry 0 must come first and holds the header and the category table;
	 * each later entry is looked up in that table, filtered, and dispatched by type. With d null,
	 * a new Dictionary is built from the header, and it is returned at once for onlyHeader. With d
	 * given, as on a second pass, the header is read but not applied. passCount and totalPasses
	 * split the progress range.
	 */
	private Dictionary readDictionary(Dictionary d, BinaryDictReader bdr, Archive z, boolean onlyHeader,
			Sink listener, AppInfo a, int passCount, int totalPasses) throws IOException {
		NamedDataSource nis = z.getSource();
		long time1 = System.currentTimeMillis();
		// An archive with no first entry is closed here and yields null.
		if (nis == null) {
			System.out.println("Can not read zip file");
			z.close();
			return null;
		}
		String curFile = nis.getName();
		// First file should be meta data file
		if (!curFile.equals("0")) {
			System.out.println(String.format("First file %s not expected meta file name", curFile));
			// This path returns null without closing the archive; the caller closes it.
			return null;
		}
		app.dictionary.DataSource info = bdr.readMorphData(nis, a);
		if (d == null) {
			d = new Dictionary(a);
			d.setInfo(info);
			if (onlyHeader) {
				return d;
			}
		}

		QueryOptions[] p = bdr.readMorphCategories(nis);
		// Each pass starts at its share of 100. With 2 passes the second starts at (100/2)*1 = 50;
		// a single pass starts at 0.
		int percentage = (100 / totalPasses) * passCount;
		if (listener != null) {
			listener.writeValue(0, percentage, null);
		}
		// Entries are taken in archive order until getSource returns null.
		while (true) {
			nis = z.getSource();
			if (nis == null) {
				break;
			}
			curFile = nis.getName();

			QueryOptions meta = findFileMeta(p, curFile);

			if (meta == null) {
				System.out.println("Can not find meta data for file " + curFile);
				// An entry missing from the category table is skipped; it does not fail the read.
				continue;
			}
			// The filter sees the entry name, its type and the table's default value, and can skip
			// the entry.
			if (!fileFilter.shouldReadFile(curFile, meta.getType(), meta.getDefaultValue())) {
				continue;
			}
			long time = System.currentTimeMillis();
			// A type with no case below is accepted but nothing is read from it.
			switch (meta.getType()) {
			case WordFile:
				bdr.readWordData(d, nis, passCount, totalPasses);
				break;
			case ModifierData:
				bdr.readPostfixData(d, nis, curFile);
				break;
			case Details:
				bdr.readThingData(d, nis, passCount, totalPasses);
				break;
			case Categories:
				bdr.readCategoryData(d, nis);
				break;
			case MultipleWordData:
				// Multi-word data goes into the text resolver rather than into the dictionary
				// itself.
				bdr.readMultiWordData(d.getTextResolver(), nis, passCount, totalPasses);
				break;
			}
			time = (int) ((System.currentTimeMillis()) - time);
			System.out.println(String.format("Time Taken to read in %s: %s", meta.getType().name(), Integer.toString((int) time)));
			// Each entry read adds 20/totalPasses, capped at 100. One pass goes 0, 20, 40 and so
			// on, reaching 100 after five entries; with two passes the step is 10, from 50.
			if (listener != null) {
				if (percentage >= 100) {
					percentage = 100;
				} else {
					percentage += 20 / totalPasses;
				}
				listener.writeValue(0, percentage, null);
			}
		}
		// On the last pass, a bar that stopped short of 100 because there were few entries is
		// completed.
		if (percentage != 100 && listener != null && (totalPasses == passCount + 1)) {
			listener.writeValue(0, 100, null);
		}
		long time2 = System.currentTimeMillis();
		System.out.println("Time Taken to read in all data: " + (time2 - time1));
		// Only completed reads get here. Header-only reads return before this point, so they never
		// replace the current dictionary.
		currentDictionary = d;
		d.setVersion(d.getInfo().getSize());
		pendingDictionary = null;
		return d;
	}

	/**
	 * Builds user tags from each .txt file in Wordworks/UserCategories under the root path. The
	 * tag is the file name without .txt, and its entries are the successive getLabel values read
	 * as UTF-8. A file that fails to read is deleted, but a tag holding the lines read before the
	 * failure is still added. A missing directory sets an empty tag list.
	 */
	private void loadUserCategories(Dictionary d) {
		// Read in user file tags
		String dir = null;
		ArrayList unsorted = new ArrayList();
		StorageState state = AppEnvironment.platform.getStorageState();
		// Unreadable storage returns before setTags, so the existing tags stay.
		if (state == StorageState.UNREADABLE) {
			return;
		}
		dir = AppEnvironment.platform.getRootPath();
		if (StorageUtils.ensureSubDirectory(dir, "UserCategories")) {
			File ftemp = new File(dir + "/Wordworks/UserCategories");
			if (ftemp.exists() && ftemp.isDirectory()) {
				File[] fileStructures = ftemp.listFiles();
				// listFiles may return null, and the loop condition treats that as no files.
				for (int filesRead = 0; fileStructures != null && filesRead < fileStructures.length; filesRead++) {
					File temp = fileStructures[filesRead];
					String fileCurrent = temp.getName();
					if (temp.isFile() && fileCurrent.endsWith(".txt")) {
						// For example, animals.txt gives the tag animals.
						String tTag = fileCurrent.substring(0, (fileCurrent.length() - 4));
						ArrayList data = new ArrayList();
						DataSource pin2 = null;
						Labeled u = null;
						try {
							pin2 = AppEnvironment.platform.openFile(temp);
							u = AppEnvironment.platform.openCursor(pin2, "UTF-8");
							while (true) {
								String f = u.getLabel();
								if (f == null) {
									break;
								}
								data.add(f);
							}
						} catch (Exception io) {
							System.out.println("DictionaryListView: Failed to read in file: " + temp.getAbsolutePath()
									+ " deleting");
							temp.delete();
							io.printStackTrace();
						} finally {
							if (pin2 != null) {
								pin2.close();
							}
						}
						unsorted.add(new NamedEntries(tTag, data));
					}
				}
			}
		}
		d.setTags(unsorted);
	}

	/**
	 * Needs loadBuiltInLanguages to have run first, because it iterates builtInFileNames. Each
	 * archive gets a header-only read, is marked BuiltIn, and stores its file name as its
	 * directory. A file that fails to parse is left out. Because the list is cached, later changes
	 * to the built-in arrays are not reflected.
	 */
	public ArrayList getBuiltInDictionaries() {
		if (builtInDictionaries == null) {
			builtInDictionaries = new ArrayList();
			for (int k = 0; k < builtInFileNames.length; k++) {
				try {
					Dictionary d = DictionaryManager.getInstance().readDictionaryFile(
							AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, builtInFileNames[k], 0), true, null,
							LanguageManager.getInstance().findLanguage(builtInLangCodes[k]),
							GameCatalog.getSelectedGame());
					d.setLocation(StorageLocation.BuiltIn);
					d.setDirectory(builtInFileNames[k]);
					builtInDictionaries.add(d);
				} catch (LexiconException le) {
					le.printStackTrace();
				}
			}
		}
		return builtInDictionaries;
	}

	public Dictionary getCurrentDictionary() {
		return currentDictionary;
	}

	public ReadFilter getFileFilter() {
		return fileFilter;
	}

	/**
	 * Called with the result of a download; pa must be a DictionaryRequest. On success the file at
	 * location is loaded on a new loader, and a file that cannot be opened reports failure 4. On
	 * failure the next server is tried, returning null, until none remain; then failure 3 is
	 * reported. Both failure paths go on to load the first built-in language.
	 */
	public DictionaryLoader startDictionaryFetch(String location, Object pa,
			DictionaryListener dictionaryManagementListener, boolean success) {
		DictionaryRequest pa1 = (DictionaryRequest) pa;
		if (success) {
			Archive nis = AppEnvironment.platform.openArchiveByName(location);
			if (nis != null) {
				TextConverter tc = LanguageManager.getInstance().findLanguage(pa1.getLanguageCode());
				DictionaryLoader dl = new DictionaryLoader(nis, dictionaryManagementListener, tc);
				dl.start();
				return dl;
			} else {
				dictionaryManagementListener.onFailure(4);
			}
		} else {
			// With 3 servers, a failure at index 1 retries at index 2, and a failure at index 2
			// gives up.
			int site = pa1.getSiteIndex() + 1;
			if (site < ServerUrls.getServerCount()) {
				System.out.println(String.format(
						"Can not fetch dictionary from %s, trying an alternative location",
						ServerUrls.getServerUrl(pa1.getSiteIndex())));
				pa1.setSiteIndex(site);
				downloadDictionary(pa1, getStoragePath(), dictionaryManagementListener);
				return null;
			} else {
				System.out
						.println("Can not fetch dictionary from any sites, giving up and using default dictionary");
				dictionaryManagementListener.onFailure(3);
			}
		}
		// Fallback: the first built-in language becomes the active language and is loaded.
		Archive nis = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, builtInFileNames[0], 0);
		TextConverter tc = LanguageManager.getInstance().findLanguage(builtInLangCodes[0]);
		LanguageManager.getInstance().setLangCode(builtInLangCodes[0]);
		DictionaryLoader dl = new DictionaryLoader(nis, dictionaryManagementListener, tc);
		dl.start();
		return dl;
	}

	/**
	 * A header-only read makes one pass and returns right after closing the archive. A full read
	 * makes one pass, or two for special app types, where the second reads the auxiliary archive
	 * with progress from 50 to 100. Any Exception or Error closes the archive and is rethrown as
	 * LexiconException.
	 */
	public Dictionary readDictionaryFile(Archive z, boolean onlyHeader, Sink sink,
			TextConverter converter, AppInfo a)
			throws LexiconException {
		try {
			BinaryDictReader bdr = new BinaryDictReader();
			// appId 1 is the one app treated as English; the others get word keys computed after
			// the read.
			boolean isEnglish = a.appId == 1;
			int passes = 2;
			if (!onlyHeader) {
				if (!AppTypes.isSpecialType(a.appId)) {
					passes = 1;
				}
			} else {
				passes = 1;
			}
			Dictionary d = readDictionary(null, bdr, z, onlyHeader, sink, a, 0, passes);
			z.close();
			if (onlyHeader) {
				return d;
			}
			if (AppTypes.isSpecialType(a.appId)) {
				Archive aux = openAuxiliaryFile(a);
				readDictionary(d, bdr, aux, false, sink, a, 1, 2);
				aux.close();
			}
			if (!isEnglish) {
				WordIndex s = d.getDataStore();
				s.computeKeys();
				if ("CB".equals(a.appleId) || (a.appId == 33)) {
					d.getTextResolver().computeHashes();
				}
			}
			if (AppTypes.isSpecialType(a.appId)) {
				d.loadSections();
				Lexicon2 sp = d.getStringPool();
				sp.computeCounts(d, d.matchesKind(1));

			}
			// For the WS domain off the web platform, user categories are attached to
			// currentDictionary. A completed full read has just set that field to d.
			if ((App.platform.getPlatformType() != PlatformType.WEB) && a.domainName.equals("WS")) {
				if (currentDictionary != null) {
					loadUserCategories(currentDictionary);
				}
			}
			return d;
		} catch (Exception io) {
			io.printStackTrace();
			if (z != null) {
				z.close();
			}
			throw new LexiconException("Can not read dictionary file");
		} catch (Error e) {
			e.printStackTrace();
			if (z != null) {
				z.close();
			}
			throw new LexiconException("Can not read dictionary file");
		}
	}

	/**
	 * Picks the language from the explicit code, else the saved choice, else the package name,
	 * mapped through resolveLangCode. Sources are tried in order: a built-in match (only with no
	 * saved choice, a BuiltIn one, or on Android), a valid downloaded file, a built-in match by
	 * code, a download. It returns the started loader, or null when a dictionary is already
	 * current or a download was started.
	 */
	public DictionaryLoader readInitialDictionary(DictionaryChoice chosen, String languageCode,
			DictionaryListener dictionaryManagementListener) {
		String match = null;
		boolean useIosDictionaries = App.platform.getPlatformType() == PlatformType.IOS;
		boolean useAndroidDictionaries = App.platform.getPlatformType() == PlatformType.ANDROID;
		String packOptions = (String) GameCatalog.pendingCallbacks.get("packs_builtin");
		// The built-in arrays are rebuilt on every call, before the already-loaded check;
		// packs_builtin set to all selects the supported-language list.
		loadBuiltInLanguages(packOptions != null && packOptions.equals("all"));

		// An already loaded dictionary short-circuits, and onSuccess is called on the calling
		// thread.
		if (currentDictionary != null) {
			dictionaryManagementListener.onSuccess();
			return null;
		}
		String desiredDict;
		if (languageCode == null) {
			if (chosen == null) {
				desiredDict = App.platform.getPackageName();
			} else {
				desiredDict = chosen.getLanguageCode();
			}
		} else {
			desiredDict = languageCode;
		}
		if (useIosDictionaries) {
			if (desiredDict.equals("ar") || (desiredDict.equals("lv"))) {
				desiredDict = "en";
			}
		}

		desiredDict = LanguageManager.getInstance().resolveLangCode(desiredDict);

		LanguageManager langMan = LanguageManager.getInstance();
		TextConverter c = langMan.findLanguage(desiredDict);
		app.crossword.market.LanguageManager.getInstance().saveLanguage(desiredDict);
		System.out.println("readInInitialDictionary, Dictionary Desired: " + desiredDict);

		if (chosen == null || chosen.getLocation() == StorageLocation.BuiltIn || useAndroidDictionaries) {
			for (int currentDict = 0; currentDict < builtInLangCodes.length; currentDict++) {
				if (builtInLangCodes[currentDict].equals(desiredDict)) {
					match = builtInFileNames[currentDict];
					break;
				}
			}
		}
		File fi = null;
		// A downloaded file is checked with a header-only read. It is deleted if the header is
		// missing, if its length differs from the site's expected size by more than 2 bytes, if
		// the header size differs from clueCount, or if parsing fails. For an expected size of
		// 1000, a 1003-byte file is deleted and a 1002-byte file is kept.
		if (match == null) {
			String dictionaryLocation = getStoragePath();
			fi = new File(dictionaryLocation + "/Wordworks/Dictionaries/"
					+ Dictionary.buildZipName(GameCatalog.getSelectedGame(), desiredDict));
			if (!fi.exists()) {
				fi = null;
			}
			if (fi != null) {
				try {
					LanguageManager.getInstance().setLangCode(desiredDict);
					Dictionary d = DictionaryManager.getInstance().readDictionaryFile(
							AppEnvironment.platform.openArchiveFile(fi), true, null, c, GameCatalog.getSelectedGame());
					int expectedSize = 0;
					DictionarySiteInfo dsi = (DictionarySiteInfo) DictionarySites.sites.get(GameCatalog.getSelectedGame().domainName);
					for (int k = 0; k < dsi.languageCodes.length; k++) {
						if (dsi.languageCodes[k].equals(desiredDict)) {
							expectedSize = dsi.sizes[k];
							break;
						}
					}
					// An expected size that stays 0 makes the length check below reject any file
					// longer than 2 bytes.
					if (expectedSize == 0) {
						System.out.println("Major error can not find expected size for lang code: " + desiredDict);
					}
					if (d == null || d.getInfo() == null || Math.abs(expectedSize - fi.length()) > 2) {
						System.out.println("readInInitialDictionary, Deleting corrupt dictionary: "
								+ fi.getAbsolutePath() + "; Expected Size: " + expectedSize + "; Actual Size: "
								+ fi.length());
						fi.delete();
						fi = null;
					} else {
						if (d.getInfo().getSize() != GameCatalog.getSelectedGame().clueCount) {
							System.out.println(String.format("readInInitialDictionary, Dictionary file: %s out of date, deleting\n", fi.getAbsolutePath()));
							fi.delete();
							fi = null;
						} else {
							// A valid file records its byte length as the header's code.
							d.getInfo().setCode((int) fi.length());
						}
					}
				} catch (LexiconException le) {
					System.out.println(String.format("readInInitialDictionary, Dictionary file: %s unreadable, deleting\n", fi.getAbsolutePath()));
					fi.delete();
					fi = null;
				}
			}
		}

		// 1 is reported when the Dictionaries folder cannot be ensured, and 2 when the folder
		// exists but the site does not offer the language.
		int failCause = 1;
		langMan = LanguageManager.getInstance();
		langMan.setLangCode(desiredDict);

		Archive temp_z = null;
		DictionaryLoader dl;
		if (match != null) {
			temp_z = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, match, 0);
			dl = new DictionaryLoader(temp_z, dictionaryManagementListener, c);
			dl.start();
			return dl;
		}
		if (fi != null) {
			temp_z = AppEnvironment.platform.openArchiveFile(fi);
			dl = new DictionaryLoader(temp_z, dictionaryManagementListener, c);
			dl.start();
			return dl;
		}
		// This search can only match when the first built-in search was skipped: a saved
		// non-built-in choice on a platform other than Android.
		for (int k = 0; k < builtInLangCodes.length; k++) {
			if (builtInLangCodes[k].equals(desiredDict)) {
				temp_z = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, builtInFileNames[k], 0);
				dl = new DictionaryLoader(temp_z, dictionaryManagementListener, c);
				dl.start();
				return dl;
			}
		}

		String implied = getStoragePath();
		if (StorageUtils.ensureSubDirectory(implied, "Dictionaries")) {
			DictionarySiteInfo dsi = (DictionarySiteInfo) DictionarySites.sites.get(GameCatalog.getSelectedGame().domainName);
			for (int k = 0; k < dsi.languageCodes.length; k++) {
				if (dsi.languageCodes[k].equals(desiredDict)) {
					// The download starts at server index 0, and startDictionaryFetch advances
					// through the servers on failure.
					DictionaryRequest dr = new DictionaryRequest(desiredDict, 0, true);
					downloadDictionary(dr, implied, dictionaryManagementListener);
					return null;
				}
			}
			failCause = 2;
		}
		// After the failure is reported, the first built-in language is still loaded so that a
		// dictionary is available.
		dictionaryManagementListener.onFailure(failCause);
		langMan.setLangCode(builtInLangCodes[0]);
		c = langMan.findLanguage(builtInLangCodes[0]);
		temp_z = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, builtInFileNames[0], 0);
		dl = new DictionaryLoader(temp_z, dictionaryManagementListener, c);
		dl.start();
		return dl;
	}

	public void setPendingDictionary(Dictionary d) {
		pendingDictionary = d;
	}
}
