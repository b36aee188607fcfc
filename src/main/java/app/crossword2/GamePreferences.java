/*
 * Game-specific preference layer over GameSettings that builds the options menu items and reads
 * and writes grid size, style, difficulty, advanced mode and background keys under gamePrefix. It
 * also keeps three indexed checksum histories under BaseSettings.keyPrefix. Keys under
 * "preferences." are stored as strings and parsed back with Integer.valueOf or parseInt, while the
 * "currentGame." snapshot written by saveCurrentGame and read by loadCurrentGame uses int and
 * boolean entries. initOptions must run before refreshOptions, because refreshOptions rebuilds the
 * group that initOptions stored. App id 29 is handled separately throughout: its advanced mode is
 * fixed at 2 and its menu is never rebuilt.
 */
package app.crossword2;

import app.ads.App;
import app.ads.ColorScheme;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.packs.ItemInfo;
import app.packs.StudyItem;

import crossword.io.BaseSettings;
import crossword.io.NumericOptions;
import crossword.io.DefaultOptions;
import crossword.io.SelectableOptions;
import crossword.io.SettingsGroup;
import crossword.io.SettingsItem;
import crossword.io.SettingsListener;
import crossword.io.SettingsValue;

import crossword.io.GameSettings;

import app.codes.ExtraCodesQ;

import java.util.HashMap;
import java.util.Random;

public abstract class GamePreferences extends GameSettings {
	protected int[] sizes;
	protected NumericOptions difficultyOptions;
	/**
	 * The group handed to initOptions; refreshOptions clears and refills it, so it is null until
	 * initOptions has run.
	 */
	private SettingsGroup optionsMenu;
	/**
	 * Set by addBackgroundOption and returned by getBackgroundSetting; null before that call.
	 */
	private SettingsValue gridBackgroundSetting;
	/**
	 * Advanced-mode choice reused by every menu rebuild; initOptions installs its listener, which
	 * notifySettingsChanged fires.
	 */
	protected SelectableOptions advancedModeSetting = DefaultOptions.createDefaults();

	public GamePreferences(String ios_prefix) {
		super(ios_prefix);
	}

	public void addBackgroundOption(SettingsGroup category) {
		category.addItem(gridBackgroundSetting = new SettingsValue(LanguageIds.GRID_BACKGROUND_LABEL,
				this.gamePrefix + "preferences.gridBackgroundColor", buildGridBackgrounds()));
	}

	public void addGridSizeOptions(SettingsGroup category) {
		// One option list serves both columns and rows, so each dimension is limited to 3 through
		// 20.
		NumericOptions sizeOptions = new NumericOptions(new int[] { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });
		category.addItem(new SettingsValue(ExtraCodesQ.COLS_LABEL, this.gamePrefix + "preferences.numOfCols", sizeOptions));
		category.addItem(new SettingsValue(ExtraCodesQ.ROWS_LABEL, this.gamePrefix + "preferences.numOfRows", sizeOptions));
	}

	public void addGridStyleOption(SettingsGroup category) {
		NumericOptions styleOptions = new NumericOptions();
		// The values 0 to 3 are GridStyle ordinals (ENGLISH, COMPACT, ARROW, US); getGridStyle
		// turns the stored string back into the enum by that index.
		styleOptions.add(ExtraCodesQ.ENGLISH_LABEL, 0);
		styleOptions.add(ExtraCodesQ.COMPACT_LABEL, 1);
		styleOptions.add(ExtraCodesQ.ARROW_LABEL, 2);
		// The US style is offered only when the selected game has app id 29.
		if (GameCatalog.getSelectedGame().appId == 29) {
			styleOptions.add(ExtraCodesQ.US_LABEL, 3);
		}

		category.addItem(new SettingsValue(ExtraCodesQ.GRID_GENERATION_LABEL, this.gamePrefix + "preferences.gridGenerationType", styleOptions));
	}

	public void migrateTutorialPreferences() {
		// Copies the game's grid and list background into the fixed tutorial keys, falling back to
		// "black" and "white" when unset.
		String gridBg = PrefsStore.getString(this.gamePrefix + "preferences.gridBackgroundColor", "black");
		PrefsStore.putString("tutorial_preferences.gridBackgroundColor", gridBg);
		String listBg = PrefsStore.getString(this.gamePrefix + "preferences.listbackground", "white");
		PrefsStore.putString("tutorial_preferences.listbackground", listBg);
	}

