/*
 * Stores and reads the crossword's settings in PrefsStore under gamePrefix or keyPrefix keys, and
 * turns them into CrosswordPuzzle objects. The settings page is built once by the field
 * initializer for screen, and it lists the options whose keys the getters below parse. Several
 * choice values are stored as 1-based strings, so their getters subtract 1 before indexing an
 * enum's values(). createGame builds a puzzle from the stored preferences, from a screen-size
 * layout, or from the targetDifficulty tables. createNewGame and saveCurrentGame round-trip the
 * running game under currentGame.* keys, while resetGameState seeds first-run values and runs
 * one-shot migrations guarded by flag keys.
 */
package app.crossword;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.about.Labeled;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword.market.TextUtils;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.PuzzleGrid;
import app.dictionary.Dictionary;
import app.language.AlphabetKey;
import app.language.LanguageManager;
import app.packs.GenreCatalog;
import app.packs.ItemInfo;
import app.packs.StudyItem;
import app.ui.Color;
import app.codes.ExtraCodesC;
import crossword.io.BaseSettings;
import crossword.io.ColorOptions;
import crossword.io.DifficultyOptions;
import crossword.io.GameSettings;
import crossword.io.MultiSelectOptions;
import crossword.io.ListOptions;
import crossword.io.NumericOptions;
import crossword.io.SettingsGroup;
import crossword.io.SettingsPage;
import crossword.io.SettingsValue;
import crossword.io.TextSize;
import crossword.io.ToggleSettingsItem;
import keyboard.KeyboardPosition;
import app.codes.ExtraCodesQ;

public class GamePreferences extends app.crossword2.GamePreferences implements Labeled {

	private SettingsPage screen = new ScreenBuilder();
	private SettingsValue kindSetting;
	/**
	 * Indexed by preferences.targetDifficulty in createGame and walked by getCategoryNames, so it
	 * must keep the same ten entries as tabletSizes and phoneSizes; index 3, for example, gives
	 * hint count 2.
	 */
	public static final int[] difficultyLevels = new int[] { -1, 0, 1, 2, 3,
			4, 5, 5, 6, 6 };
	/**
	 * Twenty-three flags, all true, used as the filled set for layout and advanced-mode games.
	 */
	public static final boolean[] allGenres = new boolean[] { true, true,
			true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, };

	/**
	 * Has no initializer, so the instance that loadKindOptions creates while screen is built is
	 * kept; copyClueTexts relabels its entries 1 to 103.
	 */
	private MultiSelectOptions kindOptions;
	/**
	 * Grid edge per targetDifficulty index, used for both width and height in advanced mode 1;
	 * index 6 gives 13 here and 15 in phoneSizes.
	 */
	private static final int[] tabletSizes = { 8, 11, 13, 13, 13, 13, 13, 15,
			13, 15 };
	private static final int[] phoneSizes = { 7, 11, 13, 13, 13, 13, 15, 15,
			16, 18 };

	/**
	 * Field initializers, including the ScreenBuilder for screen, run after super(prefix) and
	 * before sizes is assigned here; a featured selected game gets tabletSizes, any other gets
	 * phoneSizes.
	 */
	public GamePreferences(String prefix) {
		super(prefix);
		sizes = GameCatalog.getSelectedGame().isFeatured() ? tabletSizes : phoneSizes;
	}

