/*
 * Persists one game's settings, progress and purchase bookkeeping in PrefsStore, and builds parts
 * of its settings screen. Keys are named from two inherited prefixes: gamePrefix for the current
 * game's fields and a few per-game values, and keyPrefix for preferences, purchase records and
 * stored id lists, while high scores use fixed "high_score." keys. saveCurrentGame writes the
 * whole current game from a StudyItem, and the single getters and setters read or change one field
 * of it. readCurrentGame reloads high scores into the ProgressBoard and restores the language
 * pair. Some writers commit at once; the rest leave PrefsStore.commit to the caller, and
 * subclasses supply game creation, reset and the settings page.
 */
package crossword.io;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.codes.ExtraCodesQ;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.LocaleTable;
import app.game.view.KeyboardScreen;
import app.game.view.LegalDialogs;
import app.game.view.ScreenHolder;
import app.listview.WordSource;
import app.packs.ItemInfo;
import app.packs.Pack;
import app.packs.ProgressBoard;
import app.packs.Slot;
import app.packs.SlotTable;
import app.packs.StudyItem;
import app.ui.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import messages.ProductDetails;
import util.StringUtil;

/**
 * Instance initializers below run in textual order after the BaseSettings constructor, so
 * colorPalette with its two filled slots, and gameRecords, are ready before any subclass
 * constructor body runs.
 */
public abstract class GameSettings extends BaseSettings {
    /**
     * Stays null until getButtonColor first needs it and builds the defaults.
     */
    protected ColorOptions colorSource;

    /**
     * Static and shared by every instance, listed in ascending order.
     */
    public static final int[] gridSizes = new int[] {8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60};

    /**
     * Entry x is the colour for colorNames[x]; findColorByName and buildGridBackgrounds both rely
     * on that pairing, so the two arrays must be edited together. Slots 4 and 5 start null and are
     * filled by the initializer block that follows.
     */
    public Color[] colorPalette = new Color[] {
            Colors.black,
            Colors.white,
            Colors.paleBlue,
            Colors.lightBlue,
            null,
            null,
            Colors.offWhite,
            Colors.ivory,
            Colors.yellow,
            Colors.paleGreen,
    };

    {
        // Slots 4 and 5 ("chestnut" and "gold" in colorNames) are made through App.platform rather
        // than taken from Colors, so App.platform must be set before any GameSettings is
        // constructed.
        colorPalette[4] = App.platform.createColor(0xFF, 0xB0, 0x7E, 0x59);
        colorPalette[5] = App.platform.createColor(0xFF, 0xD4, 0xAF, 0x37);
    }

    public String[] colorNames = new String[] {
            "black", "white", "ice", "blue", "chestnut", "gold", "grey", "cream", "yellow", "green",
    };

    public GameSettings(String prefix) {
        super(prefix);
    }

    /**
     * Featured apps get their own key namespace: a name "Pro" gives "pro.", while every other app
     * gets the empty prefix and shares keys.
     */
    public static String keyPrefixFor(AppInfo appInfo, String name) {
        if (appInfo.isFeatured()) {
            return name.toLowerCase() + ".";
        }
        return "";
    }

    /**
     * Builds the default ColorOptions on the first call only; the key is the same one
     * ensureButtonColor seeds.
     */
    public Color getButtonColor() {
        if (colorSource == null)
            colorSource = ColorOptions.createDefaults();
        return colorSource.getColorForPref(keyPrefix + "preferences.buttonColor");
    }

    public String getSelectedFont() {
        String font = PrefsStore.getString(keyPrefix + "preferences.selectedFont", null);
        // An empty stored string is treated like a missing one, so callers only ever see a real
        // font name or null.
        if (font != null && font.length() != 0)
            return font;
        return null;
    }

    /**
     * The match is exact and case-sensitive, so "Green" finds nothing here because the names are
     * lowercase.
     */
    public Object findColorByName(String colorName) {
        for (int x = 0; x < colorNames.length; x++)
            if (colorNames[x].equals(colorName))
                return colorPalette[x];
        // With no match the input string itself is returned, so callers receive either a Color or
        // a String and must check which.
        return colorName;
    }

    public void setLastPlayedTime(long seconds0) {
        // The key is the bare name when gamePrefix is empty and prefixed otherwise; nothing is
        // committed here.
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", seconds0);
    }

    public long getLastPlayedTime() {
        long time0 = PrefsStore.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", 0L);
        // A missing or zero value falls back to System.currentTimeMillis() on each call, so the
        // result is never 0.
        if (time0 == 0L)
            time0 = System.currentTimeMillis();
        return time0;
    }

    public void setPackViewFilter(int packViewFilter) {
        PrefsStore.putInt(gamePrefix + "pack_view_filter", packViewFilter);
        // The choice is stored and committed before the analytics event is sent.
        PrefsStore.commit();
        String filterName;
        // Mapping for the event label: 2 gives "shop", 4 gives "work", and any other value, 0
        // included, gives "done".
        switch (packViewFilter) {
            case 2:
                filterName = "shop";
                break;
            case 4:
                filterName = "work";
                break;
            default:
                filterName = "done";
        }
        App.platform.getAnalytics().trackEvent("filter", filterName);
    }

    public int getPackViewFilter() {
        // The default 4 is the value the setter reports as "work".
        return PrefsStore.getInt(gamePrefix + "pack_view_filter", 4);
    }

    public void setPackZoomView(boolean packZoomView) {
        PrefsStore.putBoolean(gamePrefix + "pack_zoom_view", packZoomView);
        PrefsStore.commit();
        // Each call reports the new value, even when it equals the stored one.
        reportZoomSetting(packZoomView);
    }

    public void reportZoomSetting(boolean zoomed) {
        App.platform.getAnalytics().trackEvent("zoom", zoomed ? "big" : "small");
    }

    public boolean isPackZoomView() {
        // Without a stored value the big (zoomed) view is on.
        return PrefsStore.getBoolean(gamePrefix + "pack_zoom_view", true);
    }

