/*
 * Builds the start screen layered over the main menu: a central play button, a title, optional
 * level, grid-size and option pickers placed around it, and a bar of icon buttons arranged in one,
 * two or three rows. configure must run first, because it stores the DifficultyPreference, creates
 * the layers and widgets, builds the alternative menu panels and then adds the optional pickers.
 * onHide reloads each picker's selection from the KeyValueStore preferences, setSize rewrites
 * labels to fit and swaps in the menu panel that fits the width, and the inner MenuLayout assigns
 * and positions the optional widgets around the play button. Picker choices go through selection
 * handlers that write the preferences back, refresh labels and flag the settings menu as changed.
 */
package app.about;

import java.util.ArrayList;
import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.PromoAction;
import app.ads.ScreenMetrics;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.KeyAction;
import app.ui.TouchEvent;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.OptionDialog;
import app.ui2.RichTextView;
import app.ui2.SelectionListener;
import app.ui2.TextLabel;
import app.ui2.TextValue;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.dialog.ViewSpec;
import app.game.view.BaseGameView;
import app.game.view.HelpScreen;
import app.game.view.KeyboardScreen;
import app.game.view.LayeredScreen;
import app.game.view.MainMenuScreen;
import app.game.view.ScreenHolder;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.packs.PlatformHolder;
import crossword.io.KeyValueStore;
import crossword.io.LevelModel;
import crossword.io.PrefsManager;

public class StartScreen extends LayeredScreen {
    /**
     * Main menu passed to configure; the click handlers also cast it to BaseGameView for sessions,
     * panels and high scores.
     */
    private MainMenuScreen parentScreen;
    private AboutScreen aboutScreen;
    private Bitmap2 topImage;
    private Bitmap2 bottomImage;
    private int topImageX;
    private int bottomImageX;
    /**
     * Shared vertical offset for both side images; when both images exist, the bottom image's
     * value, computed last in setPosition, is the one used.
     */
    private int imageY;
    private TextWidget titleLabel;
    /**
     * Pixel height for the side picker buttons, set by updateSizes and cut to 75% in debug builds
     * on large phones when a grid button is created.
     */
    private int buttonSize;
    /**
     * Pixel cap on the square play button's side; MenuLayout.setSize also limits it to half the
     * width and half the height.
     */
    private int coverSize;
    private int headerHeight;
    private AppInfo gameConfig;
    private KeyValueStore preferences;
    private ViewSpec primaryOption;
    private ViewSpec secondaryOption;
    private TextLabel helpButton;
    private TextLabel levelButton;
    private TextLabel gridSizeButton;
    /**
     * Index into levelPack; with extraSource present, the last index stands for advanced mode
     * rather than a stored level.
     */
    private int selectedLevel;
    /**
     * Equals gridCols.length when the stored size matches no preset, which is the index of the
     * custom-size entry in the grid picker.
     */
    private int selectedGridIndex;
    private LevelModel levelPack;
    private String levelName;
    /**
     * When non-null, the last level entry switches advanced mode and infoLabel shows this object's
     * text.
     */
    private Labeled extraSource;
    private RichTextView infoLabel;
    private OptionDialog levelList;
    private OptionDialog gridSizeList;
    /**
     * App title the cached levelList was built for; a different title forces the dialog to be
     * rebuilt.
     */
    private String cachedSource;
    /**
     * Fixed order matters: the build methods pick entries by index, and initScreen may retarget
     * entries 0 and 3.
     */
    private TextValue[] menuItems;
    private MenuLayout layoutPanel;
    private DifficultyPreference screenConfig;
    private LayoutPanel oneColumnMenu;
    private LayoutPanel twoColumnMenu;
    private LayoutPanel threeColumnMenu;
    /**
     * Panel currently attached to both layers; setSize replaces it when chooseMenuLayout picks
     * another.
     */
    private LayoutPanel activeMenu;
    private String primaryTitle;
    private String secondaryTitle;
    /**
     * Parallel to gridRows: entry i of both arrays forms one preset size.
     */
    private int[] gridCols;
    private int[] gridRows;
    private int numCols;
    private int numRows;

    public StartScreen() {
        super("Start");
        // Six entries, all with click handlers bound to this screen; the labels and icons of
        // entries 0 and 3 can still be swapped in initScreen.
        menuItems = new TextValue[6];
        menuItems[0] = new TextValue(LanguageIds.TUTORIAL, "base/tutorial.png", new TutorialClickHandler());
        menuItems[1] = new TextValue(LanguageIds.SETTINGS, "base/settings.png", new SettingsClickHandler());
        menuItems[2] = new TextValue(LanguageIds.HIGH_SCORES, "game/high_scores.png", new HighScoresClickHandler());
        menuItems[3] = new TextValue(LanguageIds.ACHIEVEMENTS, "game/trophy.png", new TrophyClickHandler());
        menuItems[4] = new TextValue("Share", "base/share.png", new ShareClickHandler());
        menuItems[5] = new TextValue("Larkfield", "base/havos.png", new AboutClickHandler());
    }

    /**
     * Stores "1" or "2" under the advanced-mode key; onHide and MenuLayout.setSize read it to pick
     * the level and show or hide option buttons, and the session reloads its options straight
     * away.
     */
    private void setAdvancedMode(String newMode) {
        preferences.putString("preferences.advancedMode", newMode);
        ((BaseGameView) parentScreen).getAppSession().refreshOptions();
    }