	/**
	 * isClueCracker comes from the current game, while titleCode and the later app 33 checks use
	 * the selected game, which is a separate lookup.
	 */
	public class ScreenBuilder extends SettingsPage {
		public ScreenBuilder() {
			AppInfo info = GameCatalog.getCurrentGame();
			boolean isClueCracker = info.appId == 29;
			setAdvancedPage(this, !isClueCracker);

			int titleCode = GameCatalog.getSelectedGame().appId == 29 ? ExtraCodesC.TITLE_CROSSWORD_OPTIONS
					: LanguageIds.TITLE_GENERAL_OPTIONS;
			SettingsGroup group = new SettingsGroup(titleCode);
			// Creates kindSetting and kindOptions, which addAdvancedOptions and copyClueTexts
			// read, before the group is filled.
			loadKindOptions();

			initOptions(group);

			addGroup(group);

			SettingsGroup group2 = new SettingsGroup(
					LanguageIds.TITLE_DISPLAY_OPTIONS);
			addGroup(group2);

			// This local shadows the sizes field; its GameSettings.gridSizes values become the
			// word font size choices.
			NumericOptions sizes = new NumericOptions(
					GameSettings.gridSizes);
			// Keyboard size choices; getKeyboardSize falls back to 24, which is one of them.
			NumericOptions sizes2 = new NumericOptions(new int[] { 10,
					12, 14, 16, 18, 20, 22, 24, 28, 30, 32, 36, 40, 45, 50, 60 });

			// By Java precedence this reads as (featured and current app not 27) or isClueCracker;
			// those get defaultOptions and the rest get extendedOptions, under the same key.
			if (GameCatalog.getSelectedGame().isFeatured()
					&& (info.appId != 27) || isClueCracker ) {
				int clueDisplayMode = ExtraCodesC.CLUE_DISPLAY_MODE;
				group2.addItem(new SettingsValue(clueDisplayMode,
						gamePrefix + "preferences.clueDisplayMode",
						ClueDisplayMode.defaultOptions));
			} else {
				group2.addItem(new SettingsValue(
						ExtraCodesC.CLUE_DISPLAY_MODE, gamePrefix
								+ "preferences.clueDisplayMode",
						ClueDisplayMode.extendedOptions));

			}

			// Its stored values 1 to 3 are the ones getGridZoomMode decodes.
			group2.addItem(new SettingsValue(ExtraCodesC.GRID_ZOOM_MODE,
					gamePrefix + "preferences.gridZoomMode",
					GridZoomMode.zoomCodes));

			addBackgroundOption(group2);

			group2.addItem(new SettingsValue(LanguageIds.SELECTED_FONT,
					keyPrefix + "preferences.selectedFont",
					new ListOptions()));

			group2.addItem(new SettingsValue(ExtraCodesQ.WORD_FONT_SIZE,
					keyPrefix + "preferences.wordFontSize", sizes));

			group2.addItem(new SettingsValue(
					ExtraCodesQ.GRID_NUMBERS_SIZE, gamePrefix
							+ "preferences.gridNumbersSize",
					TextSize.options));

			group2.addItem(new SettingsValue(ExtraCodesQ.LANDSCAPE_KEYBOARD_POSITION, 
					gamePrefix + "preferences.landscapeKeyboardPosition",
					KeyboardPosition.options));
			
			group2.addItem(new SettingsValue(LanguageIds.KEYBOARD_SIZE,
					gamePrefix + "preferences.keyboardSize", sizes2));

			group2.addItem(new SettingsValue(LanguageIds.KEYBOARD_UPPERCASE,
					keyPrefix + "preferences.keyboardUppercase",
					new ToggleSettingsItem()));
			
			group2.addItem(new SettingsValue(ExtraCodesC.USE_QWERTY,
					keyPrefix + "preferences.useQwertyIfPossible",
					new ToggleSettingsItem()));
						
			group2.addItem(new SettingsValue(ExtraCodesC.JUMP_FILLED_SQUARES,
					gamePrefix + "preferences.jumpFilledSquares",
					new ToggleSettingsItem()));

			addHintUseItem(group2);
			
			// Kept in the field so getListBackgroundColor can read the colour for the same key.
			listBackground = ColorOptions.createDefaults();
			group2.addItem(new SettingsValue(LanguageIds.LIST_BACKGROUND, gamePrefix + "preferences.listBackgroundColor", listBackground ));
			
		
			group2.addItem(new SettingsValue(LanguageIds.HIDE_CLOCK,
					keyPrefix + "preferences.hideClock",
					new ToggleSettingsItem()));

			// The auto-login toggle is offered only for the GOOGLE store, outside current app 29
			// and selected app 33.
			if (GameCatalog.eventTracker == Store.GOOGLE && !isClueCracker &&
					(GameCatalog.getSelectedGame().appId != 33)) {
				group2.addItem(new SettingsValue(
						LanguageIds.GOOGLE_PLUS_AUTO_LOGIN, keyPrefix
								+ "preferences.googlePlusAutoLogin",
						new ToggleSettingsItem()));
			}

			addOldStyleUiItem(group2);

			addPrivacyItems(this);

		}
	}

	/**
	 * Assigned while screen is built; with no initializer of its own, that value is not
	 * overwritten later during construction.
	 */
	private ColorOptions listBackground;

	// The crossword has nothing to load before its view: createNewGame reads the current game when it is needed.
	@Override
	public void loadGameData() {
	}

	/**
	 * A missing advancedMode key is taken as no saved preferences, so defaults are reset and the
	 * jump and uppercase toggles are turned on. Each step below is guarded by its own key or flag,
	 * so repeat calls leave settled values alone, except numberOfMatchesToFetch, which
	 * initGridGeneration rewrites each time.
	 */
	@Override
	public void resetGameState() {
		if (PrefsStore.getString(gamePrefix + "preferences.advancedMode", null) == null) {
			resetPreferences();
			PrefsStore.putBoolean(gamePrefix + "preferences.jumpFilledSquares", true);
			PrefsStore.putBoolean(keyPrefix + "preferences.keyboardUppercase", true);
			applyBackgroundColor();
		}

		initGridGeneration();
		migrateGenres();

		initGridZoomMode();
		initClueDisplayMode();
		migrateAnagram();
		migrateKeyboardType();

	}