    public boolean isSupported() {
        // Returns true in this class; being public and non-final, a subclass may override it.
        return true;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void prepare() {
    }

    public void setGameTime(int gametime) {
        PrefsStore.putInt(gamePrefix + "currentGame.gameTime", gametime);
    }

    public int getGameTime() {
        return PrefsStore.getInt(gamePrefix + "currentGame.gameTime", 0);
    }

    public void readCurrentGame(ItemInfo languageData) {
        // High scores are reloaded on every restore, before the language fields.
        loadHighScores();
        languageData.setTitle(PrefsStore.getString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.langCode" : "currentGame.langCode", "en"));
        // The country code defaults to GameCatalog.baseUrl, and both the numeric id and the label
        // come from this one string, so they stay consistent.
        String countryCode = PrefsStore.getString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.countryCode" : "currentGame.countryCode", GameCatalog.baseUrl);
        languageData.setNumberAndLabel(LocaleTable.countryIdOf(countryCode), countryCode);
    }

    public ItemInfo applyBasePreferences(ItemInfo languageData) {
        // Overwrites number and label with catalog values and returns the same object, for
        // chaining.
        languageData.setNumberAndLabel(GameCatalog.retryCount, GameCatalog.baseUrl);
        return languageData;
    }

    public boolean hasOpenedPackMenu() {
        // One-way flag: the setter only ever stores true and nothing in this class resets it.
        return PrefsStore.getBoolean(keyPrefix + "has_opened_pack_menu", false);
    }

    public void setHasOpenedPackMenu() {
        // Committed at once so the flag survives an early exit.
        PrefsStore.putBoolean(keyPrefix + "has_opened_pack_menu", true);
        PrefsStore.commit();
    }

    public boolean hasOpenedCurrency() {
        return PrefsStore.getBoolean(keyPrefix + "has_opened_currency", false);
    }

    public void setHasOpenedCurrency() {
        PrefsStore.putBoolean(keyPrefix + "has_opened_currency", true);
        PrefsStore.commit();
    }

    public OptionsHub buildGridBackgrounds() {
        OptionsHub factory = new OptionsHub();
        ScreenMetrics screenMetrics = App.platform.getScreenMetrics();
        // Phones get selected index 3 and 7 rows; other devices get index 4 and 5 rows.
        factory.setSelectedIndex(screenMetrics.isPhone() ? 3 : 4);
        factory.setRowCount(screenMetrics.isPhone() ? 7 : 5);
        factory.setHidden(true);
        // Each image uses its asset path as both name and value; 21 images are added before any
        // colour swatch.
        factory.addItem("grid_backgrounds/cocktail_full_p.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/cocktail_full_p.jpg");
        factory.addItem("grid_backgrounds/vase_full_p.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/vase_full_p.jpg");
        factory.addItem("grid_backgrounds/castle_fantasy_full_p.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/castle_fantasy_full_p.jpg");
        factory.addItem("grid_backgrounds/beach_full.png", OptionType.BITMAP_NAME, "grid_backgrounds/beach_full.png");
        factory.addItem("grid_backgrounds/leopard_full.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/leopard_full.jpg");

        factory.addItem("grid_backgrounds/bubbles_full.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/bubbles_full.jpg");
        factory.addItem("grid_backgrounds/clouds_full.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/clouds_full.jpg");
        factory.addItem("grid_backgrounds/wood_planks.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/wood_planks.jpg");
        factory.addItem("grid_backgrounds/water.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/water.jpg");

        factory.addItem("grid_backgrounds/calacatta.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/calacatta.jpg");
        factory.addItem("grid_backgrounds/wood.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/wood.jpg");
        factory.addItem("grid_backgrounds/blue_marble.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/blue_marble.jpg");
        factory.addItem("grid_backgrounds/leather.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/leather.jpg");

        factory.addItem("grid_backgrounds/brown_marble.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/brown_marble.jpg");
        factory.addItem("grid_backgrounds/brown_tile.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/brown_tile.jpg");
        factory.addItem("grid_backgrounds/brick.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/brick.jpg");
        factory.addItem("grid_backgrounds/flowers.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/flowers.jpg");
        factory.addItem("grid_backgrounds/angels.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/angels.jpg");

        factory.addItem("grid_backgrounds/stone.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/stone.jpg");
        factory.addItem("grid_backgrounds/gravel.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/gravel.jpg");

        factory.addItem("grid_backgrounds/dark_wood.jpg", OptionType.BITMAP_NAME, "grid_backgrounds/dark_wood.jpg");

        // The current game's appId decides which colour swatches follow the images.
        int appId = GameCatalog.getCurrentGame().appId;

        for (int x = 0; x < colorNames.length; x++) {
            // App 35 gets no black swatch; together with the rule below, app 9 gets nine colours
            // (no ice), app 35 eight (no black or white), and any other app nine (no white).
            if (colorNames[x].equals("black") && appId == 35)
                continue;
            // white is only offered for app 9, ice for every other app
            if (!colorNames[x].equals("white") || appId == 9)
                if (!colorNames[x].equals("ice") || appId != 9)
                    factory.addItem(colorNames[x], OptionType.GENERIC_COLOR, colorPalette[x]);
        }
        return factory;
    }

    public boolean isAnimationsEnabled() {
        return PrefsStore.getBoolean(keyPrefix + "enableAnimations", true);
    }

    public ProgressBoard getGameRecords() {
        return gameRecords;
    }

    protected ProgressBoard gameRecords;

    {
        // Taken from ProgressBoard.getInstance() when the object is built; loadHighScores and
        // saveHighScore work on this board.
        gameRecords = ProgressBoard.getInstance();
    }

    public void loadHighScores() {
        // High score keys carry neither gamePrefix nor keyPrefix:
        // "high_score.<difficulty>.num_games", ".num", ".<rank>" and ".<rank>.when".
        SlotTable[] slots = gameRecords.getSlots();

        for (int x = 0; x < slots.length; x++) {
            int insertions = PrefsStore.getInt("high_score." + x + ".num_games", 0);
            // A missing count reads as -1, so the inner loop is skipped and only the insertion
            // count is restored.
            int num = PrefsStore.getInt("high_score." + x + ".num", -1);
            SlotTable slotTable = slots[x];
            slotTable.setInsertions(insertions);

            for (int y = 0; y < num; y++) {
                int score = PrefsStore.getInt("high_score." + x + "." + y, -1);
                int when = PrefsStore.getInt("high_score." + x + "." + y + ".when", 0);
                // Missing scores read as -1, and the first non-positive score ends the table; with
                // num 3 and scores 120 and 150 stored but nothing at rank 2, two slots are
                // restored.
                if (score <= 0)
                    break;
                slotTable.setSlot(y, score, when);
            }
        }
    }

    public int saveHighScore(int gameDifficulty, int highScoreTime) {
        // valueAt yields the rank index; a negative index leaves the stored scores untouched and
        // is returned unchanged.
        int index = gameRecords.valueAt(gameDifficulty, highScoreTime);
        if (index >= 0) {
            SlotTable table = gameRecords.getSlot(gameDifficulty);
            Slot[] slots = table.getSlots();

            int x;
            // Rewrites every filled slot of this difficulty from rank 0 up to the first null, not
            // only the one at index, so the stored ranks match the in-memory table; x ends as the
            // number written.
            for (x = 0; x < slots.length && slots[x] != null; x++) {
                PrefsStore.putInt("high_score." + gameDifficulty + "." + x, slots[x].score);
                PrefsStore.putInt("high_score." + gameDifficulty + "." + x + ".when", slots[x].stats.getCode());
            }

            PrefsStore.putInt("high_score." + gameDifficulty + ".num_games", table.getInsertions());
            // num is the count just written, so loadHighScores reads back exactly these entries.
            PrefsStore.putInt("high_score." + gameDifficulty + ".num", x);
            PrefsStore.commit();
        }

        return index;
    }

    private void saveChecksums(String whichOne, boolean bool) {
        ArrayList numbers = new ArrayList();
        Iterator iterator = Pack.all().iterator();
        while (iterator.hasNext())
            for (ProductDetails item : (ArrayList<ProductDetails>) ((Pack) iterator.next()).getVisibleList(bool)) {
                if (item.getDiscountedAmount() > 0)
                    numbers.add(item.getProductId());
            }

        int[] ids = new int[numbers.size()];
        for (int x = 0; x < numbers.size(); x++) {
            // The unboxing cast requires product ids to be Integers; the order follows Pack.all()
            // iteration.
            ids[x] = (Integer) numbers.get(x);
        }

        // encodeInts packs the ids into one string; nothing is committed here.
        String key = StringUtil.encodeInts(ids);
        PrefsStore.putString(keyPrefix + whichOne, key);
    }

    public void saveSpecialChecksums() {
        // The two variants differ only in the list flag and the key, which getSpecialChecksums and
        // getSpecialChecksums2 read back.
        saveChecksums("specialChecksums", false);
    }

    public void saveSpecialChecksums2() {
        saveChecksums("specialChecksums2", true);
    }

    private int[] loadChecksums(String key) {
        String checksums = PrefsStore.getString(keyPrefix + key, null);
        // A missing key gives an empty array, not null.
        if (checksums == null) {
            System.out.println("Persisted Packs Purchased = []");
            return new int[0];
        } else {
            int[] result = StringUtil.decodeInts(checksums);
            // Logs the ids as, for example, "Persisted Packs Purchased = [3,7]", with a comma
            // before every id but the first.
            System.out.print("Persisted Packs Purchased = [");
            boolean first = true;
            for (int num : result) {
                if (first)
                    first = false;
                else
                    System.out.print(',');
                System.out.print(num);
            }
            System.out.println("]");
            return result;
        }
    }

    public int[] getSpecialChecksums() {
        return loadChecksums("specialChecksums");
    }

    public int[] getSpecialChecksums2() {
        return loadChecksums("specialChecksums2");
    }

    public void saveCurrentGame(ItemInfo languageData, StudyItem gameRecord) {
        // Each StudyItem getter feeds one fixed key: effective level to gameId, pages to
        // gameNumInPack, last answered to creationTime, due time to lastPlayedTime, book id to
        // packId; the single getters below read these keys, with getLong for those written as
        // longs.
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameId" : "currentGame.gameId", gameRecord.getEffectiveLevel());
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameNumInPack" : "currentGame.gameNumInPack", gameRecord.getPages());
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.creationTime" : "currentGame.creationTime", gameRecord.getLastAnswered());
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", gameRecord.getDueTime());
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.packId" : "currentGame.packId", gameRecord.getBookId());

        PrefsStore.putString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.langCode" : "currentGame.langCode", languageData.getTitle());
        String label = languageData.getLabel();
        // On the SWING platform a null label is stored as ""; elsewhere the label is passed on as
        // returned, null included.
        if (label == null && App.platform.getPlatformType() == PlatformType.SWING)
            PrefsStore.putString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.countryCode" : "currentGame.countryCode", "");
        else
            PrefsStore.putString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.countryCode" : "currentGame.countryCode", languageData.getLabel());

        // Progress fields: total to items_to_find, correct to items_found, touched to
        // game_started, hard to game_completed, mistakes to aids_used, streak to
        // penalty_time_added, done count to coins_earned.
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.items_to_find" : "currentGame.items_to_find", gameRecord.getTotal());
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.items_found" : "currentGame.items_found", gameRecord.getCorrect());
        PrefsStore.putBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_started" : "currentGame.game_started", gameRecord.isTouched());
        PrefsStore.putBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_completed" : "currentGame.game_completed", gameRecord.isHard());
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.aids_used" : "currentGame.aids_used", gameRecord.getMistakes());
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", gameRecord.getStreak());
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.coins_earned" : "currentGame.coins_earned", gameRecord.getDoneCount());
        // hasBook decides the source, stored as "1" when true and "2" otherwise.
        saveGameSource(gameRecord.hasBook());
        // The score goes to gameTime; this method never commits, so the caller decides when all
        // these values reach storage.
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameTime" : "currentGame.gameTime", gameRecord.getScore());
    }

    public void storeGameSource(boolean isLocal) {
        // Same key and values as saveGameSource: "1" for local, "2" otherwise.
        PrefsStore.putString(gamePrefix.length() > 0 ? gamePrefix + "preferences.gameSource" : "preferences.gameSource", isLocal ? "1" : "2");
    }

    public void saveGameSource(boolean isLocal) {
        PrefsStore.putString(gamePrefix.length() > 0 ? gamePrefix + "preferences.gameSource" : "preferences.gameSource", isLocal ? "1" : "2");
    }

    public long getCreationTime() {
        long creationTime = PrefsStore.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.creationTime" : "currentGame.creationTime", 0L);
        // Falls back to the current time in milliseconds when nothing, or 0, is stored.
        if (creationTime == 0L) {
            creationTime = System.currentTimeMillis();
        }
        return creationTime;
    }

    public boolean isGameStarted() {
        // Defaults to true, so a game with nothing stored counts as started.
        return PrefsStore.getBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public boolean isGameStartedFor(String gamePrefix0) {
        // The For variants take another game's prefix to read its state, with the same rule for an
        // empty prefix.
        return PrefsStore.getBoolean(gamePrefix0.length() > 0 ? gamePrefix0 + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public void setGameStarted() {
        PrefsStore.putBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public boolean isGameCompleted() {
        // Defaults to false, unlike isGameStarted.
        return PrefsStore.getBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_completed" : "currentGame.game_completed", false);
    }

    public boolean isGameCompletedFor(String gamePrefix0) {
        return PrefsStore.getBoolean(gamePrefix0.length() > 0 ? gamePrefix0 + "currentGame.game_completed" : "currentGame.game_completed", false);
    }

    public void setGameCompleted() {
        PrefsStore.putBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_completed" : "currentGame.game_completed", true);
    }

    public int getItemsFound() {
        // Delegates with this object's own gamePrefix.
        return getItemsFoundFor(gamePrefix);
    }

    public int getItemsFoundFor(String gamePrefix0) {
        return PrefsStore.getInt(gamePrefix0.length() > 0 ? gamePrefix0 + "currentGame.items_found" : "currentGame.items_found", 0);
    }


    public void setItemsFound(int itemsFound) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.items_found" : "currentGame.items_found", itemsFound);
    }

    public int getItemsToFind() {
        return getItemsToFindFor(gamePrefix);
    }

    public int getItemsToFindFor(String gamePrefix0) {
        return PrefsStore.getInt(gamePrefix0.length() > 0 ? gamePrefix0 + "currentGame.items_to_find" : "currentGame.items_to_find", 0);
    }

    public int getPackId() {
        // Stored as a long and cut to int; -1 means no pack id was saved.
        return (int) PrefsStore.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.packId" : "currentGame.packId", -1);
    }

    public void setGameDifficulty(int gameDifficulty) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameDifficulty" : "currentGame.gameDifficulty", gameDifficulty);
    }

    public int getGameDifficulty() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameDifficulty" : "currentGame.gameDifficulty", 0);
    }

    public int getParTime() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.parTime" : "currentGame.parTime", 0);
    }

    public void setParTime(int parTime0) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.parTime" : "currentGame.parTime", parTime0);
    }

    public int getPenaltyTimeAdded() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", 0);
    }

