/*
 * Keeps settings in PrefsStore under keyPrefix-based string keys. addSettingItems registers the
 * editable items with their choice lists. The typed getters parse the stored strings and fall back
 * to defaults. migrateSettings fills in missing values and rewrites old small keyboard sizes.
 * applyDefaults seeds values from the screen size and language. The game-creation hooks do nothing
 * or return null.
 */
package app.listview;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.language.KeyboardModel;
import app.language.LayoutFactory;
import app.packs.ItemInfo;
import app.codes.ExtraCodesQ;
import crossword.io.BaseSettings;
import crossword.io.GameSettings;
import crossword.io.NumericOptions;
import crossword.io.KeyboardTypeOptions;
import crossword.io.SettingsGroup;
import crossword.io.SettingsValue;
import crossword.io.ToggleSettingsItem;

public abstract class PreferencesScreen extends GameSettings {

    public PreferencesScreen(String prefsKey) {
        super(prefsKey);
    }

    // The word finder's settings hold no game of their own
    @Override
    public void loadGameData() {
    }

    @Override
    public void resetGameState() {
    }

    @Override
    public ItemInfo createNewGame() {
        return null;
    }

    @Override
    public ItemInfo createGame(boolean useLayout) {
        return null;
    }

    /** Called when the settings are reset; subclasses reset their own. */
    public void onReset() {
    }

    public void addSettingItems(SettingsGroup group) {
        // Font sizes come from GameSettings.gridSizes; keyboard sizes use the fixed list from 10
        // to 60.
        NumericOptions sizeOpts = new NumericOptions(GameSettings.gridSizes);
        NumericOptions kbSizeOpts = new NumericOptions(new int[] { 10, 12, 14, 16, 18, 20, 24, 28, 30, 32, 36, 40, 45, 50, 60 });
        group.addItem(new SettingsValue(LanguageIds.WORD_FONT_SIZE, BaseSettings.keyPrefix + "preferences.wordFontSize", sizeOpts));
        NumericOptions matchOpts = new NumericOptions(new int[] { 25, 50, 100, 200, 500 });
        group.addItem(new SettingsValue(ExtraCodesQ.MATCHES_TO_FETCH, keyPrefix + "preferences.numberOfMatchesToFetch", matchOpts));
        group.addItem(new SettingsValue(ExtraCodesQ.NUM_OF_COLUMNS, keyPrefix + "preferences.numOfColumns", ViewMode.defaults));
        group.addItem(new SettingsValue(LanguageIds.KEYBOARD_SIZE, keyPrefix + "preferences.keyboardSize", kbSizeOpts));
        group.addItem(new SettingsValue(LanguageIds.KEYBOARD_TYPE, BaseSettings.keyPrefix + "preferences.keyboardType", KeyboardTypeOptions.TYPES));
        group.addItem(new SettingsValue(LanguageIds.KEYBOARD_UPPERCASE, BaseSettings.keyPrefix + "preferences.keyboardUppercase", new ToggleSettingsItem()));
    }

    public int getKeyboardSize() {
        // Unset means 24. Integer.parseInt throws NumberFormatException if the stored text is not
        // an integer.
        return Integer.parseInt(PrefsStore.getString(keyPrefix + "preferences.keyboardSize", "24"));
    }

    public String getKeyboardType() {
        return PrefsStore.getString(BaseSettings.keyPrefix + "preferences.keyboardType", "en");
    }

    public int getMatchesToFetch() {
        String val = PrefsStore.getString(keyPrefix + "preferences.numberOfMatchesToFetch", "50");
        return Integer.parseInt(val);
    }

    public ViewMode getNumOfColumns() {
        // The stored value is a 1-based index into ViewMode.values(), so "1" is the first
        // constant. A value outside the range throws ArrayIndexOutOfBoundsException.
        return ViewMode.values()[Integer.parseInt(PrefsStore.getString(keyPrefix + "preferences.numOfColumns", "1")) - 1];
    }

    public int getWordFontSize() {
        // On the first read, the value is taken from the listFontSize key (default 20) and copied
        // to wordFontSize, so later reads skip the fallback.
        String size = PrefsStore.getString(BaseSettings.keyPrefix + "preferences.wordFontSize", null);
        if (size == null) {
            size = PrefsStore.getString(BaseSettings.keyPrefix + "preferences.listFontSize", "20");
            PrefsStore.putString(BaseSettings.keyPrefix + "preferences.wordFontSize", size);
        }
        return Integer.parseInt(size);
    }