	/**
	 * Current app 29 gets a source picker, row and column counts, and the createOptions(false)
	 * difficulty list. Other apps get grid size options, a grid style choice unless the selected
	 * app is 33, the standard difficulty list and a capped genre list. The kind picker is added
	 * only when GameCatalog.debug is set.
	 */
	@Override
	public void addAdvancedOptions(SettingsGroup group, int advancedMode) {
		AppInfo info = GameCatalog.getCurrentGame();
		AppInfo selectedInfo = GameCatalog.getSelectedGame();
		if (info.appId == 29) {

			group.addItem(new SettingsValue(ExtraCodesC.GAME_SOURCE, gamePrefix
					+ "preferences.gameSource", GridSource.sourceCodes));
			addGridSizePrefs(group);

		} else {
			addGridSizeOptions(group);
		}

		if (info.appId == 29) {
			group.addItem(new SettingsValue(LanguageIds.DIFFICULTY, gamePrefix
					+ "preferences.difficulty", DifficultyOptions
					.createOptions(false)));
		} else {

			if (selectedInfo.appId != 33) {
				addGridStyleOption(group);
			}

			group.addItem(new SettingsValue(LanguageIds.DIFFICULTY, gamePrefix
					+ "preferences.difficulty", DifficultyOptions.options));
		}

		group.addItem(new SettingsValue(ExtraCodesC.SHOW_ANSWER_ANAGRAM,
				gamePrefix + "preferences.showAnswerAnagram",
				new ToggleSettingsItem()));
		group.addItem(new SettingsValue(ExtraCodesC.CROSSWORD_CLUE_TYPE,
				gamePrefix + "preferences.crosswordClueType",
				ClueSolveMode.optionMap));

		if (info.appId != 29) {

			// The selected app 33 uses the alternate genre list code.
			SettingsValue genres = GenreCatalog.getGenreList(true,
					selectedInfo.appId == 33 ? ExtraCodesC.GENRE_LIST_ALTERNATE
							: ExtraCodesC.GENRE_LIST_DEFAULT, this);

			group.addItem(genres);

			// Genre selection is capped at 12 for current app 27 and at 6 for every other app.
			int maxGenres = info.appId == 27 ? 12 : 6;
			((MultiSelectOptions) genres.getType()).setLimit(maxGenres);

		}

		if (GameCatalog.debug) {
			group.addItem(kindSetting);
		}

	}

	/**
	 * Single-choice list: entry 0 stands for all kinds, and entries 1 to 103 are labelled by their
	 * number until copyClueTexts replaces the labels. The stored value is seeded with "0" when
	 * absent, which getSelectedKinds maps to null.
	 */
	public void loadKindOptions() {
		kindOptions = new MultiSelectOptions();
		kindOptions.setLimit(1);
		kindOptions.addAllGenre(0, "0", "ALL");
		for (int i = 1; i <= 103; i++) {
			kindOptions.addGenre(i, Integer.toString(i));
		}

		kindSetting = new SettingsValue(ExtraCodesC.SELECTED_KINDS,
				BaseSettings.keyPrefix + "preferences.selectedKinds",
				kindOptions);
		if (PrefsStore.getString(BaseSettings.keyPrefix
				+ "preferences.selectedKinds", null) == null) {
			PrefsStore.putString(BaseSettings.keyPrefix
					+ "preferences.selectedKinds", "0");
		}
	}

	/**
	 * Returns null when the stored list starts with "0" (all kinds); otherwise parses the comma
	 * list, so "12,40" gives {12, 40}. A non-numeric entry makes parseInt throw
	 * NumberFormatException.
	 */
	public int[] getSelectedKinds() {
		String codes = PrefsStore.getString(BaseSettings.keyPrefix
				+ "preferences.selectedKinds", "0");
		if (codes.startsWith("0")) {
			return null;
		} else {
			String[] parts = codes.split(",");
			int len = parts.length;
			int[] codeList = new int[len];
			for (int i = 0; i < len; i++) {
				codeList[i] = Integer.parseInt(parts[i]);
			}
			return codeList;
		}

	}

	public boolean isJumpFilledSquares() {

		return PrefsStore.getBoolean(gamePrefix + "preferences.jumpFilledSquares",
				true);
	}

	@Override
	public void addStandardOptions(SettingsGroup group, int advancedMode) {
		if (GameCatalog.getSelectedGame().appId != 33) {
			addGridStyleOption(group);
		}
	}

	/**
	 * The stored value is 1-based: the default "1" maps to values()[0], and initClueDisplayMode
	 * and applyDefaults write ordinal + 1 to match. A stored 0, or a value past the enum length,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public ClueDisplayMode getClueDisplayMode() {

		int option = Integer
				.parseInt(PrefsStore.getString(gamePrefix
						+ "preferences.clueDisplayMode", "1")) - 1;

		ClueDisplayMode mode = ClueDisplayMode.values()[option];

		return mode;

	}

	/**
	 * Also 1-based, unlike currentGame.crosswordClueType, which createNewGame reads as a plain
	 * ordinal.
	 */
	public ClueSolveMode getClueType() {

		int option = Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.crosswordClueType", "1"));
		return ClueSolveMode.values()[option - 1];

	}