    /**
     * Single-row panel; without the full feature set it holds only entries 0, 1, 4 and 5, which
     * matches the item count of 4 that setSize passes to chooseMenuLayout.
     */
    private void buildMenuLayout(boolean fullFeature) {
        oneColumnMenu = new LayoutPanel(topLayer, true);
        ArrayList<TextValue> rows = new ArrayList<>();
        rows.add(menuItems[0]);
        rows.add(menuItems[1]);
        if (fullFeature) {
            rows.add(menuItems[2]);
            rows.add(menuItems[3]);
        }
        rows.add(menuItems[4]);
        rows.add(menuItems[5]);
        addMenuLayout(oneColumnMenu, rows);
    }

    /**
     * Three rows of two entries each; built only for the full feature set, since chooseMenuLayout
     * asks for three rows only with an item count above 4.
     */
    private void buildThreeRowMenu() {
        threeColumnMenu = new LayoutPanel(topLayer, true);
        ArrayList<TextValue> col1 = new ArrayList<>();
        col1.add(menuItems[0]);
        col1.add(menuItems[1]);
        ArrayList<TextValue> col2 = new ArrayList<>();
        col2.add(menuItems[2]);
        col2.add(menuItems[3]);
        ArrayList<TextValue> col3 = new ArrayList<>();
        col3.add(menuItems[4]);
        col3.add(menuItems[5]);
        addMenuLayout(threeColumnMenu, col1);
        addMenuLayout(threeColumnMenu, col2);
        addMenuLayout(threeColumnMenu, col3);
    }

    /**
     * Two rows: entries 0, 1 and 2 over 4, 5 and 3 with the full feature set, otherwise two
     * entries per row.
     */
    private void buildTwoRowMenu(boolean fullFeature) {
        twoColumnMenu = new LayoutPanel(topLayer, true);
        ArrayList<TextValue> col1 = new ArrayList<>();
        col1.add(menuItems[0]);
        col1.add(menuItems[1]);
        if (fullFeature) {
            col1.add(menuItems[2]);
        }
        ArrayList<TextValue> col2 = new ArrayList<>();
        col2.add(menuItems[4]);
        col2.add(menuItems[5]);
        if (fullFeature) {
            col2.add(menuItems[3]);
        }
        addMenuLayout(twoColumnMenu, col1);
        addMenuLayout(twoColumnMenu, col2);
    }

    /**
     * Linear search for the current numCols by numRows pair. Example: cols {10, 15}, rows {10, 15}
     * and a stored 12 x 12 give 2, the custom entry.
     */
    private int findGridIndex() {
        for (int i = 0; i < gridCols.length; ++i) {
            if (gridCols[i] == numCols && gridRows[i] == numRows) {
                return i;
            }
        }
        return gridCols.length;
    }

    /**
     * Row height in dp by screen class; addMenuLayout and computeButtonCount convert it to pixels.
     */
    private int getButtonSize(ScreenMetrics metrics) {
        if (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET) {
            return 110;
        }
        if (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET) {
            return 80;
        }
        return 66;
    }

    /**
     * rowCountHint is the number of menu items to lay out. Example: width 1080 px with 6 items
     * gives 180 px per button; if that is under 1.3 inches, two rows are tried with 360 px per
     * button, and three rows are used only if that also falls short.
     */
    private LayoutPanel chooseMenuLayout(int rowCountHint) {
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        // Use one row if each button gets at least 1.3 inches, otherwise two or three rows
        double currentSize = metrics.pxToInches(width / rowCountHint);
        if (currentSize >= 1.3) {
            // Rows sit at the odd child indices because addMenuLayout adds a separator before each
            // row, so updateChild(1, …), (3, …) and (5, …) resize the rows and leave the
            // separators alone.
            int size = computeButtonCount(1);
            oneColumnMenu.updateChild(1, size, 2);
            return oneColumnMenu;
        } else if (rowCountHint <= 4 || metrics.pxToInches(width * 2 / rowCountHint) >= 1.3) {
            int size = computeButtonCount(2);
            twoColumnMenu.updateChild(1, size, 2);
            twoColumnMenu.updateChild(3, size, 2);
            return twoColumnMenu;
        } else {
            int size = computeButtonCount(3);
            threeColumnMenu.updateChild(1, size, 2);
            threeColumnMenu.updateChild(3, size, 2);
            threeColumnMenu.updateChild(5, size, 2);
            return threeColumnMenu;
        }
    }

    /**
     * Level and grid buttons may use 95% of the screen width when past the threshold or when a
     * primary option exists; every other case allows 70%. Example: width 1000 and text 800 px fits
     * the first limit (950) but not the second (700).
     */
    private boolean fitsWithin(TextLabel button, String newText) {
        int textWidth = button.measureText(newText);
        return (isPastThreshold() || primaryOption != null) && (button == levelButton || button == gridSizeButton) ? textWidth < width * 0.95 : textWidth < width * 0.7;
    }