	public boolean isDifficultySwitcherHidden() {
		return PrefsStore.getBoolean(this.gamePrefix + "preferences.hide_difficulty_switcher", false);
	}

	/**
	 * Maps stored background names to asset base names; applyBackgroundColor looks up either the
	 * whole stored value or, for a path, its base name. Both background-03 and background-04 map
	 * to brown_marble.
	 */
	public HashMap getBackgroundNameMap() {
		HashMap nameMap = new HashMap();
		nameMap.put("background-01", "angels");
		nameMap.put("background-02", "brown_tile");
		nameMap.put("background-03", "brown_marble");
		nameMap.put("background-04", "brown_marble");
		nameMap.put("background-05", "stone");
		nameMap.put("background-06", "gravel");
		nameMap.put("black", "black");
		nameMap.put("dark_blue", "blue");
		nameMap.put("brown", "chestnut");
		nameMap.put("orange", "gold");
		nameMap.put("grey", "grey");
		return nameMap;
	}

	public SettingsValue getBackgroundSetting() {
		return gridBackgroundSetting;
	}

	public ColorScheme getColorScheme(String bgColor) {
		// Checks run in order: a name containing "full" wins, then "calacatta" or "leather" give
		// the light scheme, then angels, flowers, gravel or stone give the dark one, and anything
		// else keeps the plain bitmap scheme. For example "grid_backgrounds/leather.jpg" gives
		// LIGHT and "grid_backgrounds/beach_full.png" gives FULL.
		ColorScheme scheme = ColorScheme.COLOR_SCHEME_BITMAP;
		if (bgColor.contains("full")) {
			scheme = ColorScheme.COLOR_SCHEME_BITMAP_FULL;
		} else if (!bgColor.contains("calacatta") && !bgColor.contains("leather")) {
			if (bgColor.contains("angels") || bgColor.contains("flowers") || bgColor.contains("gravel")
					|| bgColor.contains("stone")) {
				scheme = ColorScheme.COLOR_SCHEME_BITMAP_DARK;
			}
		} else {
			scheme = ColorScheme.COLOR_SCHEME_BITMAP_LIGHT;
		}

		return scheme;
	}

	public int getAdvancedMode() {
		// App id 29 always reports mode 2 whatever is stored; other games read the stored value,
		// defaulting to 1, and mode 1 is the one that shows the target-difficulty option.
		return GameCatalog.getCurrentGame().appId == 29 ? 2 : PrefsStore.getParsedInt(this.gamePrefix + "preferences.advancedMode", 1);
	}

	/**
	 * Returns -1 when no gk checksum index has been recorded; saveGkChecksum updates it with each
	 * write.
	 */
	public int getLastGKChecksumIndex() {
		return PrefsStore.getInt(BaseSettings.keyPrefix + "historical.lastGKChecksumIndexPersisted", -1);
	}

	public String getGkChecksum(int index) {
		String key = BaseSettings.keyPrefix + "historical.gkChecksums." + index;
		return PrefsStore.getString(key, null);
	}

	public GridStyle getGridStyle() {
		// A missing value means ENGLISH; otherwise the string is a GridStyle ordinal, so a
		// non-numeric value throws NumberFormatException and one past the last style throws
		// ArrayIndexOutOfBoundsException.
		String gridGenerationType = PrefsStore.getString(this.gamePrefix + "preferences.gridGenerationType", null);
		if (gridGenerationType == null) {
			return GridStyle.ENGLISH;
		} else {
			return GridStyle.values()[Integer.parseInt(gridGenerationType)];
		}
	}

	@Override
	public void saveCurrentGame(ItemInfo info, StudyItem item) {
		// Writes the snapshot that loadCurrentGame reads back; each key pairs with a setter there:
		// isLocked with setSolvedFlag, getErrors with setErrors, getGroupSize with setMode, and
		// the language ordinal with setLanguage.
		super.saveCurrentGame(info, item);
		// The info passed in must be a CrosswordSettings, or the cast throws ClassCastException.
		CrosswordSettings game = (CrosswordSettings) info;
		PrefsStore.putBoolean(this.gamePrefix + "currentGame.isBaseGame", game.isLocked());
		PrefsStore.putInt(this.gamePrefix + "currentGame.targetDifficulty", game.getErrors());
		PrefsStore.putInt(this.gamePrefix + "currentGame.numOfCols", game.getWidth());
		PrefsStore.putInt(this.gamePrefix + "currentGame.numOfRows", game.getHeight());
		PrefsStore.putInt(this.gamePrefix + "currentGame.wordDifficulty", game.getGroupSize());
		PrefsStore.putInt(this.gamePrefix + "currentGame.minWordLength", game.getMinWordLength());
		PrefsStore.putInt(this.gamePrefix + "currentGame.maxWordLength", game.getMaxWordLength());
		PrefsStore.putInt(this.gamePrefix + "currentGame.gridGenerationType", game.getLanguage().ordinal());
		PrefsStore.commit();
	}