	/**
	 * Width and height come from the app id and screen size class; app 27 on SMALL_PHONE, for
	 * example, gives 7 wide by 6 high, and any other size class keeps CrosswordPuzzle's own
	 * dimensions. Everything else is fixed: normal clues, hint count 0, no auto-check, all genres,
	 * and a grid style for apps 25, 27 and 29 only.
	 */
	public ItemInfo createLayoutSettings() {
		CrosswordPuzzle g = new CrosswordPuzzle();

		int appId = GameCatalog.getCurrentGame().appId;
		if (appId == 27) {
			switch (App.platform.getScreenMetrics().screenSize) {
			case LARGE_TABLET:
				g.setWidth(11);
				g.setHeight(10);
				break;
			case SMALL_TABLET:
				g.setWidth(11);
				g.setHeight(11);
				break;
			case LARGE_PHONE:
				g.setWidth(9);
				g.setHeight(9);
				break;
			case SMALL_PHONE:
				g.setWidth(7);
				g.setHeight(6);
				break;

			default:
				break;
			}

		} else if (appId == 25) {
			switch (App.platform.getScreenMetrics().screenSize) {
			case LARGE_TABLET:
				g.setWidth(11);
				g.setHeight(11);
				break;
			case SMALL_TABLET:
				g.setWidth(11);
				g.setHeight(11);
				break;
			case LARGE_PHONE:
				g.setWidth(9);
				g.setHeight(9);
				break;
			case SMALL_PHONE:
				g.setWidth(8);
				g.setHeight(8);
				break;

			default:
				break;
			}

		} else if (appId == 29) {
			switch (App.platform.getScreenMetrics().screenSize) {
			case LARGE_TABLET:
				g.setWidth(8);
				g.setHeight(8);
				break;
			case SMALL_TABLET:
				g.setWidth(8);
				g.setHeight(8);
				break;
			case LARGE_PHONE:
				g.setWidth(8);
				g.setHeight(8);
				break;
			case SMALL_PHONE:
				g.setWidth(8);
				g.setHeight(8);
				break;

			default:
				break;
			}

		} else {
			switch (App.platform.getScreenMetrics().screenSize) {
			case LARGE_TABLET:
				g.setWidth(13);
				g.setHeight(13);
				break;
			case SMALL_TABLET:
				g.setWidth(13);
				g.setHeight(13);
				break;
			case LARGE_PHONE:
				g.setWidth(11);
				g.setHeight(11);
				break;
			case SMALL_PHONE:
				g.setWidth(8);
				g.setHeight(8);
				break;

			default:
				break;
			}

		}

		g.setMode(ClueSolveMode.Normal);
		g.setHintCount(0);
		g.setAutoCheck(false);

		g.setFilled(allGenres);
		// The same default genre list is repeated in createNewGame, createGame and migrateGenres,
		// so they stay consistent only if changed together.
		g.setGridData("1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22");

		if (appId == 25) {
			g.setLanguage(GridStyle.COMPACT);

		} else if (appId == 27) {
			g.setLanguage(GridStyle.ARROW);
		} else if (appId == 29) {
			g.setLanguage(GridStyle.US);
		}

		return g;

	}

	/**
	 * Parsed as a raw level, not an index, and defaults to 0; migrateAnagram enables the answer
	 * anagram when it is -1.
	 */
	public int getDifficulty() {
		return Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.difficulty", "0"));
	}

	/**
	 * 1-based like the other choice values: the default "2" gives TextSize.values()[1].
	 */
	public TextSize getGridNumbersSize() {
		int option = Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.gridNumbersSize", "2"));
		return TextSize.values()[option - 1];
	}

	/**
	 * 1-based: the default "2" gives DisplayAll, matching the values listed in
	 * GridZoomMode.zoomCodes.
	 */
	public GridZoomMode getGridZoomMode() {
		int option = Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.gridZoomMode", "2"));
		return GridZoomMode.values()[option - 1];
	}

	public int getKeyboardSize() {
		return Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.keyboardSize", "24"));
	}
	