    private void initScreen(final MainMenuScreen mainMenu) {
        // Layers must exist before topLayer and bottomLayer get children below, and screenConfig
        // must already be set by configure.
        super.createLayers();
        parentScreen = mainMenu;
        titleLabel = new TextWidget(this, LanguageIds.APP_NAME);
        titleLabel.setFillColor(null);
        if (screenConfig.getDescription() != null) {
            titleLabel.setImagePath("base/black_glossy_button.png");
            titleLabel.setAutoResize(true);
            titleLabel.setOutlined(false);
        } else {
            titleLabel.setOutlined(true);
        }
        titleLabel.setTextColor(Colors.white);
        titleLabel.setShrinkToFit(true);
        gameConfig = GameCatalog.getSelectedGame();
        preferences = PrefsManager.getInstance().getPrefs();
        helpButton = new TextLabel(this, gameConfig.showAds ? LanguageIds.PLAY_WITH_ADS : LanguageIds.PLAY);
        helpButton.setShape(ButtonShape.ROUND);
        helpButton.setBackgroundColor(Colors.green);
        helpButton.setAutoSize(true);
        // Fills buttonSize, coverSize and headerHeight before MenuLayout sizes anything.
        updateSizes();
        // MenuLayout's constructor adds helpButton and titleLabel to its child lists, so both must
        // be created above this line.
        layoutPanel = new MenuLayout(topLayer);
        topLayer.addChild(layoutPanel, 100, 1);
        layoutPanel.setImageMode(screenConfig.getLimit());
        bottomLayer.addChild(layoutPanel, 100, 1);
        helpButton.setListener(new ClickListener() {
            @Override
            public void onClick(ClickableWidget view) {
                // Returns to the main menu only when it reports it can go back; otherwise the tap
                // does nothing.
                if (mainMenu.canGoBack()) {
                    ScreenHolder.screens.switchView(mainMenu);
                }
            }
        });
        // Without a help screen, entry 0 becomes a shop or help item; TutorialClickHandler follows
        // the same freeEnabled test when clicked.
        if (!mainMenu.usesHelpScreen()) {
            menuItems[0].value = gameConfig.freeEnabled ? LanguageIds.SHOP : LanguageIds.HELP;
            menuItems[0].text = gameConfig.freeEnabled ? "shop/shopping_trolley.png" : "base/help.png";
        }
        // On the web platform the achievements entry becomes help, matching the web branch of
        // TrophyClickHandler.
        if (App.platform.getPlatformType() == PlatformType.WEB) {
            menuItems[3].value = LanguageIds.HELP;
            menuItems[3].text = "base/help.png";
        }
        buildMenuLayout(gameConfig.initialized);
        buildTwoRowMenu(gameConfig.initialized);
        if (gameConfig.initialized) {
            buildThreeRowMenu();
        }
        // Starts with the single-row panel in both layers; setSize swaps in another panel once the
        // size is known.
        topLayer.addChild(oneColumnMenu, -3, 2);
        bottomLayer.addChild(oneColumnMenu, -3, 2);
        activeMenu = oneColumnMenu;
    }

    /**
     * newLevelName is the preference key handed to levelPack.setPref and indexOfPref; the button
     * text is filled in later by onHide or setSize.
     */
    private void createLevelButton(LevelModel newLevelPack, String newLevelName) {
        levelButton = new TextLabel(this);
        layoutPanel.addChild(levelButton, true);
        levelButton.setShape(ButtonShape.EDGED);
        levelButton.setPadded(true);
        levelButton.setAutoSize(true);
        levelButton.setBackgroundColor(App.platform.createColor(255, 242, 255, 122));
        levelButton.setListener(new ClickListener() {
            @Override
            public void onClick(ClickableWidget view) {
                showLevelPicker();
            }
        });
        levelPack = newLevelPack;
        levelName = newLevelName;
    }

    private void createInfoLabel() {
        infoLabel = new RichTextView(this);
        // Added as not selectable, so it joins the draw and touch lists but not the focus list.
        layoutPanel.addChild(infoLabel, false);
        infoLabel.setFillColor(null);
        infoLabel.setCompactMode(true);
        infoLabel.setTextColor(Colors.white);
        infoLabel.setShadowColor(Colors.black);
        infoLabel.setAutoSize(true);
        infoLabel.setHorizontalAlign(Align.CENTER);
    }

    private void createGridButton(int[] cols, int[] rows) {
        gridCols = cols;
        gridRows = rows;
        gridSizeButton = new TextLabel(this);
        layoutPanel.addChild(gridSizeButton, true);
        gridSizeButton.setShape(ButtonShape.EDGED);
        gridSizeButton.setPadded(true);
        gridSizeButton.setAutoSize(true);
        gridSizeButton.setBackgroundColor(App.platform.createColor(255, 242, 255, 122));
        gridSizeButton.setListener(new ClickListener() {
            @Override
            public void onClick(ClickableWidget view) {
                showGridPicker();
            }
        });
        if (GlobalSettings.isDebug && App.platform.getScreenMetrics().screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE) {
            // The compound assignment casts the product back to int, truncating toward zero.
            buttonSize *= 0.75;
        }
    }

    /**
     * Binds the button to the option through setView, so later label refreshes and popup anchoring
     * can reach it via option.getView().
     */
    private void addOptionRow(ViewSpec option) {
        TextLabel button = new TextLabel(this);
        layoutPanel.addChild(button, true);
        button.setShape(ButtonShape.EDGED);
        button.setListener(new OptionClickHandler(option));
        option.setView(button);
        button.setPadded(true);
        button.setAutoSize(true);
        button.setBackgroundColor(App.platform.createColor(255, 242, 255, 122));
    }

    /**
     * Returns true only when the shown text changed, so callers relayout only when needed.
     */
    private boolean refreshLevelLabel(boolean savePreference) {
        String label = levelPack.getItemText(selectedLevel);
        String fullLabel = App.platform.getString(LanguageIds.LEVEL) + ": " + label;
        return setLabelText(levelButton, fullLabel, label);
    }

    private void updateLevelLabel(boolean savePreference) {
        // Relayout of the screen stack happens only when the text actually changed.
        if (refreshLevelLabel(savePreference)) {
            ScreenHolder.screens.refreshLayout();
        }
    }

    /**
     * Label is "<grid size>:" followed by "cols x rows", falling back to the bare size when too
     * wide.
     */
    private boolean refreshGridLabel(boolean savePreference) {
        String size = numCols + " x " + numRows;
        String fullLabel = App.platform.getString(LanguageIds.GRID_SIZE) + ":" + size;
        return setLabelText(gridSizeButton, fullLabel, size);
    }