	public int[] getValues() {
		return sizes;
	}

	public Object getBackgroundValue() {
		return findColorByName(getGridBackgroundColor());
	}

	public String getGridBackgroundColor() {
		String pref = this.gamePrefix;
		// A prefix containing "tutorial_" has it removed, so a tutorial reads the main game's
		// background key; with gamePrefix "tutorial_" the key becomes
		// "preferences.gridBackgroundColor".
		if (this.gamePrefix.contains("tutorial_")) {
			pref = this.gamePrefix.replace("tutorial_", "");
		}

		return PrefsStore.getString(pref + "preferences.gridBackgroundColor", "black");
	}

	public String getInitialBackground() {
		String initialBg = PrefsStore.getString(this.gamePrefix + "preferences.initialBackground", "");
		// An empty stored value is reported as null, so callers see either null or a non-empty
		// name.
		return initialBg != null && initialBg.length() > 0 ? initialBg : null;
	}

	public int getLastIndex() {
		return PrefsStore.getInt(BaseSettings.keyPrefix + "historical.lastIndexPersisted", -1);
	}

	public String getChecksum(int index) {
		String key = BaseSettings.keyPrefix + "historical.checksums." + index;
		return PrefsStore.getString(key, null);
	}

	/**
	 * Returns the text between the first slash (or, with no slash, the first backslash) and the
	 * first dot; a name without a dot comes back whole, and a dotted name with no separator before
	 * the dot gives null. "grid_backgrounds/stone.jpg" gives "stone", "stone.jpg" gives null and
	 * "black" gives "black".
	 */
	public String extractBaseName(String path) {
		String baseName = path;
		if (path.contains(".")) {
			int bgLowerDir = path.indexOf("/");
			if (bgLowerDir == -1) {
				bgLowerDir = path.indexOf("\\");
			}

			int bgUpperDir = path.indexOf(".");
			if (bgLowerDir != -1 && bgLowerDir < bgUpperDir) {
				baseName = path.substring(bgLowerDir + 1, bgUpperDir);
			} else {
				baseName = null;
			}
		}

		return baseName;
	}

	public void loadCurrentGame(CrosswordSettings settings) {
		// Fills the base fields first, then overlays the crossword snapshot; missing keys fall
		// back to a 12 by 11 grid, mode 2, word lengths 3 to 13, zero errors and the first
		// GridStyle.
		super.readCurrentGame(settings);
		settings.setWidth(PrefsStore.getInt(this.gamePrefix + "currentGame.numOfCols", 12));
		settings.setHeight(PrefsStore.getInt(this.gamePrefix + "currentGame.numOfRows", 11));
		settings.setMode(PrefsStore.getInt(this.gamePrefix + "currentGame.wordDifficulty", 2));
		settings.setMinWordLength(PrefsStore.getInt(this.gamePrefix + "currentGame.minWordLength", 3));
		settings.setMaxWordLength(PrefsStore.getInt(this.gamePrefix + "currentGame.maxWordLength", 13));
		settings.setErrors(PrefsStore.getInt(this.gamePrefix + "currentGame.targetDifficulty", 0));
		settings.setSolvedFlag(PrefsStore.getBoolean(this.gamePrefix + "currentGame.isBaseGame", false));
		settings.setLanguage(GridStyle.values()[PrefsStore.getInt(this.gamePrefix + "currentGame.gridGenerationType", 0)]);
	}