    public void setPenaltyTimeAdded(int penalty) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", penalty);
    }

    public int getAidsUsed() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.aids_used" : "currentGame.aids_used", 0);
    }

    public void setAidsUsed(int aids) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.aids_used" : "currentGame.aids_used", aids);
    }

    public int getCoinsEarned() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.coins_earned" : "currentGame.coins_earned", 0);
    }

    public void setCoinsEarned(int coinsEarned) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.coins_earned" : "currentGame.coins_earned", coinsEarned);
    }

    public boolean isGameSourceLocal() {
        // The default "2" reads as not local; Integer.parseInt throws NumberFormatException for a
        // non-numeric value, though the two writers above store only "1" or "2".
        return Integer.parseInt(PrefsStore.getString(gamePrefix.length() > 0 ? gamePrefix + "preferences.gameSource" : "preferences.gameSource", "2")) == 1;
    }

    public int getGameId() {
        return getGameIdFor(gamePrefix);
    }

    public int getGameIdFor(String gamePrefix0) {
        // Stored as a long and cut to int; 0 when absent.
        return (int) PrefsStore.getLong(gamePrefix0.length() > 0 ? gamePrefix0 + "currentGame.gameId" : "currentGame.gameId", 0);
    }

    public void setGameId(int gameId0) {
        // Concatenating an empty gamePrefix gives the bare key, so getGameIdFor with the same
        // prefix reads this value back.
        PrefsStore.putLong(gamePrefix + "currentGame.gameId", gameId0);
    }

    public int getGameNumInPack() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameNumInPack" : "currentGame.gameNumInPack", 0);
    }

    public int getNumDailyAwards() {
        // Stored as a long and cut back to int on read.
        return (int) PrefsStore.getLong(gamePrefix.length() > 0 ? gamePrefix + "num_daily_awards" : "num_daily_awards", 0);
    }

    public void setNumDailyAwards(int numDailyAwards) {
        PrefsStore.putLong(gamePrefix.length() > 0 ? gamePrefix + "num_daily_awards" : "num_daily_awards", numDailyAwards);
    }

    public int getPlayerRating() {
        return PrefsStore.getInt(gamePrefix.length() > 0 ? gamePrefix + "player_reit" : "player_reit", 0);
    }

    public void setPlayerRating(int playerRating0) {
        PrefsStore.putInt(gamePrefix.length() > 0 ? gamePrefix + "player_reit" : "player_reit", playerRating0);
    }

    public int getTutorialRefusals() {
        // Uses keyPrefix, not gamePrefix, so the count is shared by every game under the same
        // keyPrefix.
        return PrefsStore.getInt(keyPrefix + "tutorial_refusals", 0);
    }

    public void incrementTutorialRefusals() {
        int tutorialRefusals = getTutorialRefusals();
        // Read, add one, write; nothing is committed.
        PrefsStore.putInt(keyPrefix + "tutorial_refusals", tutorialRefusals + 1);
    }

    public void saveReasons(ArrayList thePackIds) {
        StringBuilder result = new StringBuilder();

        // Joined with commas and no escaping, so a reason that contains a comma comes back from
        // getReasons as two entries; elements are cast to String, and other types throw
        // ClassCastException.
        for (int x = 0; x < thePackIds.size(); ++x) {
            if (x != 0) {
                result.append(',');
            }
            result.append((String) thePackIds.get(x));
        }

        PrefsStore.putString(keyPrefix + "reasons", result.toString());
    }

    public ArrayList getReasons() {
        ArrayList reasons = new ArrayList();

        String rawReasons = PrefsStore.getString(keyPrefix + "reasons", null);
        // Absent or empty storage gives an empty list, never null.
        if (rawReasons != null && rawReasons.length() != 0) {
            for (String reason : rawReasons.split(","))
                reasons.add(reason);
        }

        return reasons;
    }

    public long getDoId() {
        // do_id and ec_id are keyed by keyPrefix, while ex_id uses gamePrefix.
        return PrefsStore.getLong(keyPrefix + "do_id", 0L);
    }

    public void setDoId(long doId) {
        PrefsStore.putLong(keyPrefix + "do_id", doId);
    }

    public long getExId() {
        return PrefsStore.getLong(gamePrefix + "ex_id", 0L);
    }

    public void setExId(long exId) {
        PrefsStore.putLong(gamePrefix + "ex_id", exId);
    }

    public long getEcId() {
        return PrefsStore.getLong(keyPrefix + "ec_id", 0L);
    }

    public void setEcId(long ecId) {
        PrefsStore.putLong(keyPrefix + "ec_id", ecId);
    }

    public long getNewVersionSeenTime() {
        return PrefsStore.getLong(keyPrefix + "new_version_seen_time", 0L);
    }

    public void setNewVersionSeenTime(long vn0) {
        PrefsStore.putLong(keyPrefix + "new_version_seen_time", vn0);
    }

    public String getVersionHappyToSkip() {
        return PrefsStore.getString(keyPrefix + "version_happy_to_skip", null);
    }

    public void setVersionHappyToSkip(String vn0) {
        PrefsStore.putString(keyPrefix + "version_happy_to_skip", vn0);
    }

    public void savePurchase(PackSpec pack) {
        String prefix = keyPrefix;
        prefix = prefix + pack.packId + ".";
        // Each purchase gets its own keys under keyPrefix + packId + ".", for example
        // "<prefix>p5.trans_id" for pack "p5".
        PrefsStore.putString(prefix + "trans_id", pack.transId);
        PrefsStore.putString(prefix + "reason", pack.reason);
        PrefsStore.putString(prefix + "price_paid", pack.pricePaid);
        PrefsStore.putLong(prefix + "purchase_time_stamp", pack.purchaseTimeStamp);
        PrefsStore.commit();
    }

    public PackSpec loadPurchase(String thePackId) {
        String prefix = keyPrefix + thePackId + ".";
        String id = PrefsStore.getString(prefix + "trans_id", null);

        // The transaction id marks a saved purchase; without it the result is null even if the
        // other fields exist.
        if (id == null)
            return null;

        String reason = PrefsStore.getString(prefix + "reason", null);
        String price = PrefsStore.getString(prefix + "price_paid", null);
        // A missing timestamp reads as 0 and a missing reason or price as null.
        long timeStamp = PrefsStore.getLong(prefix + "purchase_time_stamp", 0L);
        return new PackSpec(thePackId, id, reason, price, timeStamp);
    }

    public ArrayList getUserMessagesViewed() {
        // Returns null when nothing was ever saved but an empty list after an empty list was
        // saved, and callers can tell the two apart.
        return getIntList(keyPrefix + "user_messages_viewed");
    }

    public void setUserMessagesViewed(ArrayList uiIds) {
        saveIntList(keyPrefix + "user_messages_viewed", uiIds);
    }

    public ArrayList getIntList(String key) {
        String dataStr = PrefsStore.getString(key, null);
        if (dataStr != null) {
            ArrayList uiIds = new ArrayList();
            // Empty pieces are skipped, so the "" that saveIntList writes for an empty list reads
            // back as an empty list; a non-numeric piece throws NumberFormatException.
            String[] rawIds = dataStr.split(",");
            for (int j = 0; j < rawIds.length; j++) {
                if (rawIds[j].length() > 0)
                    uiIds.add(Integer.parseInt(rawIds[j]));
            }
            return uiIds;
        } else
            return null;
    }

    public boolean[] toGenreFlags(String genres, int maxGenre) {
        // Null or empty input falls back to the default id list, which leaves out 14 and 18.
        String[] rawGenres = (genres == null || genres.length() == 0 ? "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22" : genres)
                .split(",");
        // Sized maxGenre + 1 so a genre id indexes its flag directly; "1,3" with maxGenre 22 gives
        // 23 flags with 1 and 3 set, and an id above maxGenre throws
        // ArrayIndexOutOfBoundsException.
        boolean[] flags = new boolean[maxGenre + 1];
        for (int j = 0; j < rawGenres.length; j++) {
            if (rawGenres[j].length() > 0) {
                flags[Integer.parseInt(rawGenres[j])] = true;
            }
        }
        return flags;
    }

    public boolean[] getSelectedGenres() {
        // Keyed by gamePrefix; 22 is the highest id in the default list.
        return toGenreFlags(PrefsStore.getString(gamePrefix + "preferences.selectedGenres", "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22"), 22);
    }

    public void saveIntList(String key, ArrayList uiIds) {
        // Sorts the caller's list in place before writing, and every element must be an Integer.
        Collections.sort(uiIds);

        StringBuilder spoolData = new StringBuilder();
        for (int j = 0; j < uiIds.size(); j++) {
            if (j != 0)
                spoolData.append(",");
            int bitmapId = (Integer)uiIds.get(j);
            spoolData.append(Integer.toString(bitmapId));
        }

        // For example [5, 2, 9] is stored as "2,5,9" and committed at once.
        PrefsStore.putString(key, spoolData.toString());
        PrefsStore.commit();
    }

    public void setWordEncoding(int wordEncoding) {
        // The numbers passed here must match those in getWordEncoding, or the two stored copies no
        // longer decode to the same value.
        putEncodedPair("wordEncoding", "letterList", wordEncoding, 237, 499, 173, 283);
        PrefsStore.commit();
    }

    public int getWordEncoding() {
        int result = readEncodedValue("wordEncoding", "letterList", 237, 499, 173, 283);
        // Integer.MIN_VALUE means nothing was stored, so the selected game's lineCount is used,
        // times 4 when the fixed key "aa.preferences.formerIOSACUser" is set; a mismatch returns 0
        // and skips this fallback.
        if (result == Integer.MIN_VALUE) {
            result = GameCatalog.getSelectedGame().lineCount;
            if (PrefsStore.getBoolean("aa.preferences.formerIOSACUser", false)) {
                result *= 4;
            }
        }
        return result;
    }

    // Stores the value twice, each copy scrambled differently, so a tampered copy can be detected on read.
    private void putEncodedPair(String key1, String key2, int encodedValue0, int letterCount, int key1Encoder, int key1Mult, int key2Encoder) {
        // First copy: (value + 237) * 499, then XOR with a fixed constant; for value 3 that is 240
        // * 499 = 119760 before the XOR.
        PrefsStore.putInt(keyPrefix + key1, (encodedValue0 + letterCount) * key1Encoder ^ 0x106d643d);
        // Second copy uses its own offset, multiplier and constant: (3 + 173) * 283 = 49808 before
        // the XOR; nothing is committed here.
        PrefsStore.putInt(keyPrefix + key2, (encodedValue0 + key1Mult) * key2Encoder ^ 0x332d3055);
    }

    // Returns Integer.MIN_VALUE when nothing is stored and 0 when the two copies disagree.
    public int readEncodedValue(String key1, String key2, int key1Mult, int key1Encoder, int key1Offset, int key2Encoder) {
        // Missing keys read as 0.
        int encoded1 = PrefsStore.getInt(keyPrefix + key1, 0);
        int encoded2 = PrefsStore.getInt(keyPrefix + key2, 0);
        // Both copies zero counts as nothing stored.
        if (encoded1 == 0 && encoded2 == 0)
            return Integer.MIN_VALUE;
        // Undoes the first copy: XOR back, divide and subtract, so 119760 / 499 - 237 = 3; the
        // round trip is exact only while (value + 237) * 499 fits in an int.
        int value = (encoded1 ^ 0x106d643d) / key1Encoder - key1Mult;
        // The second copy decodes as 49808 / 283 - 173 = 3, which matches; changing only one
        // stored key makes them differ and gives 0.
        if (value == (encoded2 ^ 0x332d3055) / key2Encoder - key1Offset)
            return value;
        return 0;
    }

    public void clearExtraChecksums() {
        // Writes empty strings rather than removing the keys; the getters below treat "" as
        // absent, and nothing is committed.
        PrefsStore.putString(keyPrefix + "extraChecksums1", "");
        PrefsStore.putString(keyPrefix + "extraChecksums2", "");
    }

    public void saveTempChecksums(ArrayList list) {
        // Four parallel values: position x in each describes the same product.
        int[] ids = new int[list.size()];
        int[] gamePacks = new int[list.size()];

        StringBuilder platforms = new StringBuilder();
        StringBuilder kinds = new StringBuilder();

        for (int x = 0; x < ids.length; ++x) {
            PurchasedProduct product = (PurchasedProduct) list.get(x);
            ids[x] = product.productId;
            gamePacks[x] = product.price;
            // One character per product: 'A' when withAds is set, 'W' otherwise.
            platforms.append(product.withAds ? ('A') : 'W');
            String kind = product.type;
            // Only the first character of the type is kept, and a null or empty type is stored as
            // 'P'.
            if (kind != null && kind.length() > 0) {
                kinds.append(product.type.charAt(0));
            } else {
                kinds.append('P');
            }
        }

        String x_values = StringUtil.encodeInts(ids);
        String y_values = StringUtil.encodeInts(gamePacks);
        // All four keys are written without a commit.
        PrefsStore.putString(keyPrefix + "tempChecksums1", x_values);
        PrefsStore.putString(keyPrefix + "tempChecksums2", y_values);
        PrefsStore.putString(keyPrefix + "tempChecksums3", platforms.toString());
        PrefsStore.putString(keyPrefix + "tempChecksums4", kinds.toString());
    }

    public ArrayList loadTempChecksums() {
        ArrayList result = new ArrayList();
        String x_values = PrefsStore.getString(keyPrefix + "tempChecksums1", null);
        // Without the first key the result is an empty list and the other three are not read.
        if (x_values == null)
            return result;
        int[] ids = StringUtil.decodeInts(x_values);
        int[] gamePacks = StringUtil.decodeInts(PrefsStore.getString(keyPrefix + "tempChecksums2", null));
        String platforms = PrefsStore.getString(keyPrefix + "tempChecksums3", null);
        String kinds = PrefsStore.getString(keyPrefix + "tempChecksums4", null);

        for (int x = 0; x < ids.length; x++) {
            String kind = null;
            if (kinds != null) {
                // 'P' restores "PACK", 'G' restores "GAME", and any other letter gives null; a
                // product saved with an empty type comes back as "PACK".
                if (kinds.charAt(x) == 'P')
                    kind = "PACK";
                else if (kinds.charAt(x) == 'G')
                    kind = "GAME";
            }
            // A platform character of 'A' restores withAds as true.
            result.add(new PurchasedProduct(ids[x], gamePacks[x], platforms.charAt(x) == 'A', kind));
        }

        return result;
    }

    public void saveExtraChecksums(String d1c, String d2c) {
        PrefsStore.putString(keyPrefix + "extraChecksums1", d1c);
        PrefsStore.putString(keyPrefix + "extraChecksums2", d2c);
        PrefsStore.commit();
    }

    public String getExtraChecksums1() {
        String result = PrefsStore.getString(keyPrefix + "extraChecksums1", null);
        // An empty string counts as absent, matching what clearExtraChecksums writes.
        if (result != null && result.length() > 0)
            return result;
        return null;
    }

    public String getExtraChecksums2() {
        String result = PrefsStore.getString(keyPrefix + "extraChecksums2", null);
        if (result != null && result.length() > 0)
            return result;
        return null;
    }

    public void saveWorkingData(int[] ids0) {
        String x_values = StringUtil.encodeInts(ids0);
        // Nothing is committed here.
        PrefsStore.putString(keyPrefix + "workingData1", x_values);
    }

    public int[] getWorkingData() {
        String x_values = PrefsStore.getString(keyPrefix + "workingData1", null);
        // A missing key gives an empty array, not null.
        if (x_values == null)
            return new int[0];
        return StringUtil.decodeInts(x_values);
    }

    public boolean isRemoteAccountDisabled() {
        return PrefsStore.getBoolean(keyPrefix + "remoteAccountDisabled", false);
    }

    public void setRemoteAccountDisabled(boolean disabled) {
        PrefsStore.putBoolean(keyPrefix + "remoteAccountDisabled", disabled);
    }

    public void addPrivacyItems(SettingsPage configPage) {
        SettingsGroup gsg = new SettingsGroup(LanguageIds.PRIVACY_SETTINGS);
        configPage.addGroup(gsg);

        // The consent entry is added only when interstitials are enabled and the platform settings
        // report ready; the policy and terms entries that follow are always added, in that order.
        if (GameCatalog.interstitialsEnabled && App.platform.getSettings().isReady()) {
            ConsentSettingsItem privacyModel = new ConsentSettingsItem();
            SettingsValue psv = new SettingsValue(LanguageIds.PRIVACY_SETTINGS, "privacySettingsNotUsed", privacyModel);
            gsg.addItem(psv);
        }

        // PolicyItem(false) is the privacy policy entry and PolicyItem(true) the terms entry.
        PolicyItem model0 = new PolicyItem(false);
        gsg.addItem(new SettingsValue(LanguageIds.PRIVACY_POLICY, "privacyPolicyNotUsed", model0));

        PolicyItem model1 = new PolicyItem(true);
        gsg.addItem(new SettingsValue(LanguageIds.TERMS_AND_CONDITIONS, "termsAndConditionsNotUsed", model1));
    }

    private class ConsentSettingsItem extends BaseSettingsItem {
        @Override
        public String getSubtitle() {
            return "";
        }

        @Override
        public void onClick() {
            System.out.println("Display Consent Manager Settings");
            // Shows the platform consent settings only when consent is required; otherwise it
            // shows a message saying consent is not required.
            if (App.platform.getSettings().isConsentRequired())
                App.platform.getSettings().showConsentSettings();
            else
                ScreenHolder.screens.showResourceMessage(LanguageIds.CONSENT_NOT_REQUIRED);
        }
    }

    private class PolicyItem extends BaseSettingsItem {
        /**
         * Passed to LegalDialogs.showLegalDocument to pick which document opens.
         */
        boolean isTerms;

        public PolicyItem(boolean theOne) {
            isTerms = theOne;
        }

        @Override
        public String getSubtitle() {
            return "";
        }

        @Override
        public void onClick() {
            // The current screen is passed as the dialog's parent.
            LegalDialogs.showLegalDocument(ScreenHolder.screens.getCurrentScreen(), this.isTerms);
        }
    }

    protected SettingsValue addLayoutItem(SettingsGroup stg) {
        // configureDeviceLayout adjusts LanguageManager.countryCodeSetting rather than csv, and it
        // runs before csv is added to the group.
        SettingsValue csv = LanguageManager.getInstance().getCountryCodeSetting(this);
        configureDeviceLayout(App.platform.getScreenMetrics());

        stg.addItem(csv);
        return csv;
    }

    public void configureDeviceLayout(ScreenMetrics metrics) {
        // The cast throws ClassCastException if the setting's type is not FlagOptions.
        FlagOptions lso = (FlagOptions) LanguageManager.countryCodeSetting.getType();
        lso.setSelectedIndex(2);
        // Small phones get 3 rows and other screens 4; the selected index is 2 on both.
        lso.setRowCount(metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_PHONE ? 3 : 4);
    }

    protected SettingsValue addOldStyleUiItem(SettingsGroup stg) {
        ToggleSettingsItem item0 = new ToggleSettingsItem();
        // proVersion is the inverse of the stored old-style flag (default false, so true), and it
        // is set here so it is right before the toggle is ever touched.
        GameCatalog.proVersion = ! PrefsStore.getBoolean(keyPrefix + "preferences.old_style_user_interface", false);
        item0.setListener(new SettingsListener() {
            @Override
            public void onChanged(SettingsItem settingsItem) {
                // Re-reads the same key given to the SettingsValue below, so proVersion follows
                // the stored toggle after each change.
                GameCatalog.proVersion = ! PrefsStore.getBoolean(keyPrefix + "preferences.old_style_user_interface", false);
            }
        });
        SettingsValue result = new SettingsValue(LanguageIds.OLD_STYLE_USER_INTERFACE, keyPrefix + "preferences.old_style_user_interface", item0);
        stg.addItem(result);
        return result;
    }

    public void migrateOldUserInterface() {
        // Runs once per keyPrefix; app 33 is skipped and left unmarked, so the check repeats on
        // every call there.
        if (! PrefsStore.getBoolean(keyPrefix + "preferences.old_style_user_interface_migrated", false) &&
                GameCatalog.getSelectedGame().appId != 33) {
            PrefsStore.putBoolean(keyPrefix + "preferences.old_style_user_interface_migrated", true);
            // Turns old style on and sets proVersion to the value addOldStyleUiItem would derive
            // from that flag; nothing is committed.
            PrefsStore.putBoolean(keyPrefix + "preferences.old_style_user_interface", true);
            GameCatalog.proVersion = false;
        }
    }

    public void addHintUseItem(SettingsGroup stg) {
        ToggleSettingsItem item0 = new ToggleSettingsItem();
        // The toggle is bound to the key that isDoNotConfirmHintUse reads; unlike the other add
        // methods, this one does not return the value.
        SettingsValue result = new SettingsValue(LanguageIds.DO_NOT_CONFIRM_HINT_USE, keyPrefix + "preferences.doNotConfirmHintUse", item0);
        stg.addItem(result);
    }

    public boolean isDoNotConfirmHintUse() {
        return PrefsStore.getBoolean(keyPrefix + "preferences.doNotConfirmHintUse", false);
    }

    public void setDoNotConfirmHintUse(boolean bool0) {
        PrefsStore.putBoolean(keyPrefix + "preferences.doNotConfirmHintUse", bool0);
    }

    public void ensureButtonColor() {
        // Seeds "Green" only when no colour is stored, so a user's choice is kept.
        if (PrefsStore.getString(keyPrefix + "preferences.buttonColor", null) == null)
            PrefsStore.putString(keyPrefix + "preferences.buttonColor", "Green");
    }

    public boolean isIosConsentDealtWith() {
        return PrefsStore.getBoolean(keyPrefix + "preferences.iosConsentDealtWith", false);
    }

    public void setIosConsentDealtWith(boolean bool0) {
        PrefsStore.putBoolean(keyPrefix + "preferences.iosConsentDealtWith", bool0);
    }

    /** Keeps the supporter subscription state the store last reported (active: state 3 and up; state 7). */
    public void setSubscribed(boolean active, boolean state7) {
        // Committed at once, both flags together.
        PrefsStore.putBoolean(keyPrefix + "subscription.active", active);
        PrefsStore.putBoolean(keyPrefix + "subscription.state7", state7);
        PrefsStore.commit();
    }

    public boolean isCountrySeparated() {
        // Returns the negation of the stored flag, so a missing flag gives true.
        return !PrefsStore.getBoolean(keyPrefix + "lang_dict_country_seperate", false);
    }

    public abstract void loadGameData();

    public abstract void resetGameState();

    public abstract ItemInfo createNewGame();

    public abstract ItemInfo createGame(boolean useLayout);

    /** The page of groups that the settings screen shows for this game. */
    public abstract SettingsPage getSettingsPage();

    /** Sets the first-run defaults; games add their own. */
    public void applyDefaults() {
    }

    /** Called when the settings have changed; games refresh what depends on them. */
    public void notifySettingsChanged() {
    }

    private boolean changed;

    /** Whether a setting was changed on the settings screen since the game last applied them. */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Null until attachWordSource is called; canSwitchDictionary checks it.
     */
    private WordSource wordSource;
    private boolean dictionarySwitching;

    /** Whether a change of the interface language switches the game's dictionary (its word source is attached and switching is on). */
    public boolean canSwitchDictionary() {
        // Both conditions are needed: switching turned on and a word source attached.
        return dictionarySwitching && wordSource != null;
    }

    /** Turns on or off that the dictionary follows the interface language (the word finder app has it on). */
    public void setDictionarySwitching(boolean on) {
        dictionarySwitching = on;
    }

    /** The game whose settings these are hands over its word source, once its settings screen exists: the settings open its list of dictionaries. */
    public void attachWordSource(KeyboardScreen settingsScreen, WordSource source) {
        wordSource = source;
        // Final so the click handler below can capture it; the screen is built with the settings
        // screen as its parent.
        final KeyboardScreen dictionaries = new KeyboardScreen("Dictionaries", settingsScreen);
        dictionaries.setTitleStyle(ExtraCodesQ.DICTIONARY_TITLE);
        dictionaries.setContent(source.createResult(dictionaries, null));
        SettingsGroup group = new SettingsGroup(0);
        // Each call adds another group and entry to the page that getSettingsPage returns, so it
        // should be called once per settings page.
        getSettingsPage().addGroup(group);
        group.addItem(new SettingsValue(ExtraCodesQ.DICTIONARY_TITLE, "dictionariesNotUsed", new BaseSettingsItem() {
            @Override
            public String getSubtitle() {
                return "";
            }

            @Override
            public void onClick() {
                // A click swaps the view to the dictionaries screen built above.
                ScreenHolder.screens.switchView(dictionaries);
            }
        }));
    }

    /** Rebuilds the options that depend on other settings (the advanced mode); games that have such options override it. */
    public void refreshOptions() {
    }

    /** Opens the page with the language group, and the country when withCountry. */
    protected void setAdvancedPage(SettingsPage page, boolean withCountry) {
        SettingsGroup group = new SettingsGroup(LanguageIds.LANGUAGE_LABEL);
        page.addGroup(group);
        // The locale setting always comes first in the language group, and the country setting
        // follows only when withCountry.
        group.addItem(LanguageManager.getInstance().getLocaleSetting(this));
        if (withCountry)
            addLayoutItem(group);
    }

    public boolean isClockHidden() {
        // The clock shows unless the flag is stored as true.
        return PrefsStore.getBoolean(keyPrefix + "preferences.hideClock", false);
    }
}
