/*
 * Singleton that builds the selectable interface languages and countries, saves the user's choice
 * to preferences, copies it into GameCatalog's static fields and reports it to analytics. The
 * constructor filters a fixed code list by the selected game's exclusions. getLocaleSetting and
 * getCountryCodeSetting each build a static SettingsValue once, and its options call back
 * onChanged when the user picks one. onChanged applies the pick and asks the registered
 * StringFilter listeners. If one accepts, the previous code is kept as pending so restoreLanguage
 * can roll back or confirm it; otherwise the change is logged and the settings screen is left.
 * initDefaults seeds the preferences from the platform-reported code on first run.
 */
package app.crossword.market;

import app.ads.App;
import app.ads.EventTracker;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.ads.ScreenMetrics.ScreenSize;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.game.view.SettingsMenuScreen;
import crossword.io.BaseSettings;
import crossword.io.FlagOptions;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;
import crossword.io.SelectableOptions;
import crossword.io.SettingsItem;
import crossword.io.SettingsListener;
import crossword.io.SettingsValue;
import util.Log;
import sa.LanguageSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class LanguageManager implements SettingsListener {
	/**
	 * Localized display names, built on the first getLanguageNames call and reused afterwards.
	 */
	private String[] languageNames = null;
	private static LanguageManager instance;
	/**
	 * Built once by getLocaleSetting; onChanged matches the changed option against this setting's
	 * type to pick its branch.
	 */
	public static SettingsValue localeSetting;
	public static SettingsValue uiLanguageSetting;
	/**
	 * Built once by getCountryCodeSetting and matched by onChanged the same way.
	 */
	public static SettingsValue countryCodeSetting;
	/**
	 * The order here sets the order of the locale options, and getLanguageNames entries line up
	 * with it.
	 */
	private static String[] supportedLanguages = new String[]{
			"en", "af", "ar", "az", "be", "bg", "bs", "ca",
			"cs", "da", "de", "el", "es", "et", "fi", "fa", "fr",
			"gl", "he", "hi", "hr", "hu", "hy", "id", "it", "ka", "lt",
			"lv", "ms", "nl", "no", "pl", "pt", "ro", "ru",
			"sh", "sk", "sl", "sq", "sr", "sv", "th", "tl", "tr", "uk", "ur", "vi"
	};
	/**
	 * Only these three codes map to "ru"; getFallbackLanguage turns any other code into "en".
	 */
	private HashMap fallbackLanguages = new HashMap();
	/**
	 * Code that was active before a change some listener accepted; restoreLanguage either
	 * reapplies it or drops it, and always clears it.
	 */
	private String pendingLanguage;
	/**
	 * supportedLanguages minus the excluded codes; the set serves lookups and the list keeps the
	 * original order.
	 */
	private HashSet supportedSet = new HashSet();
	private ArrayList supportedList = new ArrayList();
	private ArrayList listeners = new ArrayList();
	private ArrayList countryChangeListeners = new ArrayList();
	private LanguageSelection languageStore = new LanguageSelection();
	/**
	 * Stays null when the game has no word list, and then nothing is excluded.
	 */
	private HashSet excludedLanguages;
	private LanguageNames nameLookup = new LanguageNames();

	private LanguageManager(AppInfo gameInfo) {
		this.fallbackLanguages.put("bg", "ru");
		this.fallbackLanguages.put("sr", "ru");
		this.fallbackLanguages.put("uk", "ru");
		// Each wordList entry of the selected game is taken as a language code to leave out.
		if (gameInfo != null && gameInfo.wordList != null) {
			this.excludedLanguages = new HashSet();
			String[] words = gameInfo.wordList;
			int length = words.length;

			for (int i = 0; i < length; ++i) {
				String w = words[i];
				this.excludedLanguages.add(w);
			}

			int appTypeId = gameInfo.appId;
			// This only runs when a word list exists. On iOS, every game except appId 31 also
			// drops "ar" and "lv".
			if (App.platform != null && App.platform.getPlatformType() == PlatformType.IOS && appTypeId != 31) {
				if (!this.excludedLanguages.contains("ar")) {
					this.excludedLanguages.add("ar");
				}

				if (!this.excludedLanguages.contains("lv")) {
					this.excludedLanguages.add("lv");
				}
			}
		}

		String[] languages = supportedLanguages;
		int count = languages.length;

		for (int i = 0; i < count; ++i) {
			String langCode = languages[i];
			if (this.excludedLanguages == null || !this.excludedLanguages.contains(langCode)) {
				this.supportedSet.add(langCode);
				this.supportedList.add(langCode);
			}
		}

	}

	/**
	 * Saves the code as the main-code preference and makes it the current language in GameCatalog.
	 * It looks up the matching object through the other LanguageManager class, pushes the code and
	 * the current country id to storage, and reapplies the screen orientation.
	 */
	private void applyLanguage(KeyValueStore prefs, String codeUI) {
		prefs.putString(BaseSettings.keyPrefix + "uiLanguage.mainCode", codeUI);
		GameCatalog.appTitle = codeUI;
		GameCatalog.adManager = app.language.LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
		GameCatalog.storage.setCodes(GameCatalog.appTitle, GameCatalog.retryCount);
		App.platform.setOrientation(GameCatalog.getSelectedGame().appId);
	}

	/**
	 * Checks the normalized platform value against the full unfiltered list. For example, "nb"
	 * normalizes to "no", which is listed, so "no" is returned. "la" passes normalization but is
	 * not listed, so the result is "en".
	 */
	private String detectLanguage() {
		String platformLang = this.normalizeLanguage(App.platform.getAppName());
		String[] languages = supportedLanguages;
		int count = languages.length;

		for (int i = 0; i < count; ++i) {
			String lang = languages[i];
			if (lang.equals(platformLang)) {
				return platformLang;
			}
		}

		return "en";
	}

	/**
	 * The exclusions come from whichever game is selected on the first call; choosing another game
	 * later does not rebuild them.
	 */
	public static LanguageManager getInstance() {
		if (instance == null) {
			AppInfo gameInfo = GameCatalog.getSelectedGame();
			instance = new LanguageManager(gameInfo);
		}

		return instance;
	}

	private String[] localizeAll(String[] codeArr) {
		// The array length is the input length minus the number of excluded codes, which matches
		// the number of codes the loop keeps when each excluded code appears in codeArr. Kept
		// names stay in input order.
		String[] result = new String[codeArr.length - (this.excludedLanguages == null ? 0 : this.excludedLanguages.size())];
		int insert = 0;

		for (int i = 0; i < codeArr.length; ++i) {
			if (this.excludedLanguages == null || !this.excludedLanguages.contains(codeArr[i])) {
				String localizedName = this.getLocalizedName(codeArr[i]);
				result[insert++] = localizedName;
			}
		}

		return result;
	}

	/**
	 * Returns the static array itself, unfiltered by exclusions, so changes a caller makes to it
	 * show up here.
	 */
	public static String[] getLanguages() {
		return supportedLanguages;
	}

	/**
	 * Opens one analytics session, sends a single key/value pair, and closes the session under the
	 * event name ev.
	 */
	private void logSetting(String ev, String key, String value) {
		EventTracker storage = App.platform.getAnalytics();
		Object session = storage.createSession();
		storage.sendEvent(session, key, value);
		storage.endSession(session, ev);
	}

	@Override
	public void onChanged(SettingsItem option) {
		System.out.println("Language settings have changed");
		SelectableOptions selectableItem = (SelectableOptions) option;
		// A locale value longer than two characters carries a country. For "en_GB", the country is
		// "GB" and the language "en". A value of three or four characters gets a null country but
		// is still cut to two characters.
		if (option == localeSetting.getType()) {
			KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
			String codeUI = selectableItem.getPreference(BaseSettings.keyPrefix + "interface.locale");
			if (codeUI.length() > 2) {
				String codeColl;
				if (codeUI.length() == 5) {
					codeColl = codeUI.substring(3, 5);
				} else {
					codeColl = null;
				}

				codeUI = codeUI.substring(0, 2);
				prefs.putString(BaseSettings.keyPrefix + "ui.country_code", codeColl);
				GameCatalog.baseUrl = codeColl;
				// The country id is recomputed here so that applyLanguage below passes the new id
				// to storage.
				GameCatalog.retryCount = LocaleTable.countryIdOf(codeColl);
			}

			// Read before applyLanguage overwrites appTitle, so the rollback target is the code in
			// effect before this change.
			String prevLangCode = GameCatalog.appTitle;
			this.applyLanguage(prefs, codeUI);
			Iterator iterator = this.listeners.iterator();

			// Listeners are asked in order until one accepts the new language
			boolean languageApplied = false;
			while (iterator.hasNext()) {
				StringFilter l = (StringFilter) iterator.next();
				if (languageApplied || l.accepts(codeUI)) {
					languageApplied = true;
				}
			}

			// If a listener accepted, logging and navigation wait for restoreLanguage. If not, the
			// change is logged now and the view goes back to the settings screen's parent: always
			// for bonus-type games, otherwise only when a SettingsMenuScreen is on top.
			if (languageApplied) {
				this.pendingLanguage = prevLangCode;
			} else {
				this.saveLanguage((String) null);
				if (AppTypes.isBonusType(GameCatalog.getCurrentGame().appId)) {
					BaseScreen parent = ScreenHolder.screens.getContentView().getSettings().getParent2();
					ScreenHolder.screens.switchView(parent);
				} else {
					BaseScreen current = ScreenHolder.screens.getCurrentScreen();
					if (current instanceof SettingsMenuScreen) {
						SettingsMenuScreen settingsScreen = (SettingsMenuScreen) current;
						BaseScreen parent = settingsScreen.getParent2();
						ScreenHolder.screens.switchView(parent);
					}
				}
			}

			// Runs in both branches, so the language store follows the new code whether or not a
			// listener accepted it.
			this.languageStore.apply(codeUI);
		} else if (option == countryCodeSetting.getType()) {
			// A country change updates the stored code, sets the analytics user property and
			// recomputes the id before pushing codes with the current language.
			String codeColl = selectableItem.getPreference(BaseSettings.keyPrefix + "ui.country_code");
			GameCatalog.baseUrl = codeColl;
			App.platform.getAnalytics().setUserProperty("h_country", codeColl);
			GameCatalog.retryCount = LocaleTable.countryIdOf(GameCatalog.baseUrl);
			GameCatalog.storage.setCodes(GameCatalog.appTitle, GameCatalog.retryCount);
			Iterator iterator = this.countryChangeListeners.iterator();
			if (iterator.hasNext()) {
				Object courseId = iterator.next();
				Log.log(courseId);
				throw null;
			}

			this.logSetting("h_ctry", "country_code", codeColl);
		} else if (option == uiLanguageSetting.getType()) {
			// Copies the backup-code preference into GameCatalog.supportEmail, then reapplies the
			// orientation.
			GameCatalog.supportEmail = selectableItem.getPreference(BaseSettings.keyPrefix + "uiLanguage.backupCode");
			App.platform.setOrientation(GameCatalog.getSelectedGame().appId);
		}

	}

	public void addListener(StringFilter l) {
		this.listeners.add(l);
	}

	public SettingsValue getCountryCodeSetting(BaseSettings groupType) {
		if (countryCodeSetting != null) {
			return countryCodeSetting;
		} else {
			// Adds one option per LocaleTable.allCountries entry, labeled with its local name,
			// valued by its code and shown with the image "flag/<code>.png".
			ArrayList countries = LocaleTable.allCountries;
			FlagOptions countryCodeOptions = new FlagOptions();
			countryCodeOptions.setListener(this);
			countryCodeOptions.setScaleY(1.5D);
			Iterator iterator = countries.iterator();

			while (iterator.hasNext()) {
				CountryEntry obj = (CountryEntry) iterator.next();
				countryCodeOptions.addOption(obj.localName, obj.code, "flag/" + obj.code + ".png");
			}

			return countryCodeSetting = new SettingsValue(LanguageIds.COUNTRY_LABEL, BaseSettings.keyPrefix + "ui.country_code", countryCodeOptions);
		}
	}

	public String getFallbackLanguage(String codeUI) {
		// For example, "uk" gives "ru", while "de" or null gets no entry and so gives "en".
		String fallback = (String) this.fallbackLanguages.get(codeUI);
		return fallback == null ? "en" : fallback;
	}

	public SettingsValue getLocaleSetting(BaseSettings groupType) {
		if (localeSetting != null) {
			return localeSetting;
		} else {
			String[] locales = this.getLanguageNames();
			boolean englishAdded = false;
			FlagOptions localeOptions = new FlagOptions();
			localeOptions.setListener(this);
			localeOptions.setScaleY(1.5D);
			int nameIndex = 0;
			int typeId = GameCatalog.getSelectedGame().appId;

			// Uses the same exclusion test as localizeAll, so nameIndex walks the entries of
			// getLanguageNames in step with the kept codes.
			for (int i = 0; i < supportedLanguages.length; ++i) {
				if (this.excludedLanguages == null || !this.excludedLanguages.contains(supportedLanguages[i])) {
					String localeLang = supportedLanguages[i];
					int localeId = LocaleTable.languageIdOf(localeLang);
					if (localeId == 12) {
						localeId = 4;
					}

					CountryEntry localeEntry = LocaleTable.countryById(localeId);
					// In classic-type games, English becomes two options, en_GB and en_US, with
					// their own flags. nameIndex still moves past English's localized name, so
					// "af" then reads locales[1].
					if (localeLang.equals("en") && AppTypes.isClassicType(typeId)) {
						englishAdded = true;
						localeOptions.addOption("British English", "en_GB", "flag/GB.png");
						localeOptions.addOption("US English", "en_US", "flag/US.png");
						++nameIndex;
					} else {
						String localeName = locales[nameIndex++];
						localeOptions.addOption(localeName, localeLang, "flag/" + localeEntry.code + ".png");
					}
				}
			}

			localeOptions.finish();
			if (englishAdded) {
				localeOptions.setDefaultOption("en_US");
				localeOptions.setDefaultOption("en_GB");
			}

			localeSetting = new SettingsValue(LanguageIds.LANGUAGE_LABEL, BaseSettings.keyPrefix + "interface.locale", localeOptions);
			// Called only after localeSetting is assigned, because updateLayout reads
			// localeSetting's option object.
			this.updateLayout(App.platform.getScreenMetrics());
			return localeSetting;
		}
	}

	public String getLocalizedName(String locale) {
		// Returns null for a code that has no name entry.
		return (String) this.nameLookup.names.get(locale);
	}

	public String normalizeLanguage(String platformLang) {
		// A null input gives "en". Several remaps apply only when a game is selected and its appId
		// is not 31: "ms" to "id", "bs" to "hr" and "be" to "ru". "in" and "jv" always give "id",
		// "nb" and "nn" give "no", and "la" is returned as is. These mapped results are not
		// checked against the supported set. Any other code is kept only if it is supported, and
		// otherwise becomes "en".
		if (platformLang == null) {
			return "en";
		}
		AppInfo gameInfo = GameCatalog.getSelectedGame();
		if (platformLang.equals("in")) {
			return "id";
		}
		if (gameInfo != null && gameInfo.appId != 31) {
			if (platformLang.equals("ms")) {
				return "id";
			}
			if (platformLang.equals("bs")) {
				return "hr";
			}
		}
		if (platformLang.equals("jv")) {
			return "id";
		} else if (gameInfo != null && gameInfo.appId != 31 && platformLang.equals("be")) {
			return "ru";
		} else if (platformLang.equals("nb")) {
			return "no";
		} else if (platformLang.equals("nn")) {
			return "no";
		} else if (platformLang.equals("la")) {
			return "la";
		} else {
			return !this.supportedSet.contains(platformLang) ? "en" : platformLang;
		}
	}

	public LanguageSelection getLanguageStore() {
		return this.languageStore;
	}

	public String getCurrentLanguage() {
		// Prefers the language already chosen in GameCatalog, and uses the platform value only
		// before one is set.
		String selectedLanguage = GameCatalog.appTitle;
		if (selectedLanguage == null) {
			selectedLanguage = App.platform.getAppName();
		}

		return this.normalizeLanguage(selectedLanguage);
	}

	public String[] getLanguageNames() {
		if (this.languageNames == null) {
			this.languageNames = this.localizeAll(supportedLanguages);
		}

		return this.languageNames;
	}

	/**
	 * A true keepChanged, or having nothing pending, only logs the current choice. Otherwise the
	 * previous code is written back to the locale preference and applied. For classic games,
	 * English is stored as en_US when the country is "US" and as en_GB otherwise.
	 */
	public void restoreLanguage(boolean keepChanged) {
		if (keepChanged || this.pendingLanguage == null) {
			this.saveLanguage((String) null);
		} else {
			KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
			if (this.pendingLanguage.equals("en") && AppTypes.isClassicType(GameCatalog.getSelectedGame().appId)) {
				if (GameCatalog.baseUrl != null && GameCatalog.baseUrl.equals("US")) {
					prefs.putString(BaseSettings.keyPrefix + "interface.locale", "en_US");
				} else {
					prefs.putString(BaseSettings.keyPrefix + "interface.locale", "en_GB");
				}
			} else {
				prefs.putString(BaseSettings.keyPrefix + "interface.locale", this.pendingLanguage);
			}

			this.applyLanguage(prefs, this.pendingLanguage);
		}

		this.pendingLanguage = null;
	}

	public boolean isIosFallback() {
		// False unless the selected game's appId is 31. For that game, it is true when the current
		// code is not a substring of game 15's versionName and is not "sh".
		return GameCatalog.getSelectedGame().appId != 31 ? false : GameCatalog.getGameById(15).versionName.indexOf(GameCatalog.appTitle) < 0 && !GameCatalog.appTitle.equals("sh");
	}

	public boolean isSupported(String code) {
		return this.supportedSet.contains(code);
	}

	public void saveLanguage(String codeUI) {
		// Unrated games log the current code only. Rated games log codeUI, or the code from the
		// other LanguageManager when codeUI is null, and append the UI code when the two differ.
		// For example, "de" with UI "en" gives "de/UI:en". The event is "try_lang" when codeUI is
		// given and "h_lang" otherwise.
		String lang = null;
		if (!GameCatalog.getSelectedGame().rated) {
			lang = GameCatalog.appTitle;
		} else {
			String codeColl = codeUI != null ? codeUI : app.language.LanguageManager.getCurrentLangCode();
			lang = codeColl;
			if (!GameCatalog.appTitle.equals(codeColl)) {
				lang = codeColl + "/UI:" + GameCatalog.appTitle;
			}
		}

		String changeLevel = codeUI != null ? "try_lang" : "h_lang";
		this.logSetting(changeLevel, "lang_code", lang);
	}

	public void initDefaults() {
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
		String PREFIX = BaseSettings.keyPrefix;
		String codeUI = this.detectLanguage();
		// The main code and locale are written only on first run, when no main code is stored yet.
		if (prefs.getString(PREFIX + "uiLanguage.mainCode", (String) null) == null) {
			prefs.putString(PREFIX + "uiLanguage.mainCode", codeUI);
			int typeUI = GameCatalog.getSelectedGame().appId;
			if (codeUI.equals("en") && AppTypes.isClassicType(typeUI)) {
				if (GameCatalog.baseUrl != null && GameCatalog.baseUrl.equals("US")) {
					prefs.putString(PREFIX + "interface.locale", "en_US");
				} else {
					prefs.putString(PREFIX + "interface.locale", "en_GB");
				}
			} else {
				prefs.putString(PREFIX + "interface.locale", codeUI);
			}
		}

		// Rewritten on every call from the detected platform language, not from the stored choice.
		// A device reporting "uk" stores "ru".
		prefs.putString(PREFIX + "uiLanguage.backupCode", this.getFallbackLanguage(codeUI));
	}

	/**
	 * Sets the current code and the language store without touching preferences, storage or
	 * orientation, unlike applyLanguage.
	 */
	public void setLanguage(String codeUI) {
		GameCatalog.appTitle = codeUI;
		this.languageStore.apply(codeUI);
	}

	/**
	 * Requires localeSetting to exist already. It selects index 2 and shows 3 option rows on small
	 * phones and 4 elsewhere.
	 */
	public void updateLayout(ScreenMetrics sm) {
		FlagOptions localeOptions = (FlagOptions) localeSetting.getType();
		localeOptions.setSelectedIndex(2);
		boolean isSmallPhone = sm.screenSize == ScreenSize.SMALL_PHONE;
		localeOptions.setRowCount(isSmallPhone ? 3 : 4);
	}
}