	public CrosswordSettings applyPreferences(CrosswordSettings settings, CrosswordSettings paintInfo) {
		super.applyBasePreferences(settings);
		// Size comes from paintInfo when one is given, otherwise from the size preferences with
		// defaults of 12 columns and 11 rows.
		if (paintInfo != null) {
			settings.setWidth(paintInfo.getWidth());
			settings.setHeight(paintInfo.getHeight());
		} else {
			settings.setWidth(Integer.valueOf(PrefsStore.getString(this.gamePrefix + "preferences.numOfCols", "12")));
			settings.setHeight(Integer.valueOf(PrefsStore.getString(this.gamePrefix + "preferences.numOfRows", "11")));
		}

		// Preference strings are parsed with Integer.valueOf, so a stored non-numeric value throws
		// NumberFormatException; word difficulty defaults to 4 and target difficulty to 1.
		settings.setMode(Integer.valueOf(PrefsStore.getString(this.gamePrefix + "preferences.wordDifficulty", "4")));
		settings.setLanguage(this.getGridStyle());
		settings.setErrors(Integer.valueOf(PrefsStore.getString(this.gamePrefix + "preferences.targetDifficulty", "1")));
		// The solved flag mirrors advanced mode 1, the same flag savePreferences reads back
		// through isLocked.
		settings.setSolvedFlag(getAdvancedMode() == 1);
		return settings;
	}

	public int getLastShortTermIndex() {
		return PrefsStore.getInt(BaseSettings.keyPrefix + "historical.lastShortTermIndexPersisted", -1);
	}

	public String getShortTermChecksum(int index) {
		String key = BaseSettings.keyPrefix + "historical.shortTermChecksums." + index;
		return PrefsStore.getString(key, null);
	}

	public void applyBackgroundColor() {
		HashMap nameMap = this.getBackgroundNameMap();
		// The stored value is either a plain name or a path; a path is reduced to its base name
		// before the lookup and, when found, rebuilt as a grid_backgrounds jpg path. For example
		// "grid_backgrounds/background-05.jpg" becomes "grid_backgrounds/stone.jpg" and
		// "dark_blue" becomes "blue".
		String rawName = this.getGridBackgroundColor();
		String bgFileName;
		if (rawName.contains(".")) {
			String fileNameWithoutExtension = this.extractBaseName(rawName);
			bgFileName = null;
			if (fileNameWithoutExtension != null) {
				bgFileName = (String) nameMap.get(fileNameWithoutExtension);
			}

			if (bgFileName != null) {
				bgFileName = "grid_backgrounds/" + bgFileName + ".jpg";
			}
		} else {
			bgFileName = (String) nameMap.get(rawName);
		}

		// Any name the map does not know, such as "white", ends as "black".
		if (bgFileName == null) {
			bgFileName = "black";
		}

		// Writes both the game key and the tutorial key, then commits here because
		// setGridBackgroundColor does not.
		this.setGridBackgroundColor(bgFileName);
		PrefsStore.commit();
	}

	public void resetPreferences() {
		PrefsStore.putString(this.gamePrefix + "preferences.advancedMode", "2");
		PrefsStore.putString(this.gamePrefix + "preferences.targetDifficulty", "1");
		PrefsStore.putString(this.gamePrefix + "preferences.numOfCols", "12");
		PrefsStore.putString(this.gamePrefix + "preferences.numOfRows", "11");
		// Rebuilds the menu to match advanced mode 2; for games other than app id 29 this needs
		// initOptions to have run first.
		this.refreshOptions();
	}

	public void saveGkChecksum(String checksum, int index) {
		PrefsStore.putString(BaseSettings.keyPrefix + "historical.gkChecksums." + index, checksum);
		// Each save overwrites the slot at that index and records it as the latest, so the
		// matching getter returns the most recently written index, not the highest.
		PrefsStore.putInt(BaseSettings.keyPrefix + "historical.lastGKChecksumIndexPersisted", index);
	}

	public void saveChecksum(String checksum, int index) {
		PrefsStore.putString(BaseSettings.keyPrefix + "historical.checksums." + index, checksum);
		PrefsStore.putInt(BaseSettings.keyPrefix + "historical.lastIndexPersisted", index);
	}

	public CrosswordSettings savePreferences(CrosswordSettings puzzleSettings) {
		// Read before writing so the menu is rebuilt only when the mode actually changes.
		int oldAdvancedModeValue = this.getAdvancedMode();
		// A locked puzzle saves only its target difficulty; otherwise size and word difficulty are
		// saved and target difficulty is left as it was.
		if (puzzleSettings.isLocked()) {
			PrefsStore.putString(this.gamePrefix + "preferences.targetDifficulty", Integer.toString(puzzleSettings.getErrors()));
		} else {
			PrefsStore.putString(this.gamePrefix + "preferences.numOfCols", Integer.toString(puzzleSettings.getWidth()));
			PrefsStore.putString(this.gamePrefix + "preferences.numOfRows", Integer.toString(puzzleSettings.getHeight()));
			PrefsStore.putString(this.gamePrefix + "preferences.wordDifficulty", Integer.toString(puzzleSettings.getGroupSize()));
		}

		boolean isCryptic = GameCatalog.getCurrentGame().appId == 29;
		// Mode 1 is stored only for a locked puzzle outside app id 29, and every other case stores
		// 2. For app id 29, getAdvancedMode returns 2 both times, so no rebuild follows.
		PrefsStore.putString(this.gamePrefix + "preferences.advancedMode", isCryptic == false && puzzleSettings.isLocked() ? "1" : "2");
		PrefsStore.commit();
		if (oldAdvancedModeValue != this.getAdvancedMode()) {
			this.refreshOptions();
		}

		return puzzleSettings;
	}