    public void migrateSettings() {
        // A missing keyboard type becomes "en" with uppercase on. This is the only branch that
        // calls commit.
        if (PrefsStore.getString(BaseSettings.keyPrefix + "preferences.keyboardType", (String)null) == null) {
            PrefsStore.putString(BaseSettings.keyPrefix + "preferences.keyboardType", "en");
            PrefsStore.putBoolean(BaseSettings.keyPrefix + "preferences.keyboardUppercase", true);
            PrefsStore.commit();
        }
        // A missing size becomes "24", which then passes the small-size check below unchanged.
        if (PrefsStore.getString(keyPrefix + "preferences.keyboardSize", (String)null) == null) {
            PrefsStore.putString(keyPrefix + "preferences.keyboardSize", "24");
        }
        String curSize = PrefsStore.getString(keyPrefix + "preferences.keyboardSize", (String)null);
        if (curSize != null) {
            int sz = Integer.parseInt(curSize);
            // Values below 10 are mapped to a real keyboard size
            if (sz < 10) {
                String newSize;
                // Sizes up to 1 become 18, 2 becomes 24 and 3 to 9 become 32. For example, a
                // stored "2" becomes "24", while "12" is left alone.
                if (sz <= 1) {
                    newSize = "18";
                } else if (sz == 2) {
                    newSize = "24";
                } else {
                    newSize = "32";
                }
                PrefsStore.putString(keyPrefix + "preferences.keyboardSize", newSize);
            }
        }
        // The rank is seeded with "10" only when it is unset and the selected game's appId is 1.
        if (PrefsStore.getString(BaseSettings.keyPrefix + "preferences.standardWordRank", (String)null) == null &&
                GameCatalog.getSelectedGame().appId == 1) {
            PrefsStore.putString(BaseSettings.keyPrefix + "preferences.standardWordRank", "10");
        }
    }

    public boolean isKeyboardUppercase() {
        return PrefsStore.getBoolean(BaseSettings.keyPrefix + "preferences.keyboardUppercase", true);
    }

    @Override
    public void applyDefaults() {
        super.applyDefaults();
        app.crossword.market.LanguageManager.getInstance().initDefaults();

        // When the word font size is unset, each listed screen size gets keyboard size 24. Any
        // other size leaves the key untouched.
        if (PrefsStore.getString(BaseSettings.keyPrefix + "preferences.wordFontSize", (String)null) == null) {
            ScreenMetrics metrics = App.platform.getScreenMetrics();
            switch (metrics.screenSize) {
                case SMALL_PHONE:
                    PrefsStore.putString(keyPrefix + "preferences.keyboardSize", "24");
                    break;
                case LARGE_PHONE:
                    PrefsStore.putString(keyPrefix + "preferences.keyboardSize", "24");
                    break;
                case SMALL_TABLET:
                    PrefsStore.putString(keyPrefix + "preferences.keyboardSize", "24");
                    break;
                case LARGE_TABLET:
                    PrefsStore.putString(keyPrefix + "preferences.keyboardSize", "24");
                    break;
                default:
                    break;
            }
        }
        // This second check still finds the font size unset, because the block above writes only
        // the keyboard size. Phones get 18, small tablets 22 and large tablets 28.
        if (PrefsStore.getString(BaseSettings.keyPrefix + "preferences.wordFontSize", (String)null) == null) {
            ScreenMetrics metrics = App.platform.getScreenMetrics();
            switch (metrics.screenSize) {
                case SMALL_PHONE:
                    PrefsStore.putString(BaseSettings.keyPrefix + "preferences.wordFontSize", "18");
                    break;
                case LARGE_PHONE:
                    PrefsStore.putString(BaseSettings.keyPrefix + "preferences.wordFontSize", "18");
                    break;
                case SMALL_TABLET:
                    PrefsStore.putString(BaseSettings.keyPrefix + "preferences.wordFontSize", "22");
                    break;
                case LARGE_TABLET:
                    PrefsStore.putString(BaseSettings.keyPrefix + "preferences.wordFontSize", "28");
                    break;
                default:
                    break;
            }
            PrefsStore.putBoolean(BaseSettings.keyPrefix + "preferences.keyboardUppercase", true);
            String locale;
            // Debug builds use the current language code. Other builds derive it from the package
            // name, and a null result falls back to the "en" keyboard.
            if (GlobalSettings.isDebug) {
                locale = app.language.LanguageManager.getCurrentLangCode();
            } else {
                locale = app.crossword.market.LanguageManager.getInstance().normalizeLanguage(App.platform.getPackageName());
            }
            if (locale != null) {
                KeyboardModel kbModel = LayoutFactory.forLanguage(locale);
                PrefsStore.putString(BaseSettings.keyPrefix + "preferences.keyboardType", kbModel.code);
            } else {
                PrefsStore.putString(BaseSettings.keyPrefix + "preferences.keyboardType", "en");
            }
        }
        // Overwritten on every applyDefaults call, not only when unset: 500 matches for
        // series-type apps and 50 otherwise, and always 3 columns.
        PrefsStore.putString(keyPrefix + "preferences.numberOfMatchesToFetch",
                AppTypes.isSeriesType(GameCatalog.getSelectedGame().appId) ? "500" : "50");
        PrefsStore.putString(keyPrefix + "preferences.numOfColumns", "3");
    }
}
