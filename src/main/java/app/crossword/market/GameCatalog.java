/*
 * Builds and holds a process-wide catalog of game descriptors, plus the static settings that go
 * with them. initGames fills gamesById with one freshly built AppInfo per numeric id, each made by
 * a create...Info factory. selectGame, getGameById and getGameByCode then read that map, so
 * initGames must run first: before it, getGameById returns null while selectGame and getGameByCode
 * throw. The gameIds array gives a separate ordering that indexOfGameId and indexOfGameIdOrZero
 * search. applyColorScheme turns colorScheme into a FontDefaults stored in themeStyle, and
 * getLocalizedTitle maps a language code to a fixed title.
 */
package app.crossword.market;

import app.ads.ColorScheme;
import app.ads.Colors;
import app.crossword.market.KeyCodeBuffer;
import app.language.TextConverter;
import messages.MessageConstants;
import app.ui.FontStyle;
import crossword.io.BaseSettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * every field is one shared copy for the whole process; nothing here guards concurrent writes.
 */
public abstract class GameCatalog {

	/**
	 * Two-letter codes stored as each entry's domainName, and for most entries also as appleId.
	 * getGameByCode matches on domainName, so these values must stay distinct; all sixteen codes
	 * below are currently different.
	 */
	public static final String CROSSWORD = "CW";
	public static final String NUMBER_PUZZLE = "NP";
	public static final String US_CROSSWORD = "UC";
	public static final String CROSSWORD_HELP = "CH";
	public static final String ARROW_CROSSWORD = "AC";
	public static final String COMPACT_CROSSWORD = "CC";
	public static final String WORD_PUZZLE = "WP";
	public static final String QUIZ = "QZ";
	public static final String CODEWORD = "CU";
	public static final String JIGSAW = "JS";
	public static final String WORD_SEARCH = "WS";
	public static final String ALL_APPS = "AA";
	public static final String WORD_CONNECT = "WC";
	public static final String HANGMAN = "HM";
	public static final String KNOWLEDGE_QUIZ = "KQ";
	public static final String TEST_APP = "TA";
	
	/**
	 * Numeric ids used as gamesById keys (autoboxed to Integer) and as the values in gameIds. Two
	 * entries with the same id would make the later put in initGames replace the earlier one.
	 */
	public static final int CROSSWORD_ID = 7;
	public static final int NUMBER_PUZZLE_ID = 19;
	public static final int US_CROSSWORD_ID = 29;
	public static final int CROSSWORD_HELP_ID = 1;
	public static final int ARROW_CROSSWORD_ID = 27;
	public static final int COMPACT_CROSSWORD_ID = 25;
	public static final int WORD_PUZZLE_ID = 15;
	public static final int QUIZ_ID = 31;
	public static final int CODEWORD_ID = 3;
	public static final int JIGSAW_ID = 21;
	public static final int WORD_SEARCH_ID = 9;
	public static final int ALL_APPS_ID = 33;
	public static final int WORD_CONNECT_ID = 35;
	public static final int HANGMAN_ID = 37;
	public static final int KNOWLEDGE_QUIZ_ID = 39;
	public static final int TEST_APP_ID = 13;

	/**
	 * Fixes the order that the two index lookups report: ALL_APPS_ID is position 0, QUIZ_ID
	 * position 1, and so on up to 14. It lists 15 of the 16 ids; TEST_APP_ID is in gamesById but
	 * not here. The array is public and not final, so reassigning it changes every index result.
	 */
	public static int[] gameIds = new int[] {
			ALL_APPS_ID,
			QUIZ_ID,
			US_CROSSWORD_ID,
			CROSSWORD_ID,
			ARROW_CROSSWORD_ID, 
			COMPACT_CROSSWORD_ID,
			WORD_PUZZLE_ID,
			CODEWORD_ID,
			WORD_SEARCH_ID, 
			JIGSAW_ID,
			NUMBER_PUZZLE_ID,
			CROSSWORD_HELP_ID,
			WORD_CONNECT_ID,
			HANGMAN_ID,
			KNOWLEDGE_QUIZ_ID
		};

	/**
	 * Package names used as the googlePackage and amazonPackage values of the number puzzle entry.
	 */
	public static final String NUMBER_PUZZLE_PACKAGE = "com.example.numberpuzzle";
	public static final String NUMBER_PUZZLE_PRO_PACKAGE = "com.example.numberpuzzleplus";
	
	/**
	 * Package names used the same way by the word puzzle entry.
	 */
	public static final String WORD_PUZZLE_PACKAGE = "com.example.wordpuzzle";
	public static final String WORD_PUZZLE_PRO_PACKAGE = "com.example.wordpuzzleplus";

	public static int androidVersion;
	public static String domainName;
	public static TextConverter adManager;
	public static int launchCount;
	
	public static KeyCodeBuffer storage;

	public static String updateUrl;
	public static String baseUrl;
	public static String appTitle;
	public static int retryCount;
	public static String supportEmail;
	public static boolean promoEnabled;
	public static int currentId;

	public static boolean debug = false;

	/**
	 * Raw map from Integer id to AppInfo, so every read needs the (AppInfo) cast seen below. It
	 * stays null until initGames runs, and each initGames call replaces it with a new map.
	 */
	public static HashMap gamesById;

	/**
	 * Created eagerly, unlike gamesById, so it is never null even before initGames.
	 */
	public static HashMap pendingCallbacks = new HashMap();

	public static boolean interstitialsEnabled;
	
	public static boolean loaded = false;

	/**
	 * Read by applyColorScheme. Changing this field alone does not change themeStyle until
	 * applyColorScheme is called again.
	 */
	public static ColorScheme colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;

	/**
	 * Starts as a FontDefaults with its own initial values; applyColorScheme is what sets the
	 * fonts and weight for the chosen scheme.
	 */
	public static FontDefaults themeStyle = new FontDefaults();

	public static Store eventTracker;

	public static boolean analyticsEnabled;

	/**
	 * Set only by selectGame. Unlike currentGame, it has no setter, so setCurrentGame can make the
	 * two differ.
	 */
	private static AppInfo selectedGame;

	/**
	 * Set by selectGame and by setCurrentGame.
	 */
	private static AppInfo currentGame;

	public static boolean proVersion;

	public static boolean rated;

	public static boolean tutorialShown;