    private void updateGridLabel(boolean savePreference) {
        if (refreshGridLabel(savePreference)) {
            ScreenHolder.screens.refreshLayout();
        }
    }

    /**
     * The option's position indexes its values array, whose entries are string ids turned into
     * display text here.
     */
    private boolean refreshOptionLabel(ViewSpec option, boolean savePreference) {
        int selectedPos = option.getPosition();
        int item = option.getValues()[selectedPos];
        option.getAction();
        String value = App.platform.getString(item);
        String fullLabel = App.platform.getString(option.getId()) + ": " + value;
        return setLabelText(option.getView(), fullLabel, value);
    }

    private void updateOptionLabel(ViewSpec option, boolean savePreference) {
        if (refreshOptionLabel(option, savePreference)) {
            ScreenHolder.screens.refreshLayout();
        }
    }

    /**
     * Two storage formats: enabled options store the display text of the chosen value, others
     * store a number offset by getCount. Example for the second form: stored "3" with a count of 1
     * gives position 2, and the default "1" gives 0.
     */
    private void loadOptionSelection(ViewSpec option) {
        int selectedPos;
        if (option.isEnabled()) {
            String val = preferences.getString(option.getLabel(), null);
            selectedPos = 0;
            if (val != null) {
                int[] values = option.getValues();
                selectedPos = -1;
                for (int i = 0; i < values.length; ++i) {
                    option.getAction();
                    String item = App.platform.getString(values[i]);
                    if (item.equals(val)) {
                        selectedPos = i;
                        break;
                    }
                }
                // A stored text that matches no current value, for example after a language
                // change, falls back to the first entry.
                if (selectedPos == -1) {
                    selectedPos = 0;
                }
            }
        } else {
            selectedPos = Integer.parseInt(preferences.getString(option.getLabel(), "1")) - option.getCount();
        }
        option.setPosition(selectedPos);
        // Passing false keeps the load from counting as a user change.
        updateOptionLabel(option, false);
    }

    /**
     * Tries the full "name: value" text first and drops to the short value alone when the full
     * text fails fitsWithin; returns whether the button text changed.
     */
    private boolean setLabelText(TextLabel button, String label, String label2) {
        if (!fitsWithin(button, label)) {
            label = label2;
        }
        if (!label.equals(button.getText())) {
            button.setText(label);
            return true;
        }
        return false;
    }

    private void showLevelPicker() {
        // The null check short-circuits before cachedSource is read, so the first call always
        // builds the dialog.
        if (levelList == null || !cachedSource.equals(GameCatalog.appTitle)) {
            cachedSource = GameCatalog.appTitle;
            // Entries come either as string ids or as plain text, depending on what the level pack
            // provides.
            if (levelPack.hasNameIds()) {
                int[] options = new int[levelPack.getCount()];
                for (int i = 0; i < levelPack.getCount(); ++i) {
                    options[i] = levelPack.getNameId(i);
                }
                levelList = new OptionDialog(this, options, new LevelSelectHandler());
            } else {
                String[] options = new String[levelPack.getCount()];
                for (int i = 0; i < levelPack.getCount(); ++i) {
                    options[i] = levelPack.getItemText(i);
                }
                levelList = new OptionDialog(this, options, new LevelSelectHandler());
            }
            levelList.setCompact(true);
            levelList.setSelectedIndex(selectedLevel);
        }
        // Width and anchor are refreshed on every open because the button may have been resized
        // since the dialog was built.
        levelList.setMinWidth(levelButton.getWidth2());
        levelList.setAnchorWidget(levelButton);
        ScreenHolder.screens.showPopup(levelList);
    }

    private void showGridPicker() {
        // Built once; the presets do not change after createGridButton.
        if (gridSizeList == null) {
            String[] options = new String[gridCols.length + 1];
            for (int i = 0; i < gridCols.length; ++i) {
                options[i] = gridCols[i] + " x " + gridRows[i];
            }
            // The extra last entry opens the settings for a custom size
            options[gridCols.length] = null;
            // The null last slot gets its text from setItemValue below, so the extra entry reads
            // as a custom-size choice.
            gridSizeList = new OptionDialog(this, options, new GridSelectHandler());
            gridSizeList.setCompact(true);
            gridSizeList.setSelectedIndex(selectedGridIndex);
            gridSizeList.setItemValue(gridCols.length, LanguageIds.CUSTOM_SIZE);
        }
        gridSizeList.setMinWidth(gridSizeButton.getWidth2());
        gridSizeList.setAnchorWidget(gridSizeButton);
        ScreenHolder.screens.showPopup(gridSizeList);
    }

    private void openNextScreen() {
        // The settings screen is given this screen as parent so leaving it returns here.
        KeyboardScreen screen = parentScreen.getOrCreateSettings(this);
        screen.setParent(this);
        ScreenHolder.screens.switchView(screen);
    }

    /**
     * Each call appends a 1-unit black separator and then a row, so a panel's children alternate
     * separator and row; chooseMenuLayout relies on rows being at odd indices.
     */
    private void addMenuLayout(LayoutPanel layout, ArrayList<TextValue> values) {
        int size = getButtonSize(App.platform.getScreenMetrics());
        ButtonRow row = new ButtonRow(layout, values);
        row.setChildrenStyle(ButtonShape.MODERN);
        row.setHorizontal(true);
        row.setDivided(true);
        row.setFixedPadding(0);
        row.setChildrenFocusable(true);
        // Child span is half the row height, converted from dp to pixels.
        row.setChildSpan(App.platform.getScreenMetrics().dpToPxVertical(size / 2));
        if (App.platform.getPlatformType() == PlatformType.WEB) {
            row.setFillColor(App.platform.createColor(255, 222, 242, 196));
        } else {
            row.setFillColor(Colors.white);
        }
        layout.addChild(new TintedPanel(layout, Colors.black), 1, 2);
        layout.addChild(row, size, 2);
    }