	public void saveShortTermChecksum(String checksum, int index) {
		PrefsStore.putString(BaseSettings.keyPrefix + "historical.shortTermChecksums." + index, checksum);
		PrefsStore.putInt(BaseSettings.keyPrefix + "historical.lastShortTermIndexPersisted", index);
	}

	@Override
	public void notifySettingsChanged() {
		advancedModeSetting.getListener().onChanged(advancedModeSetting);
	}

	public void randomizeBackground() {
		String bgImagePath = "black";
		ScreenMetrics.ScreenSize screenSize = App.platform.getScreenMetrics().screenSize;
		int id = GameCatalog.getCurrentGame().appId;
		boolean isSeriesType = AppTypes.isSeriesType(id);
		// A value from 0 to 5; tablets split it into 0-2 versus 3-5, and large phones give each of
		// 0 to 4 its own image.
		int colorIndex = (new Random()).nextInt(6);
		// Series-type games keep "black", and app id 31 gets "grey" whatever the screen size.
		if (!isSeriesType) {
			if (id == 31) {
				bgImagePath = "grey";
			} else {
				switch (screenSize) {
				case LARGE_TABLET:
					if (colorIndex <= 2) {
						bgImagePath = "grid_backgrounds/beach_full.png";
					} else {
						bgImagePath = "grid_backgrounds/bubbles_full.jpg";
					}
					break;
				case SMALL_TABLET:
					if (colorIndex <= 2) {
						bgImagePath = "grid_backgrounds/beach_full.png";
					} else {
						bgImagePath = "grid_backgrounds/blue_marble.jpg";
					}
					break;
				case LARGE_PHONE:
					if (colorIndex == 0) {
						bgImagePath = "grid_backgrounds/beach_full.png";
					} else if (colorIndex == 1) {
						bgImagePath = "grid_backgrounds/water.jpg";
					} else if (colorIndex == 2) {
						bgImagePath = "grid_backgrounds/wood_planks.jpg";
					} else if (colorIndex == 3) {
						bgImagePath = "grid_backgrounds/bubbles_full.jpg";
					} else if (colorIndex == 4) {
						bgImagePath = "grid_backgrounds/brown_tile.jpg";
					} else if (id == 9) {
						// only game 9 falls back to white; the others keep black
						bgImagePath = "white";
					}
					break;
				case SMALL_PHONE:
					bgImagePath = "grid_backgrounds/leather.jpg";
					break;
				default:
					bgImagePath = "grey";
				}
			}
		}

		// The chosen value goes to both the current and the initial background keys, so
		// getInitialBackground returns it later.
		PrefsStore.putString(this.gamePrefix + "preferences.gridBackgroundColor", bgImagePath);
		PrefsStore.putString(this.gamePrefix + "preferences.initialBackground", bgImagePath);
		// The list background is forced to white for every selected game except app id 3.
		if (GameCatalog.getSelectedGame().appId != 3) {
			PrefsStore.putString(this.gamePrefix + "preferences.listbackground", "white");
		}

		PrefsStore.commit();
	}

	public void saveGridSettings(ItemInfo info) {
		CrosswordSettings crosswordSettings = (CrosswordSettings) info;
		// Stores size and style as strings, the style as its GridStyle ordinal, then resets
		// advanced mode and target difficulty to this game's starting values.
		PrefsStore.putString(this.gamePrefix + "preferences.numOfCols", Integer.toString(crosswordSettings.getWidth()));
		PrefsStore.putString(this.gamePrefix + "preferences.numOfRows", Integer.toString(crosswordSettings.getHeight()));
		PrefsStore.putString(this.gamePrefix + "preferences.gridGenerationType",
				Integer.toString(crosswordSettings.getLanguage().ordinal()));
		boolean isCryptic = GameCatalog.getCurrentGame().appId == 29;
		PrefsStore.putString(this.gamePrefix + "preferences.advancedMode", isCryptic ? "2" : "1");
		PrefsStore.putString(this.gamePrefix + "preferences.targetDifficulty", "1");
		// Games that are not category types have their category reset to "All".
		if (!AppTypes.isCategoryType(GameCatalog.getSelectedGame().appId)) {
			PrefsStore.putString(this.gamePrefix + "preferences.categoryName", "All");
		}

		// randomizeBackground commits the writes made so far.
		this.randomizeBackground();
		this.setHideDifficultySwitcher(GameCatalog.getCurrentGame().appId == 29);
	}