	/**
	 * Defaults to 3 when unset, while applyDefaults stores 4.
	 */
	public int getLandscapeKeyboardPosition() {
		return Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "preferences.landscapeKeyboardPosition", "3"));
	}

	/**
	 * Relies on listBackground, which is set when screen is built.
	 */
	public Color getListBackgroundColor() {
		return listBackground.getColorForPref(gamePrefix + "preferences.listBackgroundColor");
	}
	
	/**
	 * The parent fills the shared fields, then the crossword keys written by saveCurrentGame
	 * override them. Here the hint count defaults to 1 rather than the 0 of
	 * preferences.difficulty, and the genre string becomes 22 flags.
	 */
	@Override
	public CrosswordPuzzle createNewGame() {
		CrosswordPuzzle game = new CrosswordPuzzle();
		super.loadCurrentGame(game);
		game.setHintCount(Integer.parseInt(PrefsStore.getString(gamePrefix
				+ "currentGame.difficulty", "1")));
		game.setAutoCheck(PrefsStore.getBoolean(gamePrefix
				+ "currentGame.showAnswerAnagram", false));

		// A 0-based ordinal here, as saveCurrentGame writes it; the default "0" gives values()[0].
		game.setMode(ClueSolveMode.values()[Integer.parseInt(PrefsStore
				.getString(gamePrefix + "currentGame.crosswordClueType", "0"))]);

		game.setGridData(PrefsStore.getString(gamePrefix
				+ "currentGame.selectedGenres",
				"1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22"));

		game.setFilled(toGenreFlags(game.getGridData(), 22));
		ClueSolveMode clueType = game.getMode();
		GridStyle language = game.getLanguage();
		// The penalty is 0 for US, ARROW or StraightOnly, 1 for COMPACT and 3 for any other style.
		if (language == GridStyle.US || clueType == ClueSolveMode.StraightOnly) {
			game.setPenalty(0);
		} else if (language == GridStyle.ARROW) {
			game.setPenalty(0);
		} else if (language == GridStyle.COMPACT) {
			game.setPenalty(1);
		} else {
			game.setPenalty(3);
		}

		return game;
	}

	/**
	 * Mirrors createNewGame key for key, writing the clue mode as its plain ordinal, then commits.
	 */
	@Override
	public void saveCurrentGame(ItemInfo item, StudyItem study) {
		super.saveCurrentGame(item, study);
		CrosswordPuzzle game = (CrosswordPuzzle) item;
		PrefsStore.putString(gamePrefix + "currentGame.difficulty",
				Integer.toString(game.getHintCount()));
		PrefsStore.putBoolean(gamePrefix + "currentGame.showAnswerAnagram",
				game.isAutoCheck2());
		PrefsStore.putString(gamePrefix + "currentGame.crosswordClueType",
				Integer.toString(game.getMode().ordinal()));
		PrefsStore.putString(gamePrefix + "currentGame.selectedGenres",
				game.getGridData());
		PrefsStore.commit();
	}

	public int getWordFontSize() {
		return Integer.parseInt(PrefsStore.getString(BaseSettings
				.keyPrefix + "preferences.wordFontSize", "18"));
	}

	/**
	 * Builds a summary from a preference-based game, for example "Name: 13 x 13 " followed by the
	 * difficulty label resolved from the hint count.
	 */
	@Override
	public String getText() {
		CrosswordSettings game = (CrosswordPuzzle) createGame(false);
		String texta = TextUtils.capitalize(App.platform
				.getString(ExtraCodesQ.GAME_NAME));
		int width = game.getWidth();
		int height = game.getHeight();
		int code = DifficultyOptions.toLevelCode(game.getHintCount());

		String info = texta + ": " + width + " x " + height + " "
				+ App.platform.getString(code);
		return info;
	}

	public boolean isKeyboardUppercase() {
		return PrefsStore.getBoolean(keyPrefix + "preferences.keyboardUppercase",
				true);
	}



	public boolean isShowAnswerAnagram() {
		return PrefsStore.getBoolean(gamePrefix + "preferences.showAnswerAnagram",
				false);
	}

	/**
	 * Only when no mode is stored, a value is derived from the older displaySingleClue flag: true
	 * gives Smart and false gives ClueList, written as ordinal + 1.
	 */
	public void initClueDisplayMode() {
		final String prefCode = gamePrefix + "preferences.clueDisplayMode";
		if (PrefsStore.getString(prefCode, null) == null) {
			final String showSingleClue = gamePrefix
					+ "preferences.displaySingleClue";
			boolean singleClue = PrefsStore.getBoolean(showSingleClue, false);
			ClueDisplayMode mode = singleClue ? ClueDisplayMode.Smart
					: ClueDisplayMode.ClueList;
			PrefsStore.putString(prefCode, Integer.toString(mode.ordinal() + 1));
		}
	}

	/**
	 * The done flag is written first, so this runs once whatever it finds; only an old
	 * keyboardType of "en" under an appTitle of "de" or "fr" turns on useQwertyIfPossible.
	 */
	public void migrateKeyboardType() {
		final String migrationPref = BaseSettings.keyPrefix + "preferences.keyBoardMigrationDone";
		if (!PrefsStore.getBoolean(migrationPref ,false)) {
			PrefsStore.putBoolean(migrationPref, true);
			String kind = PrefsStore.getString(BaseSettings.keyPrefix + "preferences.keyboardType", null);
			String langCode = GameCatalog.appTitle;
			if (kind != null && langCode != null && kind.equals("en") &&
					(langCode.equals("de") || langCode.equals("fr"))) {				
				PrefsStore.putBoolean(BaseSettings.keyPrefix + "preferences.useQwertyIfPossible", true);
			}
			
		}

	}
	
	/**
	 * Runs once, setting showAnswerAnagram for both the preference and the current game to whether
	 * the stored difficulty is -1.
	 */
	public void migrateAnagram() {
		final String migrationPref = keyPrefix + "preferences.anagramMigrationDone";
		if (!PrefsStore.getBoolean(migrationPref ,false)) {
			PrefsStore.putBoolean(keyPrefix + "preferences.anagramMigrationDone", true);
			int difficulty = getDifficulty();
			PrefsStore.putBoolean(gamePrefix + "currentGame.showAnswerAnagram", difficulty == -1);
			PrefsStore.putBoolean(gamePrefix + "preferences.showAnswerAnagram", difficulty == -1);
			
		}
		
	}
	

	/**
	 * Starts from the parent's applyPreferences, then fills the crossword fields from one of three
	 * sources: the targetDifficulty tables when advanced mode is 1, the layout when useLayout is
	 * set, and the stored preferences otherwise.
	 */
	@Override
	public ItemInfo createGame(boolean useLayout) {

		CrosswordPuzzle layout = useLayout ? (CrosswordPuzzle) createLayoutSettings()
				: null;
		CrosswordPuzzle game = new CrosswordPuzzle();
		super.applyPreferences(game, layout);
		
		if (getAdvancedMode() == 1) {
			// targetDifficulty indexes difficultyLevels and sizes, so it must lie in 0 to 9; "4",
			// for example, gives hint count 3 and a square grid of 13 with either size table.
			int targetDifficulty = Integer.valueOf(PrefsStore.getString(gamePrefix
					+ "preferences.targetDifficulty", "1"));
			game.setHintCount(difficultyLevels[targetDifficulty]);
			game.setWidth(sizes[targetDifficulty]);
			game.setHeight(sizes[targetDifficulty]);

			game.setAutoCheck(false);
			game.setMode(ClueSolveMode.Normal);

			game.setFilled(allGenres);
			game.setGridData("1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22");
		} else {
			// layout is non-null only on this path, because it was created just when useLayout is
			// true.
			if ( useLayout) {
				game.setHintCount(layout.getHintCount());
				game.setAutoCheck(layout.isAutoCheck2());
				game.setMode(layout.getMode());

				game.setFilled(layout.getFilled());
				game.setGridData(layout.getGridData());
			} else {
				game.setHintCount(getDifficulty());
				game.setAutoCheck(isShowAnswerAnagram());
				game.setMode(getClueType());
				
				game.setFilled(getSelectedGenres());
				game.setGridData(PrefsStore.getString(gamePrefix
						+ "preferences.selectedGenres",
						"1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22"));

			}

		}
		ClueSolveMode clueType = game.getMode();
		GridStyle language = game.getLanguage();

		game.setTitle(LanguageManager.getCurrentLangCode());

		// Grouped differently from createNewGame but gives the same penalties.
		if (language == GridStyle.US || clueType == ClueSolveMode.StraightOnly
				|| language == GridStyle.ARROW) {
			game.setPenalty(0);
		} else if (language == GridStyle.COMPACT) {
			game.setPenalty(1);
		} else {
			game.setPenalty(3);
		}

		// In debug mode a specific kind list pins the game to those clue numbers and locks it, and
		// savePreferences then leaves the stored difficulty, mode and genres untouched.
		if (GameCatalog.debug) {
			int[] clues = getSelectedKinds();
			game.setLocked(false);
			if (clues != null) {
				game.setClueNumbers(clues);
				game.setLocked(true);
			}

		}

		return game;
	}

	// genre 14 is always part of the selection
	@Override
	public boolean[] getSelectedGenres() {
		boolean[] genres = super.getSelectedGenres();
		genres[14] = true;
		return genres;
	}

	public void setGridSizeIndex(int sizeIndex) {
		PrefsStore.putString(gamePrefix + "preferences.gridSizeIndex",
				Integer.toString(sizeIndex));
	}

	/**
	 * Replaces labels 1 to 103 in kindOptions with the dictionary's labels, so loadKindOptions
	 * must have run first.
	 */
	public void copyClueTexts(Dictionary clueData) {
		for (int i = 1; i <= 103; i++) {
			String label = clueData.labelAt(i);
			kindOptions.setGenreLabel(i, label);
		}

	}

	public boolean isUseQwertyIfPossible() {
		return PrefsStore.getBoolean(BaseSettings.keyPrefix
				+ "preferences.useQwertyIfPossible", false);
	}

	/**
	 * Seeds the mode from the older resizeGridOnKeyboardUp flag only when none is stored: true
	 * gives "2" (DisplayAll) and false gives "3" (ExpandFullWidth). Returns whether it wrote a
	 * value.
	 */
	public boolean initGridZoomMode() {
		final String prefCode = gamePrefix + "preferences.gridZoomMode";
		if (PrefsStore.getString(prefCode, null) == null) {
			boolean autoExpand = PrefsStore.getBoolean(gamePrefix
					+ "preferences.resizeGridOnKeyboardUp", false);
			PrefsStore.putString(prefCode, autoExpand ? "2" : "3");
			return true;
		}
		return false;

	}

	/**
	 * A stored -1 marks an empty cell under userLetterIndex.<x>.<y>, which restoreUserLetter
	 * skips; this write is not committed here.
	 */
	public void clearUserLetter(GridSquare square) {

		PrefsStore.putInt(gamePrefix + "userLetterIndex." + square.x + "." + square.y, -1);

	}

	public void saveUserLetter(GridSquare square) {

		PrefsStore.putInt(gamePrefix + "userLetterIndex." + square.x + "." + square.y,
				square.getUserLetterIndex());
	}

	/**
	 * Writes the same key and value as saveUserLetter.
	 */
	public void saveUserLetterIndex(GridSquare square) {

		PrefsStore.putInt(gamePrefix + "userLetterIndex." + square.x + "." + square.y,
				square.getUserLetterIndex());
	}

	/**
	 * A missing key or -1 leaves the square untouched; otherwise the index is mapped through the
	 * alphabet and both index and letter are set.
	 */
	public void restoreUserLetter(GridSquare g, AlphabetKey alphabet) {
		int userIndex = PrefsStore.getInt(gamePrefix + "userLetterIndex." + g.x + "."
				+ g.y, -1);
		if (userIndex != -1  ) {
		
		char letter = alphabet.charAt(userIndex);

			g.setUserLetter(userIndex, letter);
		}

	}

	/**
	 * Marks every cell's key empty by walking getColumns()[col].cells[row] over the full height
	 * and width, then commits once.
	 */
	public void resetGrid(PuzzleGrid grid) {
		for (int row = 0; row < grid.getHeight(); row++) {
			for (int col = 0; col < grid.getWidth(); col++) {
				GridSquare square = grid.getColumns()[col].cells[row];
				PrefsStore.putInt(gamePrefix + "userLetterIndex."
						+ square.x + "." + square.y, -1);
			}

		}
		PrefsStore.commit();
	}

	/**
	 * Two one-shot appends, each guarded by its own flag: the first adds 13 and sets
	 * gridGenerationType to "0", the second adds 15,16,17,19,20,21,22. applyDefaults sets both
	 * flags, so they do not run after it.
	 */
	public void migrateGenres() {
		if (!PrefsStore.getBoolean(gamePrefix + "preferences.foreignGenreAdded", false)) {
			String defGenres = PrefsStore.getString(gamePrefix + "preferences.selectedGenres",
					"1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22");
			PrefsStore.putString(gamePrefix + "preferences.gridGenerationType", "0");

			PrefsStore.putString(gamePrefix + "preferences.selectedGenres", defGenres
					+ ",13");
			PrefsStore.putBoolean(gamePrefix + "preferences.foreignGenreAdded", true);
		}

		if (!PrefsStore.getBoolean(gamePrefix + "preferences.newGenresAdded", false)) {
			String defGenres = PrefsStore.getString(gamePrefix + "preferences.selectedGenres",
					"1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22");
			PrefsStore.putString(gamePrefix + "preferences.selectedGenres", defGenres
					+ ",15,16,17,19,20,21,22");
			PrefsStore.putBoolean(gamePrefix + "preferences.newGenresAdded", true);
		}

	}

	/**
	 * gridGenerationType is seeded only when unset, but numberOfMatchesToFetch is set to 500 on
	 * every call, even where applyDefaults stored 50.
	 */
	public void initGridGeneration() {
		if (PrefsStore.getString(gamePrefix + "preferences.gridGenerationType", null) == null) {

			PrefsStore.putString(gamePrefix + "preferences.gridGenerationType", "0");

		}
		PrefsStore.putString(gamePrefix + "preferences.numberOfMatchesToFetch", "500");

	}

	@Override
	public SettingsPage getSettingsPage() {
		return screen;
	}

	/**
	 * One label per difficultyLevels entry, wrapped in parentheses with a trailing space; levels 5
	 * and 6 appear twice, so their labels repeat.
	 */
	@Override
	public String[] getCategoryNames() {
		String[] names = new String[10];
		for (int i = 0; i < 10; i++) {

			int code = DifficultyOptions
					.toLevelCode(difficultyLevels[i]);
			names[i] = "(" + App.platform.getString(code) + ") ";

		}
		return names;

	}

	/**
	 * Saves the screen-size layout through the parent, then writes per-screen text and keyboard
	 * sizes; LARGE_TABLET, for example, gets grid numbers "1", word font 28 and keyboard 32, and
	 * SMALL_PHONE also resets targetDifficulty to "0". Every migrate flag is set, so the migrate
	 * steps in resetGameState do nothing afterwards, and one commit happens at the end.
	 */
	@Override
	public void applyDefaults() {
		CrosswordPuzzle layout = (CrosswordPuzzle) createLayoutSettings();
		super.saveGridSettings(layout);
		app.crossword.market.LanguageManager.getInstance().initDefaults();
		ScreenMetrics screenMetrics = App.platform.getScreenMetrics();
		switch (screenMetrics.screenSize) {
		case LARGE_TABLET:
			PrefsStore.putString(gamePrefix + "preferences.gridNumbersSize", "1");
			PrefsStore.putString(keyPrefix + "preferences.wordFontSize", "28");
			PrefsStore.putString(gamePrefix + "preferences.keyboardSize", "32");
			break;
		case SMALL_TABLET:
			PrefsStore.putString(gamePrefix + "preferences.gridNumbersSize", "1");
			PrefsStore.putString(keyPrefix + "preferences.wordFontSize", "20");
			PrefsStore.putString(gamePrefix + "preferences.keyboardSize", "28");
			break;
		case LARGE_PHONE:
			PrefsStore.putString(gamePrefix + "preferences.gridNumbersSize", "2");
			PrefsStore.putString(keyPrefix + "preferences.wordFontSize", "18");
			PrefsStore.putString(gamePrefix + "preferences.keyboardSize", "24");
			break;
		case SMALL_PHONE:
			PrefsStore.putString(gamePrefix + "preferences.gridNumbersSize", "2");
			PrefsStore.putString(keyPrefix + "preferences.wordFontSize", "18");
			PrefsStore.putString(gamePrefix + "preferences.keyboardSize", "18");
			PrefsStore.putString(gamePrefix + "preferences.targetDifficulty", "0");
			break;
		default:
			break;

		}
		// Written as ordinal + 1 for getClueType; the difficulty is the layout's hint count, which
		// is 0.
		PrefsStore.putString(gamePrefix + "preferences.crosswordClueType",
				Integer.toString(layout.getMode().ordinal() + 1));
		PrefsStore.putString(gamePrefix + "preferences.difficulty",
				Integer.toString(layout.getHintCount()));
		PrefsStore.putBoolean(gamePrefix + "preferences.foreignGenreAdded", true);

		PrefsStore.putString(gamePrefix + "preferences.selectedGenres",
				"1,2,3,4,6,7,8,9,10,11,12,13,15,16,17,18,19,20,21,22");

		PrefsStore.putBoolean(gamePrefix + "preferences.foreignGenreAdded", true);
		PrefsStore.putBoolean(gamePrefix + "preferences.newGenresAdded", true);

		PrefsStore.putString(gamePrefix + "preferences.clueDisplayMode", "1");

		PrefsStore.putString(gamePrefix + "preferences.gridZoomMode", "2");

		PrefsStore.putBoolean(gamePrefix + "preferences.jumpFilledSquares", true);
		PrefsStore.putBoolean(keyPrefix + "preferences.keyboardUppercase", true);
		PrefsStore.putBoolean(keyPrefix + "preferences.anagramMigrationDone", true);

		PrefsStore.putString(gamePrefix + "preferences.numberOfMatchesToFetch", "50");

		PrefsStore.putString(gamePrefix + "preferences.numOfColumns", "3");
		
		PrefsStore.putBoolean( BaseSettings.keyPrefix + "preferences.keyBoardMigrationDone", true);
		
		PrefsStore.putString(gamePrefix + "preferences.landscapeKeyboardPosition", "4");
		
		if (GameCatalog.getSelectedGame().appId == 29) {

			PrefsStore.putBoolean(keyPrefix + "preferences.hideClock", true);
		}
		
		PrefsStore.commit();
	}

	/**
	 * Both items share one NumericOptions with the choices 3 to 8.
	 */
	public void addGridSizePrefs(SettingsGroup group) {
		NumericOptions options = new NumericOptions(new int[]{3, 4, 5, 6, 7, 8});
		int rows = ExtraCodesQ.NUM_OF_COLS;
		group.addItem(new SettingsValue(rows,
				gamePrefix + "preferences.numOfCols", options));
		int columns = ExtraCodesQ.NUM_OF_ROWS;
		group.addItem(new SettingsValue(columns,
				gamePrefix + "preferences.numOfRows", options));
	}

	/**
	 * gridGenerationType records the grid style ordinal every time. The crossword fields are saved
	 * only for unlocked settings, with the clue mode stored as ordinal + 1, and then everything is
	 * committed.
	 */
	@Override
	public CrosswordSettings savePreferences(CrosswordSettings settings) {
		super.savePreferences(settings);
		PrefsStore.putString(gamePrefix + "preferences.gridGenerationType",
				Integer.toString(settings.getLanguage().ordinal()));
		if (!settings.isLocked()) {
			CrosswordPuzzle game = (CrosswordPuzzle) settings;
			PrefsStore.putString(gamePrefix + "preferences.difficulty",
					Integer.toString(settings.getHintCount()));
			PrefsStore.putBoolean(gamePrefix + "preferences.showAnswerAnagram",
					game.isAutoCheck2());
			PrefsStore.putString(gamePrefix + "preferences.crosswordClueType",
					Integer.toString(game.getMode().ordinal() + 1));
			PrefsStore.putString(gamePrefix + "preferences.selectedGenres",
					game.getGridData());
		}
		PrefsStore.commit();
		return settings;
	}

}