	public static boolean firstRun;

	/**
	 * Makes the entry for gameId both the current and the selected game. It needs initGames to
	 * have run, because gamesById is dereferenced without a null check.
	 */
	public static void selectGame(int gameId) {
		
		// An id with no entry, such as 8, gives null. Both fields are then cleared, and the block
		// below is skipped, so keyPrefix keeps its previous value.
		currentGame = (AppInfo) gamesById.get(gameId);
		selectedGame = currentGame;
		
		if (currentGame != null) {
			currentGame.testing = true;
			// Makes later settings keys prefixed with "aa." when the entry reports isFeatured, and
			// unprefixed otherwise. Switching games therefore also switches which stored settings
			// are read.
			BaseSettings.keyPrefix = currentGame.isFeatured() ? "aa." : "";
		}
	}

	/**
	 * Maps colorScheme to a new FontDefaults. Each matching branch builds a fresh object instead
	 * of editing the existing one, so a reference obtained earlier through getThemeStyle keeps the
	 * old values. A scheme not tested below leaves themeStyle exactly as it was.
	 */
	public static void applyColorScheme() {

		// Every bitmap variant listed here gets white primary text, black secondary text and bold
		// weight.
		if ((GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP) || (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK) || (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_FULL)) {
			FontDefaults style = new FontDefaults();
			themeStyle = style;
			style.primaryFont = Colors.white;
			style.secondaryFont = Colors.black;
			style.fontWeight = FontStyle.BOLD;
		} else {
			// A solid background uses black text with no secondary font and normal weight.
			if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND) {
				FontDefaults style = new FontDefaults();
				themeStyle = style;
				style.primaryFont = Colors.black;
				style.secondaryFont = null;
				style.fontWeight = FontStyle.NORMAL;
			} else {
				// The light bitmap scheme also uses black text with no secondary font, but bold,
				// which is the one difference from the solid case.
				if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_LIGHT) {
					FontDefaults style = new FontDefaults();
					themeStyle = style;
					style.primaryFont = Colors.black;
					style.secondaryFont = null;
					style.fontWeight = FontStyle.BOLD;
				}
			}
		}
	}

	/**
	 * Builds a new map with one entry per id constant, 16 in all, each from its factory. Calling
	 * it again discards the old map and any changes made to its entries, such as the testing flag
	 * that selectGame sets.
	 */
	public static void initGames() {
		gamesById = new HashMap();
		gamesById.put(CODEWORD_ID, createCodewordInfo());
		gamesById.put(CROSSWORD_ID, createCrosswordInfo());
		gamesById.put(CROSSWORD_HELP_ID, createPrileToInfo());
		gamesById.put(JIGSAW_ID, createJigsawInfo());
		gamesById.put(WORD_PUZZLE_ID, createWordPuzzleInfo());
		gamesById.put(WORD_SEARCH_ID, createWordSearchInfo());
		gamesById.put(NUMBER_PUZZLE_ID, createNumberPuzzleInfo());
		gamesById.put(COMPACT_CROSSWORD_ID, createCompactCrosswordInfo());
		gamesById.put(ARROW_CROSSWORD_ID, createArrowCrosswordInfo());
		gamesById.put(US_CROSSWORD_ID, createUsCrosswordInfo());
		gamesById.put(QUIZ_ID, createQuizInfo());
		gamesById.put(ALL_APPS_ID, createAllAppsInfo());
		gamesById.put(WORD_CONNECT_ID, createWordConnectInfo());
		gamesById.put(HANGMAN_ID, createHangmanInfo());
		gamesById.put(KNOWLEDGE_QUIZ_ID, createKnowledgeQuizInfo());
		gamesById.put(TEST_APP_ID, createTestAppInfo());
	}

	/**
	 * Returns a fixed title for an exact, case-sensitive language code. "EN", a code with a region
	 * suffix, or a code with no branch falls through to the English default; for example, "sk" is
	 * in several versionName lists but gets the English title. A null language throws on the first
	 * equals call.
	 */
	public static String getLocalizedTitle(String language) {

		if (language.equals("en")) {
			return "Arrow Crossword and Other Word Games";
		} else if (language.equals("cs")) {
			// Non-ASCII letters are written as Unicode escapes, which keeps the source file
			// ASCII-only.
			return "Slovn\u00ed Hry";
		} else if (language.equals("da")) {
			return "Ordspil";
		} else if (language.equals("de")) {
			return "Wortspiele";
		} else if (language.equals("es")) {
			return "Autodefinido y otros juegos de palabras";
		} else if (language.equals("fi")) {
			return "Kuvaristikko ja muut sanapelit";
		} else if (language.equals("fr")) {
			return "Mots Fl\u00e9ch\u00e9s et autres jeux de mots";
		} else if (language.equals("hu")) {
			return "Sz\u00f3j\u00e1t\u00e9kok";
		} else if (language.equals("it")) {
			return "Cruciverba Freccia e altri giochi di parole";
		} else if (language.equals("nl")) {
			return "Zweeds Raadsel en andere woordspelletjes";
		} else if (language.equals("no")) {
			return "Norske Kryssord og andre ordspill";
		} else if (language.equals("pl")) {
			return "Panoramiczna i inne gry s\u0142owne";
		} else if (language.equals("pt")) {
			return "Cruzadas Diretas e outros jogos de palavras";
		} else if (language.equals("ru")) {
			return "\u0421\u043a\u0430\u043d\u0434\u0438\u043d\u0430\u0432\u0441\u043a\u0438\u0439 \u0438 \u0434\u0440\u0443\u0433\u0438\u0435 \u0441\u043b\u043e\u0432\u0435\u0441\u043d\u044b\u0435 \u0438\u0433\u0440\u044b";
		} else if (language.equals("sv")) {
			return "Svenska Korsord och andra ordspel";
		} else if (language.equals("ar")) {
			return "\u0623\u0644\u0639\u0627\u0628 \u0643\u0644\u0645\u0629";
		} else if (language.equals("el")) {
			return "\u03a0\u03b1\u03b9\u03c7\u03bd\u03af\u03b4\u03b9\u03b1 \u03bc\u03b5 \u03bb\u03ad\u03be\u03b5\u03b9\u03c2";
		} else if (language.equals("hr")) {
			return "Rije\u010di Igre";
		} else if (language.equals("ro")) {
			return "Jocuri de Cuvinte";
		} else if (language.equals("tr")) {
			return "Kelime Oyunlar\u0131";
		} else if (language.equals("uk")) {
			return "\u0421\u043b\u043e\u0432\u043e \u0406\u0433\u043e\u0440";
		} else if (language.equals("bg")) {
			return "\u0418\u0433\u0440\u0438 \u043d\u0430 \u0414\u0443\u043c\u0438";
		} else if (language.equals("id") || language.equals("ms")) {
			return "Permainan Kata";
		} else if (language.equals("af")) {
			return "Woordspeletjies";
		} else if (language.equals("az")) {
			return "S\u00f6z Oyunlar\u0131";
		} else if (language.equals("ca")) {
			return "Molts jocs de paraules";
		} else if (language.equals("et")) {
			return "S\u00f5nam\u00e4ngud";
		} else if (language.equals("gl")) {
			return "Xogos de palabras";
		} else if (language.equals("lt")) {
			return "\u017dod\u017ei\u0173 \u017eaidimai";
		} else if (language.equals("lv")) {
			return "V\u0101rdu sp\u0113les";
		} else if (language.equals("sq")) {
			return "Loj\u00ebra me fjal\u00eb";
		} else if (language.equals("tl")) {
			return "Mga Larong Salita";
		} else {
			return "Arrow Crossword and Other Word Games";
		}
	}

	/**
	 * Returns whatever selectGame or setCurrentGame stored last; this is null before either runs,
	 * or after selectGame with an unknown id.
	 */
	public static AppInfo getCurrentGame() {
		return currentGame;
	}

	/**
	 * Updates only currentGame. selectedGame and BaseSettings.keyPrefix are left as they were.
	 */
	public static void setCurrentGame(AppInfo currentGame) {
		GameCatalog.currentGame = currentGame;
	}

	/**
	 * Linear search of gameIds. For example, 33 gives 0, 31 gives 1, and 13 (TEST_APP_ID) gives -1
	 * because it is not in the array.
	 */
	public static int indexOfGameId(int gameId) {
		for (int i = 0; i < gameIds.length; i++) {
			if (gameIds[i] == gameId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The only lookup that tolerates an uninitialized catalog: it returns null instead of throwing
	 * when gamesById is null.
	 */
	public static AppInfo getGameById(int gameId) {
		return gamesById != null ? (AppInfo) gamesById.get(gameId) : null;
	}

	/**
	 * Finds an entry by its domainName code, not by appleId. For example, "QZ" returns the quiz
	 * entry and never the knowledge quiz entry, which uses "QZ" only as its appleId. It needs
	 * initGames to have run, and it returns null when no code matches.
	 */
	public static AppInfo getGameByCode(String domainName) {
		
		// HashMap iteration order is unspecified, but because the domain codes are distinct at
		// most one entry can match, so the order does not change the result.
		Collection values = gamesById.values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			AppInfo gameInfo = (AppInfo) iterator.next();
			// The parameter hides the static field of the same name; this compares the entry's own
			// field with the argument. Every factory here sets domainName, so the left side is
			// never null for catalog entries.
			if (gameInfo.domainName.equals(domainName)) {
				return gameInfo;
			}
		}
		return null;
	}
	
	public static AppInfo getSelectedGame() {
		return selectedGame;
	}

	public static FontDefaults getThemeStyle() {
		return themeStyle;
	}

	/**
	 * Same search as indexOfGameId, but an id that is not found maps to 0. Because ALL_APPS_ID
	 * also sits at position 0, a result of 0 cannot tell "all apps" apart from "not found"; for
	 * example, 13 and 33 both give 0.
	 */
	public static int indexOfGameIdOrZero(int gameId) {
		for (int i = 0; i < gameIds.length; i++) {
			if (gameIds[i] == gameId) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Each factory builds a new AppInfo and a new wordList array on every call, so entries from
	 * separate initGames runs share no mutable arrays. Fields a factory does not assign keep
	 * AppInfo's own initial values.
	 */
	public static AppInfo createAllAppsInfo() {
		AppInfo allAppsInfo = new AppInfo();
		allAppsInfo.appId = ALL_APPS_ID;
		allAppsInfo.baseName = "allapps";
		// The same constant serves as appleId and domainName, so getGameByCode(ALL_APPS) finds
		// this entry.
		allAppsInfo.appleId = ALL_APPS;
		allAppsInfo.domainName = ALL_APPS;
		allAppsInfo.editionName = "4.1";
		
		allAppsInfo.fontSize = 27;
		
		allAppsInfo.rankText = "";
		allAppsInfo.subtitle = "2lPIe7m";
		allAppsInfo.title = "TBD";
		allAppsInfo.updateUrl = "2OuTaTJ";
		allAppsInfo.otherUrl = "EXAMPLE_WORD_GAMES";
		allAppsInfo.promoText = "TBD";
		allAppsInfo.questionText = "com.example.wordgames";
		allAppsInfo.appleUrl = "APP_STORE_ID";
		allAppsInfo.developerUrl = "TBS";

		allAppsInfo.showAds = false;
		allAppsInfo.hintsEnabled = true;
		allAppsInfo.endIndex = 2;
		allAppsInfo.shareEnabled = false;
		// A comma-separated code list in a single string, unlike wordList, which is an array.
		// Splitting or matching it is left to whoever reads the field.
		allAppsInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		// Every code here also appears in versionName above.
		allAppsInfo.webUrl = "en,es,fr,pt";
		allAppsInfo.clueCount = 16;

		allAppsInfo.outputName = "";
		// None of these eleven codes appears in this entry's versionName; together the two lists
		// cover 46 codes.
		allAppsInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"};
		
		allAppsInfo.freeEnabled = true;
		allAppsInfo.gridVisible = true;
		allAppsInfo.joinEnabled = true;
		
		allAppsInfo.quizCount = 20;
		allAppsInfo.quizLimit = 25;
		allAppsInfo.paid = true;
		allAppsInfo.lineCount = 500;
		allAppsInfo.maxLength = 40;
		return allAppsInfo;
	}

	/**
	 * Shares the "CB" appleId with the crossword, compact crossword and US crossword entries, so
	 * appleId does not identify a single entry.
	 */
	public static AppInfo createArrowCrosswordInfo() {
		AppInfo arrowCrosswordInfo = new AppInfo();
		arrowCrosswordInfo.appId = ARROW_CROSSWORD_ID;
		arrowCrosswordInfo.baseName = "arrowcrossword";
		arrowCrosswordInfo.appleId = "CB";
		arrowCrosswordInfo.domainName = ARROW_CROSSWORD;
		arrowCrosswordInfo.editionName = "4.1";
		arrowCrosswordInfo.fontSize = 28;
		
		arrowCrosswordInfo.rankText = "1HMuBKb";
		arrowCrosswordInfo.subtitle = "1HMth9W";
		arrowCrosswordInfo.title = "1HauTow";
		arrowCrosswordInfo.updateUrl = "1Memwvv";

		arrowCrosswordInfo.initialized = true;
		arrowCrosswordInfo.endIndex = 2;
		arrowCrosswordInfo.shareEnabled = false;

		arrowCrosswordInfo.questionText = "com.example.arrowcrosswordfree";
		arrowCrosswordInfo.otherUrl = "EXAMPLE_ARROW_CROSSWORD_FREE";
		arrowCrosswordInfo.promoText = "EXAMPLE_ARROW_CROSSWORD";
		arrowCrosswordInfo.appleUrl = "APP_STORE_ID";
		arrowCrosswordInfo.developerUrl = "PAID_APP_STORE_ID";
		arrowCrosswordInfo.androidVersion = 33;
		arrowCrosswordInfo.otherVersion = 27;
		
		arrowCrosswordInfo.attempts = 13;
		arrowCrosswordInfo.pointCount = 0;
		arrowCrosswordInfo.clueCount = 16;
		// Uses the shorter 15-code list shared with the crossword and compact crossword entries.
		arrowCrosswordInfo.versionName = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		arrowCrosswordInfo.webUrl = "en,fr,nl,es,pt";
		arrowCrosswordInfo.outputName = "en";

		// These 32 codes are exactly the ones missing from versionName above; together they make
		// 47 with no overlap. The compact crossword and crossword entries use the same pair of
		// lists.
		arrowCrosswordInfo.wordList = new String[] {
				"ar", 
				"bg", 
				"bs", 
				"el", 
				"fa", 
				"hi", 
				"hr", 
				"id", 
				"ro", 
				"sh", 
				"sk", 
				"sl", 
				"sr", 
				"th", 
				"tl", 
				"tr", 
				"uk", 
				"vi", 
				"af", 
				"az", 
				"be", 
				"ca", 
				"et", 
				"gl", 
				"he", 
				"hy", 
				"ka", 
				"lt", 
				"lv", 
				"ms", 
				"sq", 
				"ur"};
		return arrowCrosswordInfo;
	}

	/**
	 * Sets googlePackage and amazonPackage directly as literals, whereas the number and word
	 * puzzle entries use the class constants.
	 */
	public static AppInfo createCodewordInfo() {
		AppInfo codewordInfo = new AppInfo();
		codewordInfo.appId = CODEWORD_ID;
		codewordInfo.baseName = "codeword";
		codewordInfo.appleId = CODEWORD;
		codewordInfo.domainName = CODEWORD;
		codewordInfo.editionName = "6.2.3";
		codewordInfo.fontSize = 58;
		
		codewordInfo.rankText = "1khToJJ";
		codewordInfo.subtitle = "1kp6aVy";
		codewordInfo.title = "1wSY2Sl";
		codewordInfo.updateUrl = "1hQfrBz";

		codewordInfo.initialized = true;
		codewordInfo.endIndex = 2;

		codewordInfo.otherUrl = "EXAMPLE_CODEWORD_FREE";
		codewordInfo.promoText = "EXAMPLE_CODEWORD";
		codewordInfo.googlePackage = "com.example.codewordunlimited";
		codewordInfo.amazonPackage = "com.example.codewordunlimitedplus";
		codewordInfo.questionText = "com.example.codewordfree";
		codewordInfo.appleUrl = "APP_STORE_ID";
		codewordInfo.developerUrl = "PAID_APP_STORE_ID";
		codewordInfo.androidVersion = 33;
		codewordInfo.otherVersion = 27;
		
		codewordInfo.attempts = 12;
		codewordInfo.pointCount = 0;
		codewordInfo.clueCount = 15;
		// The same 35-code list as the jigsaw, number puzzle, word puzzle, word search and helper
		// entries.
		codewordInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		codewordInfo.webUrl = "en,fr";
		// outputName is a list of nine codes here; most other entries use a single code or an
		// empty string.
		codewordInfo.outputName = "en,de,es,fr,it,nl,pl,pt,ru";
		codewordInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"};
		return codewordInfo;
	}

	/**
	 * Differs from the arrow crossword entry mainly in edition, font size, text codes and a
	 * pointCount of 1000 instead of 0.
	 */
	public static AppInfo createCompactCrosswordInfo() {
		AppInfo compactCrosswordInfo = new AppInfo();
		compactCrosswordInfo.appId = COMPACT_CROSSWORD_ID;
		compactCrosswordInfo.baseName = "compactcrossword";
		compactCrosswordInfo.appleId = "CB";
		compactCrosswordInfo.domainName = COMPACT_CROSSWORD;
		compactCrosswordInfo.editionName = "3.2.2";
		compactCrosswordInfo.fontSize = 32;
		
		compactCrosswordInfo.rankText = "1z7g1aI";
		compactCrosswordInfo.subtitle = "1GTpKR9";
		compactCrosswordInfo.title = "1Ah7nWe";
		compactCrosswordInfo.updateUrl = "1C1SMjE";

		compactCrosswordInfo.initialized = true;
		compactCrosswordInfo.endIndex = 2;
		compactCrosswordInfo.shareEnabled = false;
		compactCrosswordInfo.questionText = "com.example.compactcrosswordfree";
		compactCrosswordInfo.otherUrl = "EXAMPLE_COMPACT_CROSSWORD_FREE";
		compactCrosswordInfo.promoText = "EXAMPLE_COMPACT_CROSSWORD";
		compactCrosswordInfo.appleUrl = "APP_STORE_ID";
		compactCrosswordInfo.developerUrl = "PAID_APP_STORE_ID";
		compactCrosswordInfo.androidVersion = 33;
		compactCrosswordInfo.otherVersion = 27;
		
		compactCrosswordInfo.attempts = 13;
		// pointCount varies between entries (0, 50, 500 or 1000), so code reading it cannot assume
		// any one default.
		compactCrosswordInfo.pointCount = 1000;
		compactCrosswordInfo.clueCount = 16;
		compactCrosswordInfo.versionName = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		compactCrosswordInfo.webUrl = "en,fr,nl,es,pt";
		compactCrosswordInfo.outputName = "en";

		compactCrosswordInfo.wordList = new String[] {
				"ar", 
				"bg", 
				"bs", 
				"el", 
				"fa", 
				"hi", 
				"hr", 
				"id", 
				"ro", 
				"sh", 
				"sk", 
				"sl", 
				"sr", 
				"th", 
				"tl", 
				"tr", 
				"uk", 
				"vi", 
				"af", 
				"az", 
				"be", 
				"ca", 
				"et", 
				"gl", 
				"he", 
				"hy", 
				"ka", 
				"lt", 
				"lv", 
				"ms", 
				"sq", 
				"ur"};
		return compactCrosswordInfo;
	}

	/**
	 * Matches the compact and arrow crossword entries in attempts, clueCount and language lists,
	 * apart from a longer webUrl that adds "it".
	 */
	public static AppInfo createCrosswordInfo() {
		AppInfo crosswordInfo = new AppInfo();
		crosswordInfo.appId = CROSSWORD_ID;
		crosswordInfo.baseName = "crossword";
		crosswordInfo.appleId = "CB";
		crosswordInfo.domainName = CROSSWORD;
		crosswordInfo.editionName = "4.2.3";
		crosswordInfo.fontSize = 27;
		
		crosswordInfo.rankText = "1k1ipmJ";
		crosswordInfo.subtitle = "1o5Oa5p";
		crosswordInfo.title = "1utMoLC";
		crosswordInfo.updateUrl = "1k1jR8D";

		crosswordInfo.initialized = true;
		crosswordInfo.endIndex = 2;

		crosswordInfo.otherUrl = "EXAMPLE_CROSSWORD_FREE";
		crosswordInfo.promoText = "EXAMPLE_CROSSWORD";
		crosswordInfo.googlePackage = "com.example.crossword";
		crosswordInfo.amazonPackage = "com.example.crosswordplus";
		crosswordInfo.questionText = "com.example.crosswordfree";
		crosswordInfo.appleUrl = "APP_STORE_ID";
		crosswordInfo.developerUrl = "PAID_APP_STORE_ID";
		crosswordInfo.androidVersion = 33;
		crosswordInfo.otherVersion = 27;
		
		crosswordInfo.attempts = 13;
		crosswordInfo.pointCount = 0;
		crosswordInfo.clueCount = 16;
		crosswordInfo.versionName = "en,de,fr,nl,es,it,pt,cs,da,fi,hu,no,pl,ru,sv";
		crosswordInfo.webUrl = "en,fr,nl,es,it,pt";
		crosswordInfo.outputName = "en";

		crosswordInfo.wordList = new String[] {
				"ar", 
				"bg", 
				"bs", 
				"el", 
				"fa", 
				"hi", 
				"hr", 
				"id", 
				"ro", 
				"sh", 
				"sk", 
				"sl", 
				"sr", 
				"th", 
				"tl", 
				"tr", 
				"uk", 
				"vi", 
				"af", 
				"az", 
				"be", 
				"ca", 
				"et", 
				"gl", 
				"he", 
				"hy", 
				"ka", 
				"lt", 
				"lv", 
				"ms", 
				"sq", 
				"ur"};
		return crosswordInfo;
	}

	/**
	 * Stored under CROSSWORD_HELP_ID and found by getGameByCode with CROSSWORD_HELP, even though
	 * the method and local variable names differ.
	 */
	public static AppInfo createPrileToInfo() {
		AppInfo arrowPrileToInfo = new AppInfo();
		arrowPrileToInfo.appId = CROSSWORD_HELP_ID;
		arrowPrileToInfo.baseName = "prileto";
		arrowPrileToInfo.editionName = "5.4.3";
		arrowPrileToInfo.fontSize = 33;

		arrowPrileToInfo.rankText = "1hlWn36";
		arrowPrileToInfo.subtitle = "1rRNOlt";
		arrowPrileToInfo.title = "1pNs5ZU";
		arrowPrileToInfo.updateUrl = "1pNseMS";

		arrowPrileToInfo.otherUrl = "EXAMPLE_CROSSWORD_HELP_FREE";
		arrowPrileToInfo.promoText = "EXAMPLE_CROSSWORD_HELP";
		// Identifiers are assigned after the text fields here. Order does not matter, since every
		// assignment goes to a fresh object that no other code sees until it is returned.
		arrowPrileToInfo.appleId = CROSSWORD_HELP;
		arrowPrileToInfo.domainName = CROSSWORD_HELP;
		arrowPrileToInfo.googlePackage = "com.example.crosswordhelpfree";
		arrowPrileToInfo.amazonPackage = "com.example.crosswordsolverplus";
		arrowPrileToInfo.questionText = "com.example.crosswordhelpfree";
		arrowPrileToInfo.appleUrl = "APP_STORE_ID";
		arrowPrileToInfo.developerUrl = "PAID_APP_STORE_ID";

		// The only factory here that sets enabled, and it sets it to false.
		arrowPrileToInfo.enabled = false;
		
		arrowPrileToInfo.endIndex = 2;
		arrowPrileToInfo.clueCount = 17;
		arrowPrileToInfo.androidVersion = 33;
		arrowPrileToInfo.otherVersion = 27;
		
		arrowPrileToInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		arrowPrileToInfo.webUrl = "en,fr";
		arrowPrileToInfo.outputName = "en,de,fr";
		arrowPrileToInfo.showAds = false;

		arrowPrileToInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"};
		return arrowPrileToInfo;
	}

	/**
	 * A minimal entry: it sets no editionName, fontSize, text codes, versionName or webUrl, so
	 * those keep AppInfo's initial values. It is marked not visible and already unlocked.
	 */
	public static AppInfo createHangmanInfo() {
		AppInfo hangmanInfo = new AppInfo();
		hangmanInfo.appId = HANGMAN_ID;
		hangmanInfo.baseName = "hangman";
		hangmanInfo.appleId = HANGMAN;
		hangmanInfo.domainName = HANGMAN;
		hangmanInfo.pointCount = 50;
		hangmanInfo.showAds = false;
		hangmanInfo.freeEnabled = true;
		hangmanInfo.gridVisible = true;
		hangmanInfo.hintsEnabled = true;
		hangmanInfo.visible = false;
		hangmanInfo.rated = false;
		hangmanInfo.unlocked = true;
		hangmanInfo.outputName = "";
		// The same eleven codes as several other entries, but in a separate array created for this
		// entry.
		hangmanInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		return hangmanInfo;
	}

	/**
	 * This entry sets its identifier fields after the text codes; as with the other factories,
	 * that order has no effect.
	 */
	public static AppInfo createJigsawInfo() {
		AppInfo jigsawInfo = new AppInfo();
		jigsawInfo.appId = JIGSAW_ID;
		jigsawInfo.baseName = "jigsaw";
		jigsawInfo.editionName = "3.2.2";
		jigsawInfo.fontSize = 34;
		
		jigsawInfo.rankText = "1gQUdbL";
		jigsawInfo.subtitle = "1o7uJZU";
		jigsawInfo.title = "1qW7SCF";
		jigsawInfo.updateUrl = "TR6rXM";

		jigsawInfo.appleId = JIGSAW;
		jigsawInfo.domainName = JIGSAW;
		jigsawInfo.initialized = true;
		jigsawInfo.endIndex = 2;
		jigsawInfo.otherUrl = "EXAMPLE_JIGSAW_FREE";
		jigsawInfo.promoText = "EXAMPLE_JIGSAW";
		
		jigsawInfo.questionText = "com.example.jigsawfree";
		jigsawInfo.appleUrl = "APP_STORE_ID";
		jigsawInfo.developerUrl = "PAID_APP_STORE_ID";
		jigsawInfo.attempts = 16;
		// With 500, this matches the number puzzle entry; the crossword-style entries use 0 or
		// 1000.
		jigsawInfo.pointCount = 500;
		jigsawInfo.androidVersion = 33;
		jigsawInfo.otherVersion = 27;
		jigsawInfo.clueCount = 15;
		jigsawInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		jigsawInfo.webUrl = "en";
		jigsawInfo.outputName = "en";
		jigsawInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		return jigsawInfo;
	}

	/**
	 * Uses QUIZ as its appleId but its own KNOWLEDGE_QUIZ code as domainName, so code-based lookup
	 * keeps it separate from the quiz entry.
	 */
	public static AppInfo createKnowledgeQuizInfo() {
		AppInfo knowledgeQuizInfo = new AppInfo();
		knowledgeQuizInfo.appId = KNOWLEDGE_QUIZ_ID;
		knowledgeQuizInfo.baseName = "knowledgequiz";
		knowledgeQuizInfo.appleId = QUIZ;
		knowledgeQuizInfo.domainName = KNOWLEDGE_QUIZ;
		knowledgeQuizInfo.pointCount = 50;
		knowledgeQuizInfo.freeEnabled = true;
		knowledgeQuizInfo.gridVisible = true;
		knowledgeQuizInfo.showAds = false;
		knowledgeQuizInfo.hintsEnabled = true;
		knowledgeQuizInfo.visible = false;
		knowledgeQuizInfo.rated = false;
		knowledgeQuizInfo.outputName = "";
		knowledgeQuizInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		return knowledgeQuizInfo;
	}

	/**
	 * Sets pointCount twice, first to 500 and again to 500 further down. The later assignment is
	 * the one that stands, and the value does not change.
	 */
	public static AppInfo createNumberPuzzleInfo() {
		AppInfo numberPuzzleInfo = new AppInfo();
		numberPuzzleInfo.appId = NUMBER_PUZZLE_ID;
		numberPuzzleInfo.baseName = "numberpuzzle";
		// Shares the "FI" appleId with the word puzzle entry.
		numberPuzzleInfo.appleId = "FI";
		numberPuzzleInfo.domainName = NUMBER_PUZZLE;
		numberPuzzleInfo.editionName = "3.2.2";
		numberPuzzleInfo.fontSize = 36;
		
		numberPuzzleInfo.rankText = "1kEqIup";
		numberPuzzleInfo.subtitle = "1nnXv5T";
		numberPuzzleInfo.title = "1q1ACpr";
		numberPuzzleInfo.updateUrl = "1oluVmY";
		numberPuzzleInfo.initialized = true;
		numberPuzzleInfo.rated = true;
		numberPuzzleInfo.endIndex = 2;
		// Uses the class constants, so changing NUMBER_PUZZLE_PACKAGE or NUMBER_PUZZLE_PRO_PACKAGE
		// changes this entry as well.
		numberPuzzleInfo.googlePackage = NUMBER_PUZZLE_PACKAGE;
		numberPuzzleInfo.amazonPackage = NUMBER_PUZZLE_PRO_PACKAGE;
		
		numberPuzzleInfo.otherUrl = "EXAMPLE_NUMBER_PUZZLE_FREE";
		numberPuzzleInfo.promoText = "EXAMPLE_NUMBER_PUZZLE";
		numberPuzzleInfo.questionText = "com.example.numberpuzzlefree";
		numberPuzzleInfo.appleUrl = "APP_STORE_ID";
		numberPuzzleInfo.developerUrl = "PAID_APP_STORE_ID";
		numberPuzzleInfo.pointCount = 500;
		numberPuzzleInfo.androidVersion = 33;
		numberPuzzleInfo.otherVersion = 27;
		
		numberPuzzleInfo.attempts = 19;
		numberPuzzleInfo.clueCount = 15;
		numberPuzzleInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		numberPuzzleInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		numberPuzzleInfo.webUrl = "en";
		numberPuzzleInfo.outputName = "en";
		return numberPuzzleInfo;
	}

	/**
	 * Leaves title and rankText empty and sets initialized to false, like the US crossword entry;
	 * it also sets no versionName or webUrl.
	 */
	public static AppInfo createQuizInfo() {
		AppInfo quizInfo = new AppInfo();
		quizInfo.appId = QUIZ_ID;
		quizInfo.baseName = "quiz";
		quizInfo.appleId = QUIZ;
		quizInfo.domainName = QUIZ;
		quizInfo.rankText = "";
		quizInfo.subtitle = "2OGFfdN";
		quizInfo.title = "";
		quizInfo.updateUrl = "2OGDzAU";

		quizInfo.editionName = "1.14";
		quizInfo.fontSize = 31;
		quizInfo.initialized = false;
		quizInfo.endIndex = 2;
		
		quizInfo.rated = false;
		quizInfo.paid = true; 
		quizInfo.freeEnabled = true;
		quizInfo.gridVisible = true;
		quizInfo.joinEnabled = true;
		// defaultStore is set only here and in the US crossword entry, each to a different
		// MessageConstants value.
		quizInfo.defaultStore = MessageConstants.VERSION_1;

		quizInfo.showAds = false;
		quizInfo.hintsEnabled = true;
		quizInfo.shareEnabled = false;
		quizInfo.lineCount = 600;
		quizInfo.maxLength = 40;
		quizInfo.quizCount = 20;
		quizInfo.quizLimit = 25;
		// An empty array rather than null, so code that loops over wordList runs zero times for
		// this entry instead of failing.
		quizInfo.wordList = new String[] {};
		quizInfo.otherUrl = "EXAMPLE_QUIZ";
		quizInfo.pointCount = 0;
		quizInfo.questionText = "com.example.quiz";
		quizInfo.appleUrl = "APP_STORE_ID";
		quizInfo.androidVersion = 33;
		quizInfo.otherVersion = 27;
		quizInfo.outputName = "";

		return quizInfo;
	}


	/**
	 * Registered in gamesById but absent from gameIds, so getGameById(TEST_APP_ID) finds it while
	 * indexOfGameId returns -1 for it.
	 */
	public static AppInfo createTestAppInfo() {
		AppInfo testAppInfo = new AppInfo();
		testAppInfo.appId = TEST_APP_ID;
		testAppInfo.baseName = "testapp";
		testAppInfo.appleId = TEST_APP;
		testAppInfo.domainName = TEST_APP;
		testAppInfo.editionName = "1.3";
		testAppInfo.fontSize = 2;
		testAppInfo.rated = false;
		testAppInfo.initialized = true;
		testAppInfo.freeEnabled = true;
		testAppInfo.shareEnabled = false;
		testAppInfo.androidVersion = 27;
		testAppInfo.otherVersion = 27;
		testAppInfo.showAds = false;

		// A 40-code list with no versionName set for this entry.
		testAppInfo.wordList = new String[] {
				"ar", 
				"bg", 
				"bs", 
				"cs", 
				"da", 
				"el", 
				"es", 
				"fi",
				"fa", 
				"hi", 
				"hr", 
				"hu", 
				"id", 
				"it",
				"no", 
				"pl",
				"pt", 
				"ro", 
				"ru", 
				"sh", 
				"sk", 
				"sl", 
				"sr", 
				"sv",
				"th", 
				"tl", 
				"tr", 
				"uk", 
				"vi", 
				"af", 
				"az", 
				"be", 
				"ca", 
				"et", 
				"he", 
				"hy", 
				"ka", 
				"lt", 
				"ms", 
				"ur"
		};
		return testAppInfo;
	}

	/**
	 * Uses its own four-code versionName and smaller limits: lineCount 200, maxLength 10, and
	 * quizCount and quizLimit both 10.
	 */
	public static AppInfo createUsCrosswordInfo() {
		AppInfo usCrosswordInfo = new AppInfo();
		usCrosswordInfo.appId = US_CROSSWORD_ID;
		usCrosswordInfo.baseName = "uscrossword";
		usCrosswordInfo.appleId = "CB";
		usCrosswordInfo.domainName = US_CROSSWORD;
		usCrosswordInfo.editionName = "3.3";
		usCrosswordInfo.fontSize = 20;
		
		usCrosswordInfo.rankText = "";
		usCrosswordInfo.subtitle = "1O3wwvd";
		usCrosswordInfo.title = "1PgaW5C";
		usCrosswordInfo.updateUrl = "1Yw00mU";

		usCrosswordInfo.initialized = false;
		usCrosswordInfo.endIndex = 2;
		usCrosswordInfo.otherUrl = "EXAMPLE_US_CROSSWORD";
		usCrosswordInfo.promoText = "N/A";
		usCrosswordInfo.questionText = "com.example.uscrossword";
		usCrosswordInfo.appleUrl = "APP_STORE_ID";
		usCrosswordInfo.developerUrl = "N/A";
		usCrosswordInfo.androidVersion = 33;
		usCrosswordInfo.otherVersion = 27;
		
		usCrosswordInfo.attempts = 0;
		usCrosswordInfo.clueCount = 16;
		usCrosswordInfo.freeEnabled = true;
		usCrosswordInfo.gridVisible = true;
		usCrosswordInfo.defaultStore = MessageConstants.BASE_VERSION;
		usCrosswordInfo.shareEnabled = false;
		usCrosswordInfo.pointCount = 1000;
		// versionName and webUrl hold the same four codes here.
		usCrosswordInfo.versionName = "en,fr,de,nl";
		usCrosswordInfo.webUrl = "en,fr,de,nl";
		usCrosswordInfo.outputName = "en";
		usCrosswordInfo.lineCount = 200;
		usCrosswordInfo.maxLength = 10;
		usCrosswordInfo.quizCount = 10;
		usCrosswordInfo.quizLimit = 10;

		// These 43 codes do not overlap the four codes in versionName, which makes 47 codes in
		// all.
		usCrosswordInfo.wordList = new String[] {
				"ar", 
				"bg", 
				"bs", 
				"cs", 
				"da", 
				"el", 
				"es", 
				"fi", 
				"fa", 
				"hi", 
				"hr", 
				"hu", 
				"id", 
				"it", 
				"no", 
				"pl", 
				"pt", 
				"ro", 
				"ru", 
				"sh", 
				"sk", 
				"sl", 
				"sr", 
				"sv", 
				"th", 
				"tl", 
				"tr", 
				"uk", 
				"vi", 
				"af", 
				"az", 
				"be", 
				"ca", 
				"et", 
				"gl", 
				"he", 
				"hy", 
				"ka", 
				"lt", 
				"lv", 
				"ms", 
				"sq", 
				"ur"};
		return usCrosswordInfo;
	}

	/**
	 * The only entry with versionName and webUrl both set to just "en". Like the hangman and
	 * knowledge quiz entries, it is not visible.
	 */
	public static AppInfo createWordConnectInfo() {
		AppInfo wordConnectInfo = new AppInfo();
		wordConnectInfo.appId = WORD_CONNECT_ID;
		wordConnectInfo.baseName = "wordconnect";
		wordConnectInfo.appleId = WORD_CONNECT;
		wordConnectInfo.domainName = WORD_CONNECT;
		wordConnectInfo.editionName = "1.1";
		wordConnectInfo.fontSize = 1;

		wordConnectInfo.versionName = "en";
		wordConnectInfo.webUrl = "en";
		wordConnectInfo.freeEnabled = true;
		wordConnectInfo.gridVisible = true;
		wordConnectInfo.joinEnabled = true;
		wordConnectInfo.showAds = false;
		wordConnectInfo.quizCount = 20;
		wordConnectInfo.quizLimit = 25;
		wordConnectInfo.paid = true;
		wordConnectInfo.lineCount = 500;
		wordConnectInfo.maxLength = 40;
		wordConnectInfo.hintsEnabled = true;
		wordConnectInfo.shareEnabled = false;
		wordConnectInfo.visible = false;
		wordConnectInfo.rated = false;
		wordConnectInfo.pointCount = 0;
		wordConnectInfo.outputName = "";
		
		// Adds "ar" to the eleven-code list that several other entries use, giving twelve codes.
		wordConnectInfo.wordList = new String[] {
				"ar", 
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		return wordConnectInfo;
	}
	
	/**
	 * Shares the "FI" appleId with the number puzzle entry and takes its package names from the
	 * class constants.
	 */
	public static AppInfo createWordPuzzleInfo() {
		AppInfo wordPuzzleInfo = new AppInfo();
		wordPuzzleInfo.appId = WORD_PUZZLE_ID;
		wordPuzzleInfo.baseName = "wordpuzzle";
		wordPuzzleInfo.appleId = "FI";
		wordPuzzleInfo.domainName = WORD_PUZZLE;
		wordPuzzleInfo.editionName = "3.2.3";
		wordPuzzleInfo.fontSize = 40;
		
		wordPuzzleInfo.rankText = "1nC4LvM";
		wordPuzzleInfo.subtitle = "1k1dVSB";
		wordPuzzleInfo.title = "1tnznkj";
		wordPuzzleInfo.updateUrl = "1tnzNXT";
		wordPuzzleInfo.initialized = true;
		wordPuzzleInfo.endIndex = 2;
		wordPuzzleInfo.questionText = "com.example.wordpuzzlefree";
		// Changing WORD_PUZZLE_PACKAGE or WORD_PUZZLE_PRO_PACKAGE changes this entry, since these
		// fields are copied from those constants.
		wordPuzzleInfo.googlePackage = WORD_PUZZLE_PACKAGE;
		wordPuzzleInfo.amazonPackage = WORD_PUZZLE_PRO_PACKAGE;
		wordPuzzleInfo.otherUrl = "EXAMPLE_WORD_PUZZLE_FREE";
		wordPuzzleInfo.promoText = "EXAMPLE_WORD_PUZZLE";
		
		wordPuzzleInfo.appleUrl = "APP_STORE_ID";
		wordPuzzleInfo.developerUrl = "PAID_APP_STORE_ID";
		wordPuzzleInfo.androidVersion = 33;
		wordPuzzleInfo.otherVersion = 27;
		
		wordPuzzleInfo.attempts = 19;
		wordPuzzleInfo.pointCount = 0;
		wordPuzzleInfo.clueCount = 15;
		wordPuzzleInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		wordPuzzleInfo.webUrl = "en,fr,pt";
		wordPuzzleInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};
		// outputName is assigned after wordList here; the order of these assignments has no effect
		// on the returned entry.
		wordPuzzleInfo.outputName="en";
		return wordPuzzleInfo;
	}

	/**
	 * Sets 20 attempts, the highest value among the factories, together with the shared 35-code
	 * versionName.
	 */
	public static AppInfo createWordSearchInfo() {
		AppInfo wordSearchInfo = new AppInfo();
		wordSearchInfo.appId = WORD_SEARCH_ID;
		wordSearchInfo.baseName = "wordsearch";
		wordSearchInfo.appleId = WORD_SEARCH;
		wordSearchInfo.domainName = WORD_SEARCH;
		wordSearchInfo.editionName = "3.2.2";
		wordSearchInfo.fontSize = 46;
		
		wordSearchInfo.rankText = "1pMpUmy";
		wordSearchInfo.subtitle = "1n4KFtl";
		wordSearchInfo.title = "1l0R88p";
		wordSearchInfo.updateUrl = "T7szwi";
		wordSearchInfo.initialized = true;
		wordSearchInfo.endIndex = 2;

		wordSearchInfo.questionText = "com.example.wordsearchfree";
		wordSearchInfo.googlePackage = "com.example.wordsearch";
		wordSearchInfo.amazonPackage = "com.example.wordsearchplus";
		wordSearchInfo.otherUrl = "WORDSEARCH_ULTIMATE_FREE";
		wordSearchInfo.promoText = "EXAMPLE_WORDSEARCH";
		wordSearchInfo.appleUrl = "APP_STORE_ID";
		wordSearchInfo.developerUrl = "PAID_APP_STORE_ID";
		wordSearchInfo.androidVersion = 33;
		wordSearchInfo.otherVersion = 27;
		
		wordSearchInfo.attempts = 20;
		wordSearchInfo.pointCount = 0;
		wordSearchInfo.clueCount = 15;
		wordSearchInfo.versionName = "en,de,fr,nl,es,it,pt,af,ar,az,bg,ca,cs,da,el,et,fi,gl,hr,hu,id,lt,lv,no,pl,ro,ru,sk,sl,sq,sr,sv,tl,tr,uk";
		wordSearchInfo.webUrl = "en,es,fr,nl";
		// One of the three entries whose outputName lists more than one code; it adds "bg" to
		// "en".
		wordSearchInfo.outputName = "en,bg";
		wordSearchInfo.wordList = new String[] {
				"be", 
				"bs", 
				"fa", 
				"hi", 
				"he", 
				"hy", 
				"ka", 
				"ms", 
				"th", 
				"ur", 
				"vi"
		};

		return wordSearchInfo;
	}
}