	public void saveAdvancedMode(int mode) {
		// App id 29 ignores mode changes, matching getAdvancedMode, which always reports 2 for it.
		if (GameCatalog.getCurrentGame().appId == 29) {
			return;
		}
		PrefsStore.putString(this.gamePrefix + "preferences.advancedMode", Integer.toString(mode));
	}

	public void setGridBackgroundColor(String backgroundColor) {
		PrefsStore.putString(this.gamePrefix + "preferences.gridBackgroundColor", backgroundColor);
		// Mirrors the value into the fixed tutorial key so the tutorial shows the same background;
		// the caller must commit.
		PrefsStore.putString("tutorial_preferences.gridBackgroundColor", backgroundColor);
	}

	public void setHideDifficultySwitcher(boolean isHidden) {
		PrefsStore.putBoolean(this.gamePrefix + "preferences.hide_difficulty_switcher", isHidden);
	}

	public void saveTargetDifficulty(int targetDifficulty) {
		PrefsStore.putString(this.gamePrefix + "preferences.targetDifficulty", Integer.toString(targetDifficulty));
	}

	public void initOptions(SettingsGroup category) {
		this.optionsMenu = category;
		// Target difficulty offers 0 to 9; the list is kept so refreshOptions can reuse it.
		this.difficultyOptions = new NumericOptions(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		// App id 29 gets the advanced options only, with no mode switch and no listener.
		if (GameCatalog.getCurrentGame().appId == 29) {
			this.addAdvancedOptions(category, 2);
		} else {
			category.addItem(
					new SettingsValue(LanguageIds.ADVANCED_MODE_LABEL, this.gamePrefix + "preferences.advancedMode", this.advancedModeSetting));
			// Changing the mode in the menu rebuilds the whole group through refreshOptions.
			this.advancedModeSetting.setListener(new SettingsListener() {
				@Override
				public void onChanged(SettingsItem item) {
					GamePreferences.this.refreshOptions();
				}
			});
			int currentAdvancedMode = PrefsStore.getParsedInt(this.gamePrefix + "preferences.advancedMode", 1);
			// Mode 1 shows target difficulty plus the standard options; any other stored mode
			// shows the advanced options.
			if (currentAdvancedMode == 1) {
				category.addItem(new SettingsValue(LanguageIds.TARGET_DIFFICULTY_LABEL,
						this.gamePrefix + "preferences.targetDifficulty", this.difficultyOptions));
				this.addStandardOptions(category, currentAdvancedMode);
			} else {
				this.addAdvancedOptions(category, currentAdvancedMode);
			}
		}
	}

	public void refreshOptions() {
		if (GameCatalog.getCurrentGame().appId == 29) {
			return;
		}
		int currentAdvancedMode = PrefsStore.getParsedInt(this.gamePrefix + "preferences.advancedMode", 1);
		// Clears every item in the stored group and adds them again in the same order initOptions
		// uses, so the two methods must stay in step.
		this.optionsMenu.getItems().clear();
		this.optionsMenu.addItem(new SettingsValue(LanguageIds.ADVANCED_MODE_LABEL, this.gamePrefix + "preferences.advancedMode", this.advancedModeSetting));
		if (currentAdvancedMode == 1) {
			this.optionsMenu.addItem(new SettingsValue(LanguageIds.TARGET_DIFFICULTY_LABEL,
					this.gamePrefix + "preferences.targetDifficulty", this.difficultyOptions));
			this.addStandardOptions(this.optionsMenu, currentAdvancedMode);
		} else {
			this.addAdvancedOptions(this.optionsMenu, currentAdvancedMode);
		}
	}

	/**
	 * Subclasses add their mode-specific items; type is the current advanced mode, which is 2 for
	 * app id 29.
	 */
	public abstract void addAdvancedOptions(SettingsGroup category, int type);

	public abstract void addStandardOptions(SettingsGroup category, int type);

	public abstract String[] getCategoryNames();
}