    /**
     * Returns the row height in dp, shrunk in proportion when all rows would exceed the smaller of
     * 40% of the screen height and twice the screen height in dp. Example: size 66, two rows, 2 px
     * per dp gives minHeight 268; with height 500 the limit is 200, ratio 68/268, result 49.
     */
    private int computeButtonCount(int numButtons) {
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        int size = getButtonSize(metrics);
        int minHeight = metrics.dpToPxVertical((size + 1) * numButtons);
        int limitHeight = Math.min(height * 4 / 10, metrics.getScreenHeightDp() * 2);
        if (minHeight <= limitHeight) {
            return size;
        } else {
            double difference = minHeight - limitHeight;
            double ratio = difference / minHeight;
            return (int) (size * (1.0 - ratio));
        }
    }

    private void updateSizes() {
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        // All three sizes are dp values picked by screen class and converted to vertical pixels.
        buttonSize = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 80 : (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_PHONE ? 45 : 50));
        coverSize = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 200 : (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 150 : 120));
        headerHeight = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 80 : 40);
    }

    /**
     * Fields are stored before initScreen because it reads screenConfig; the optional widgets are
     * then added in a fixed order, which sets their draw, touch and focus order in MenuLayout.
     */
    public void configure(MainMenuScreen mainMenu, DifficultyPreference newScreenConfig) {
        screenConfig = newScreenConfig;
        primaryTitle = newScreenConfig.getName();
        secondaryTitle = newScreenConfig.getDisplayTitle();
        primaryOption = newScreenConfig.getListener();
        this.secondaryOption = newScreenConfig.getSecondaryListener();
        initScreen(mainMenu);
        // Each optional widget exists only when its data is configured, so later code checks these
        // fields for null.
        if (newScreenConfig.getLevelModel() != null) {
            createLevelButton(newScreenConfig.getLevelModel(), newScreenConfig.getPrefKey());
        }
        if (newScreenConfig.getLevelValues() != null) {
            createGridButton(newScreenConfig.getLevelValues(), newScreenConfig.getLevelIndices());
        }
        extraSource = newScreenConfig.getParent();
        if (extraSource != null) {
            createInfoLabel();
        }
        if (primaryOption != null) {
            addOptionRow(primaryOption);
        }
        if (secondaryOption != null) {
            addOptionRow(this.secondaryOption);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (levelButton != null) {
            // Advanced mode forces the last level entry, which stands for that mode when
            // extraSource exists.
            if (extraSource != null && preferences.getString("preferences.advancedMode", "1").equals("2")) {
                selectedLevel = levelPack.getCount() - 1;
            } else {
                selectedLevel = levelPack.indexOfPref(levelName);
                // A preference the pack does not know gives a negative index, which falls back to
                // the first level.
                selectedLevel = selectedLevel < 0 ? 0 : selectedLevel;
            }
            if (levelList != null) {
                levelList.setSelectedIndex(selectedLevel);
            }
            updateLevelLabel(false);
            if (extraSource != null) {
                infoLabel.setText(extraSource.getText());
            }
        }
        if (gridSizeButton != null) {
            // Both dimensions default to 10 and are parsed as decimal, matching the strings
            // GridSelectHandler writes.
            numCols = Integer.parseInt(preferences.getString("preferences.numOfCols", "10"), 10);
            numRows = Integer.parseInt(preferences.getString("preferences.numOfRows", "10"), 10);
            // findGridIndex never returns a negative value, so the dialog, once built, always gets
            // the index, including the custom-entry index.
            selectedGridIndex = findGridIndex();
            if (selectedGridIndex >= 0 && gridSizeList != null) {
                gridSizeList.setSelectedIndex(selectedGridIndex);
            }
            updateGridLabel(false);
        }
        if (primaryOption != null) {
            loadOptionSelection(primaryOption);
            primaryOption.getAction();
        }
        if (secondaryOption != null) {
            loadOptionSelection(this.secondaryOption);
        }
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        if (screenConfig.getSummary() != null) {
            // Image height is a threshold fraction of the layout height (87% of that on phones)
            // when past the threshold, else 90% of it. Example: height 600, threshold 0.5 on a
            // phone gives 261 and imageY (600 - 261) * 0.67 = 227.
            int imageHeight = isPastThreshold() ? (int) (screenConfig.getThreshold() * layoutPanel.getHeight() * (metrics.isPhone() ? 0.87 : 1.0)) : (int) (layoutPanel.getHeight() * 0.9);
            // Reloads only when the wanted height differs, so repeated positioning reuses the
            // bitmap.
            if (topImage == null || topImage.getHeight() != imageHeight) {
                topImage = App.platform.loadImage(screenConfig.getSummary(), -1, imageHeight);
            }
            topImageX = (int) (width * screenConfig.getScale() * (metrics.isPhone() ? 0.5 : 1.0));
            imageY = (int) ((layoutPanel.getHeight() - topImage.getHeight()) * (isPastThreshold() ? 0.67 : 0.5));
        }
        if (screenConfig.getSubtitle() != null) {
            int imageHeight = isPastThreshold() ? (int) (layoutPanel.getHeight() * screenConfig.getThreshold() * (metrics.isPhone() ? 0.87 : 1.0)) : (int) (layoutPanel.getHeight() * 0.9);
            if (bottomImage == null || bottomImage.getHeight() != imageHeight) {
                bottomImage = App.platform.loadImage(screenConfig.getSubtitle(), -1, imageHeight);
            }
            // Mirrors the top image: its right edge sits the same scaled distance in from the
            // screen's right edge.
            bottomImageX = width - bottomImage.getWidth() - (int) (width * screenConfig.getScale() * (metrics.isPhone() ? 0.5 : 1.0));
            imageY = (int) ((layoutPanel.getHeight() - bottomImage.getHeight()) * (isPastThreshold() ? 0.67 : 0.5));
        }
    }

    @Override
    public void setSize(int cx, int cy) {
        if (GlobalSettings.isDebug) {
            updateSizes();
        }
        // Width and height are stored before the label refresh because fitsWithin and
        // chooseMenuLayout read them.
        width = cx;
        height = cy;
        // A zero dimension leaves labels, menu choice and children untouched until a real size
        // arrives.
        if (cx == 0 || cy == 0) {
            return;
        }
        if (levelButton != null) {
            refreshLevelLabel(false);
        }
        if (extraSource != null) {
            infoLabel.setText(extraSource.getText());
        }
        if (gridSizeButton != null) {
            refreshGridLabel(false);
        }
        if (primaryOption != null) {
            refreshOptionLabel(primaryOption, false);
        }
        if (secondaryOption != null) {
            refreshOptionLabel(secondaryOption, false);
        }
        // Passes the number of menu items: 6 with the full feature set, else 4.
        LayoutPanel layout = chooseMenuLayout(gameConfig.initialized ? 6 : 4);
        if (activeMenu != layout) {
            // The same panel sits in both layers, so it is replaced in each one.
            topLayer.replaceChild(activeMenu, layout);
            bottomLayer.replaceChild(activeMenu, layout);
            activeMenu = layout;
        }
        // Runs after the panel swap so the newly attached panel is sized too.
        super.setSize(cx, cy);
        if (primaryTitle != null) {
            if (screenConfig.getLimit() == 4) {
                layoutPanel.applyScreenSize();
                layoutPanel.applyScreenSize();
            }
        }
    }

    @Override
    public boolean handleKey(KeyAction key_code) {
        if (key_code == KeyAction.MENU) {
            openNextScreen();
            return true;
        }
        if (key_code == KeyAction.BACK) {
            return App.platform.getSettings().handleBack();
        }
        return false;
    }

    /**
     * Three paths: with a help screen it starts the game at this screen's size and position;
     * otherwise a free-enabled game shows the shop panel and any other game shows the help screen.
     */
    private class TutorialClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            if (parentScreen.usesHelpScreen()) {
                parentScreen.setSize(width, height);
                parentScreen.setPosition(posX, posY);
                parentScreen.startGame(StartScreen.this);
            } else {
                if (gameConfig.freeEnabled) {
                    ((BaseGameView) parentScreen).showPanel(StartScreen.this);
                    return;
                }
                HelpScreen helpScreen = parentScreen.getHelpScreen(StartScreen.this);
                ScreenHolder.screens.switchView(helpScreen);
            }
        }
    }

    private class SettingsClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            openNextScreen();
        }
    }

    private class HighScoresClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            // Opens the high-score view at index 0 and makes it current.
            KeyboardScreen scoreScreen = ((BaseGameView) parentScreen).showHighScores(StartScreen.this, 0);
            ScreenHolder.screens.switchView(scoreScreen);
        }
    }

    private class TrophyClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            // The web path matches the help label and icon that initScreen gives entry 3 on the
            // web.
            if (App.platform.getPlatformType() == PlatformType.WEB) {
                HelpScreen helpScreen = parentScreen.getHelpScreen(StartScreen.this);
                ScreenHolder.screens.switchView(helpScreen);
            } else {
                PlatformHolder.get().setTitle(null);
                // The event name is the current game's domain name with a fixed suffix.
                App.platform.getAnalytics().logEvent(GameCatalog.getCurrentGame().domainName + "_SocialAchievements");
            }
        }
    }

    private class ShareClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            // Logs the share intent before handing the screen stack's user data to the platform's
            // share action.
            App.platform.getAnalytics().trackEvent("intent", "share");
            App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.SHARE_SCREEN, null);
        }
    }

    private class AboutClickHandler implements ClickListener {
        @Override
        public void onClick(ClickableWidget view) {
            // Created and given layers only on first use, then reused.
            if (aboutScreen == null) {
                aboutScreen = new AboutScreen("HavosMenu", StartScreen.this);
                aboutScreen.createLayers();
            }
            ScreenHolder.screens.switchView(aboutScreen);
        }
    }

    /**
     * Holds the play button, title and optional pickers in one widget; children sets draw and
     * touch order, and focusChildren holds only the selectable ones. setSize picks which widgets
     * fill the center, left, right and bottom slots and must run before setPosition, which reads
     * the margins it computes.
     */
    private class MenuLayout extends Widget {
        private int verticalMargin;
        private int sideMargin;
        private Widget bottomWidget;
        private Widget leftWidget;
        private Widget rightWidget;
        private Widget centerWidget;
        private ArrayList children = new ArrayList();
        private ArrayList focusChildren = new ArrayList();

        public MenuLayout(Widget parent) {
            super(parent);
            children.add(helpButton);
            focusChildren.add(helpButton);
            children.add(titleLabel);
        }

        private void placeCentered(Widget widget, int centerX, int centerY) {
            // Uses getWidth2 for the horizontal half and the height field for the vertical half.
            widget.setPosition(centerX - widget.getWidth2() / 2, centerY - widget.height / 2);
        }

        @Override
        public void draw(Canvas2 canvas) {
            // Side images are drawn before the children so the buttons stay on top; invisible
            // children are skipped.
            super.draw(canvas);
            if (topImage != null) {
                canvas.drawBitmap(topImage, topImageX, imageY);
            }
            if (bottomImage != null) {
                canvas.drawBitmap(bottomImage, bottomImageX, imageY);
            }
            for (Widget w : (ArrayList<Widget>) children) {
                if (w.isVisible()) {
                    w.draw(canvas);
                }
            }
        }

        @Override
        public void setPosition(int x, int y) {
            super.setPosition(x, y);
            // The play button sits at the exact center; the title and the optional center widget
            // share the top margin.
            placeCentered(helpButton, x + width / 2, y + height / 2);
            int gap;
            if (centerWidget != null) {
                // Three equal gaps around title and center widget. Example: margin 300, title 60,
                // center 90 gives gap 50, title centered at y+80, center widget at y+205.
                gap = (verticalMargin - titleLabel.getHeight() - centerWidget.getHeight()) / 3;
            } else {
                gap = (verticalMargin - titleLabel.getHeight()) / 2;
            }
            placeCentered(titleLabel, x + width / 2, y + gap + titleLabel.getHeight() / 2);
            if (centerWidget != null) {
                placeCentered(centerWidget, x + width / 2, y + gap * 2 + titleLabel.getHeight() + centerWidget.getHeight() / 2);
            }
            if (leftWidget != null) {
                // Left and right widgets are centered in their side margins at mid height.
                placeCentered(leftWidget, x + sideMargin / 2, y + height / 2);
            }
            if (rightWidget != null) {
                placeCentered(rightWidget, x + width - sideMargin / 2, y + height / 2);
            }
            if (bottomWidget != null) {
                // The bottom widget is centered in the bottom margin.
                placeCentered(bottomWidget, x + width / 2, y + height - verticalMargin / 2);
            }
        }

        @Override
        public void setSize(int cx, int cy) {
            // The background image follows the threshold: primaryTitle past it, secondaryTitle
            // otherwise.
            if (StartScreen.this.isPastThreshold()) {
                setImagePath(primaryTitle);
            } else {
                setImagePath(secondaryTitle);
            }
            super.setSize(cx, cy);
            // The info label takes priority over the grid button for the difficulty slot.
            Widget difficultyWidget = infoLabel != null ? infoLabel : gridSizeButton;
            Widget firstChild = null;
            if (primaryOption != null) {
                firstChild = primaryOption.getView();
            }
            // With a count of 1 the first option is shown only in advanced mode; once hidden it is
            // dropped so it gets no slot.
            if (firstChild != null && screenConfig.getCount() == 1) {
                boolean flag = preferences.getString("preferences.advancedMode", "1").equals("2");
                firstChild.setVisible2(flag);
                if (!flag) {
                    firstChild = null;
                }
            }
            Widget secondChild = null;
            if (secondaryOption != null) {
                secondChild = secondaryOption.getView();
            }
            if (secondChild != null) {
                boolean flag;
                // With a count of 2 the second option follows advanced mode; otherwise
                // screenConfig.confirm() decides.
                if (screenConfig.getCount() == 2) {
                    flag = preferences.getString("preferences.advancedMode", "1").equals("2");
                } else {
                    flag = screenConfig.confirm();
                }

                secondChild.setVisible2(flag);
                if (!flag) {
                    secondChild = null;
                }
            }
            // Distribute the optional widgets around the central play button
            Widget checkButton = null;
            boolean replaceButtons = false;
            // When only a difficulty widget exists, with no level button or primary option, the
            // right slot stays empty and the second option moves to the bottom.
            if (difficultyWidget != null && levelButton == null && primaryOption == null) {
                replaceButtons = true;
            }
            // Wide arrangement (past threshold or second option present): difficulty in the
            // center, first option left, second right, level at bottom. Otherwise difficulty goes
            // left, level right and the first option at the bottom.
            if (StartScreen.this.isPastThreshold() || secondaryOption != null) {
                centerWidget = difficultyWidget;
            } else {
                centerWidget = null;
            }
            if (StartScreen.this.isPastThreshold() || secondaryOption != null) {
                leftWidget = firstChild;
            } else {
                leftWidget = difficultyWidget;
            }
            if (!replaceButtons) {
                if (StartScreen.this.isPastThreshold() || secondaryOption != null) {
                    checkButton = secondChild;
                } else {
                    checkButton = levelButton;
                }
            }
            rightWidget = checkButton;
            if (replaceButtons) {
                firstChild = secondChild;
            } else if (StartScreen.this.isPastThreshold() || secondaryOption != null) {
                firstChild = levelButton;
            }
            bottomWidget = firstChild;
            // Example: cx 1080, cy 1500, coverSize 240 gives adjSize 240, sideMargin 420,
            // verticalMargin 630, centerRegion 567 and sideRegion 378.
            int adjSize = Math.min(cx / 2, cy / 2);
            adjSize = Math.min(coverSize, adjSize);
            sideMargin = (cx - adjSize) / 2;
            verticalMargin = (cy - adjSize) / 2;
            int centerRegion = verticalMargin * 9 / 10;
            helpButton.setSize(adjSize, adjSize);
            // The title takes a third of the top region when a center widget shares it, else the
            // whole region, capped at headerHeight.
            titleLabel.setSize(cx, Math.min(headerHeight, centerWidget != null ? centerRegion / 3 : centerRegion));
            int sideRegion = sideMargin * 9 / 10;
            int buttonSizeLimit = Math.min(adjSize, buttonSize);
            if (centerWidget != null) {
                centerWidget.setSize(cx * 9 / 10, Math.min(buttonSize, centerRegion * 2 / 3));
            }
            if (leftWidget != null) {
                if (leftWidget == infoLabel) {
                    // The info label on the left may be taller: up to 2.5 button heights or three
                    // quarters of the height.
                    leftWidget.setSize(sideRegion, Math.min(buttonSizeLimit * 5 / 2, cy * 3 / 4));
                } else {
                    leftWidget.setSize(sideRegion, Math.min(buttonSizeLimit, cy / 2));
                }
            }
            if (rightWidget != null) {
                rightWidget.setSize(sideRegion, Math.min(buttonSizeLimit, cy / 2));
            }
            if (bottomWidget != null) {
                bottomWidget.setSize(cx * 9 / 10, Math.min(buttonSizeLimit, cy / 5));
            }
        }

        /**
         * Appended children are drawn and touched after the play button and title, in the order
         * configure adds them.
         */
        public void addChild(Widget widget, boolean selectable) {
            children.add(widget);
            if (selectable) {
                focusChildren.add(widget);
            }
        }

        @Override
        public void onTouchEvent(TouchEvent event) {
            // Every visible child gets the event; none of them stops it reaching the others.
            for (Widget w : (ArrayList<Widget>) children) {
                if (w.isVisible()) {
                    w.onTouchEvent(event);
                }
            }
        }
    }

    private class OptionClickHandler implements ClickListener {
        private ViewSpec option;

        public OptionClickHandler(ViewSpec option) {
            this.option = option;
        }

        @Override
        public void onClick(ClickableWidget view) {
            // The dialog is cached on the option through setStyle, so it is built once per option
            // and later reused.
            OptionDialog list = option.getStyle();
            if (list == null) {
                int[] list_array = option.getValues();
                list = new OptionDialog(StartScreen.this, list_array, new OptionSelectHandler(option));
                option.setStyle(list);
                list.setCompact(true);
                list.setSelectedIndex(option.getPosition());
            }
            option.getAction();
            // The selection is reset on every open so it matches the position loaded in onHide.
            list.setSelectedIndex(option.getPosition());
            list.setMinWidth(option.getView().getWidth2());
            list.setAnchorWidget(option.getView());
            ScreenHolder.screens.showPopup(list);
        }
    }

    private class LevelSelectHandler implements SelectionListener {
        @Override
        public void onItemSelected(int index) {
            // With extraSource, the last entry turns on advanced mode and opens settings without
            // saving a level; leaving that entry turns advanced mode off before saving the new
            // level.
            if (index != selectedLevel) {
                if (extraSource != null) {
                    if (index == levelPack.getCount() - 1) {
                        setAdvancedMode("2");
                        openNextScreen();
                    } else {
                        if (selectedLevel == levelPack.getCount() - 1) {
                            setAdvancedMode("1");
                        }
                        levelPack.setPref(levelName, index);
                    }
                } else {
                    levelPack.setPref(levelName, index);
                }
                selectedLevel = index;
                updateLevelLabel(true);
                levelList.setSelectedIndex(selectedLevel);
                // Flags the settings menu as changed so later screens can react to the new level.
                ScreenHolder.screens.getContentView().getSettingsMenu().setChanged(true);
                if (extraSource != null) {
                    infoLabel.setText(extraSource.getText());
                }
            } else if (extraSource != null && index == levelPack.getCount() - 1) {
                openNextScreen();
            }
            // The popup closes on every path, including reselecting the current level.
            ScreenHolder.screens.popdownCurrentPopup();
        }
    }

    private class GridSelectHandler implements SelectionListener {
        @Override
        public void onItemSelected(int index) {
            // The extra index past the presets is the custom-size entry, which opens settings
            // instead of storing a size.
            if (index == gridCols.length) {
                openNextScreen();
            } else if (gridCols[index] != numCols || gridRows[index] != numRows) {
                numCols = gridCols[index];
                numRows = gridRows[index];
                selectedGridIndex = index;
                // Stored as decimal strings, the format onHide parses back.
                preferences.putString("preferences.numOfCols", Integer.toString(numCols));
                preferences.putString("preferences.numOfRows", Integer.toString(numRows));
                updateGridLabel(true);
                gridSizeList.setSelectedIndex(index);
                ScreenHolder.screens.getContentView().getSettingsMenu().setChanged(true);
            }
            ScreenHolder.screens.popdownCurrentPopup();
        }
    }

    private class OptionSelectHandler implements SelectionListener {
        private ViewSpec option;

        public OptionSelectHandler(ViewSpec option) {
            this.option = option;
        }

        @Override
        public void onItemSelected(int index) {
            option.getAction();
            int item = option.getValues()[index];
            // Picking the current position only closes the popup.
            if (option.getPosition() != index) {
                option.setPosition(index);
                // Writes the same two formats that loadOptionSelection reads: display text for
                // enabled options, getCount plus index for the rest.
                if (option.isEnabled()) {
                    String value = App.platform.getString(item);
                    preferences.putString(option.getLabel(), value);
                } else {
                    preferences.putString(option.getLabel(), Integer.toString(option.getCount() + index));
                }
                updateOptionLabel(option, true);
                // getStyle is set because this handler is created only inside OptionClickHandler,
                // right before setStyle stores the dialog.
                option.getStyle().setSelectedIndex(index);
                ScreenHolder.screens.getContentView().getSettingsMenu().setChanged(true);
            }
            ScreenHolder.screens.popdownCurrentPopup();
        }
    }
}
