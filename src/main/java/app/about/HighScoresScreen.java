/*
 * Shows a two-page high-score screen: one page lists the best times for a chosen level, the other
 * lists an average time and a game count for each level. The constructor builds an optional top
 * row with social controls, a tab row, and then both pages; the options page starts hidden.
 * onToggled handles toggles from the tab and level buttons: it switches which page is visible or
 * stores selectedIndex, and LevelScoreList reads that index on every draw. setSize refreshes the
 * label texts on every layout pass and, in debug mode, reapplies the sizes from the screen
 * metrics.
 */
package app.about;

import java.util.ArrayList;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.game.view.ScreenHolder;
import app.grid.GridView;
import app.packs.DateFormat;
import app.packs.PlatformApi;
import app.packs.PlatformHolder;
import app.packs.ProgressBoard;
import app.packs.Slot;
import app.packs.SlotTable;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.TouchEvent;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.RichTextView;
import app.ui2.SelectionGroup;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.ToggleButton;
import app.ui2.ToggleStateListener;
import app.ui2.Toggleable;
import app.ui2.Widget;

public class HighScoresScreen extends LayoutPanel implements ToggleStateListener {
    private int margin;
    private int headerHeight;
    private int footerHeight;
    private int tableGap;
    private int rowGap;
    private int rowHeight;
    private ToggleButton[] levelButtons;
    /**
     * Index of the level table shown by LevelScoreList, set by the constructor, selectLevel and
     * onToggled, and also passed to the social platform.
     */
    private int selectedIndex;
    /**
     * Number of level slot tables, and so the length of levelButtons.
     */
    private int levelCount;
    private LayoutPanel levelPanel;
    private LayoutPanel optionsPanel;
    private TextWidget scoreLabel;
    private SelectionGroup levelSelector;
    private ButtonRow levelList;
    /**
     * Holds the level buttons from index 5 up; it stays null when there are five levels or fewer.
     */
    private ButtonRow levelListExtra;
    /**
     * Separator rows added to levelPanel, with optionRows holding those of optionsPanel, kept so
     * the debug branch of setSize can give them rowGap again.
     */
    private ArrayList rankRows = new ArrayList();
    private ArrayList optionRows = new ArrayList();
    private ProgressBoard scores = ProgressBoard.getInstance();
    /**
     * Shared by both score lists; each list's setSize resets its text size, so the font keeps the
     * size of whichever list was sized last.
     */
    private Paint2 numberFont = App.platform.createStyle();
    /**
     * Sized only by LevelScoreList, at three quarters of numberFont's size.
     */
    private Paint2 nameFont;
    private Color highlightColor;
    private LayoutPanel topPanel;
    private TextLabel socialToggle;
    private RichTextView signInButton;
    private ToggleButton[] tabButtons;
    private ButtonRow tabRow;

    /**
     * Lists the ranked entries of the selected level; the row count comes from level 0's table, so
     * every level shows that many rows.
     */
    private class LevelScoreList extends GridView
    {
        int entryCount;
        int rankWidth;

        public LevelScoreList(Widget par)
        {
            super(par);
            entryCount = scores.getSlot(0).getSlots().length;
        }

        @Override
        protected int getRowCount()
        {
            return entryCount;
        }

        @Override
        protected void drawRow(Canvas2 canvas, int row, int y)
        {
            // The table is fetched again on each draw, so a new selectedIndex shows at the next
            // redraw without rebuilding the list.
            SlotTable slotTable = scores.getSlot(selectedIndex);
            Slot slot = slotTable.getSlot(row);
            // Ranks are shown 1-based and right-aligned at rankWidth.
            canvas.drawText(Integer.toString(row + 1) + ".", rankWidth, cellHeight/2 + y, numberFont);

            // An empty slot shows only its rank number.
            if (slot != null) {
                // The time column's right edge is at 60% of the width plus margin, the same x that
                // ScoreHeaderRow uses for its middle caption.
                canvas.drawText(DateFormat.formatDuration(slot.score, false), (int)(width * 0.6) + margin, cellHeight/2 + y, numberFont);
                canvas.drawText(slot.stats.toString(), width - margin, y + cellHeight/2, nameFont);
            }
        }

        @Override
        public int getRowHeight()
        {
            // narrow screens derive the row height from the whole screen's width
            if (HighScoresScreen.this.width != 0 && HighScoresScreen.this.width <= 200) {
                // For example, a screen width of 160 gives 20, converted from dp to vertical
                // pixels; wider screens use rowHeight from readLayoutMetrics.
                int height = App.platform.getScreenMetrics().dpToPxVertical(HighScoresScreen.this.width / 8);
                return height;
            }

            return rowHeight;
        }

        @Override
        public void setSize(int width, int height)
        {
            super.setSize(width, height);
            // For a row height of 30 px, numberFont becomes 24 and nameFont 18; rankWidth reserves
            // the width of a two-digit rank so that all ranks line up.
            numberFont.setTextSize((int)(getRowHeight() * 0.8));
            nameFont.setTextSize((int)(numberFont.getTextSize() * 0.75));
            rankWidth = numberFont.measureText("20. ");
        }
    }

    /**
     * Always shows ten rows, one for each level table from 0 to 9, with its mean time and its
     * number of stored games.
     */
    private class GlobalScoreList extends GridView
    {
        int rankWidth;

        public GlobalScoreList(Widget par)
        {
            super(par);
        }

        @Override
        protected int getRowCount()
        {
            return 10;
        }

        @Override
        protected void drawRow(Canvas2 canvas, int row, int y)
        {
            SlotTable score = scores.getSlot(row);
            // Unlike LevelScoreList, the rank here is the row index itself, starting from 0, like
            // the level button labels.
            canvas.drawText(Integer.toString(row) + ".", rankWidth, cellHeight/2 + y, numberFont);

            int mean = score.averageScore();
            // A level whose average is not positive leaves its time and count columns blank.
            if (mean > 0) {
                canvas.drawText(DateFormat.formatDuration(mean, false), (int)(width * 0.6), cellHeight/2 + y, numberFont);
                canvas.drawText(Integer.toString(score.getInsertions()), width - margin, y + cellHeight/2, numberFont);
            }
        }

        @Override
        public int getRowHeight()
        {
            // narrow screens derive the row height from the whole screen's width
            if (HighScoresScreen.this.width != 0 && HighScoresScreen.this.width <= 200) {
                int height = App.platform.getScreenMetrics().dpToPxVertical(HighScoresScreen.this.width / 8);
                return height;
            }

            return rowHeight;
        }

        @Override
        public void setSize(int width, int height)
        {
            super.setSize(width, height);
            numberFont.setTextSize((int)(getRowHeight() * 0.8));
            rankWidth = numberFont.measureText("20. ");
        }
    }

    /**
     * Tinted header row with up to three column captions, placed to line up with the list columns
     * below it.
     */
    private class ScoreHeaderRow extends TintedPanel
    {
        private Paint2 font;
        int labelId;
        int leftValue;
        int rightValue;

        ScoreHeaderRow(Widget parent, Color fill, int labelId, int leftNameId, int rightNameId) {
            super(parent, fill);
            this.labelId = labelId;
            this.leftValue = leftNameId;
            this.rightValue = rightNameId;
            font = App.platform.createStyle();

            font.setVerticalAlign(Align.CENTER);
        }

        @Override
        public void draw(Canvas2 canvas) {
            super.draw(canvas);
            font.setAlign(Align.LEFT);

            // A negative labelId leaves the first column without a caption.
            if (labelId >= 0)
                canvas.drawText(App.platform.getString(labelId), margin, posY + height / 2, font);

            font.setAlign(Align.RIGHT);
            canvas.drawText(App.platform.getString(leftValue), (int)(width * 0.6) + margin, posY + height / 2, font);
            canvas.drawText(App.platform.getString(rightValue), width - margin, posY + height / 2, font);
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);

            // Text may take up three quarters of the row height.
            int textHeight = height * 3 / 4;

            String label = App.platform.getString(LanguageIds.LEVEL);

            // the smallest size that fits every column is used for all of them
            int cols = width / 3;
            // The first column is always measured with the LEVEL string, whatever labelId holds.
            int labelFontSize = TextFitter.fitFontSize(label, cols - margin * 2, textHeight, font);
            int leftColFontSize = TextFitter.fitFontSize(App.platform.getString(leftValue), cols - margin * 2, textHeight, font);
            int rightColFontSize = TextFitter.fitFontSize(App.platform.getString(rightValue), cols - margin * 2, textHeight, font);

            // The smallest of the three fitted sizes is used, so all captions share one size.
            int newFontSize = Math.min(labelFontSize, leftColFontSize);
            newFontSize = Math.min(newFontSize, rightColFontSize);

            font.setTextSize(newFontSize);
        }
    }

    public HighScoresScreen(Widget parent, int levelIndex) {
        super(parent, true);
        numberFont.setAlign(Align.RIGHT);
        numberFont.setVerticalAlign(Align.CENTER);
        nameFont = App.platform.createStyle();
        nameFont.setAlign(Align.RIGHT);
        nameFont.setVerticalAlign(Align.CENTER);

        // Must run before any addChild below, because headerHeight, footerHeight, tableGap and
        // rowGap are read from the fields it sets.
        readLayoutMetrics();

        highlightColor = App.platform.createColor(0xFF, 0xE3, 0xDB, 0xBF);

        // Without a platform holder, no top panel is built, so socialToggle and signInButton stay
        // null; setSize checks for that.
        if (PlatformHolder.get() != null) {
            topPanel = new LayoutPanel(this, false);
            topPanel.setPaddingStart(App.platform.getScreenMetrics().dpToPxVertical(5));
            topPanel.setPaddingStart(App.platform.getScreenMetrics().dpToPxVertical(5));
            topPanel.setPaddingEnd(App.platform.getScreenMetrics().dpToPxVertical(5));

            topPanel.setFillColor(Colors.white);

            boolean hasOnlineServices = PlatformHolder.get().isReady();

            socialToggle = new TextLabel(topPanel);
            socialToggle.setShape(ButtonShape.EDGED);
            socialToggle.setListener(new ClickListener() {
                @Override
                public void onClick(ClickableWidget button) {
                    openSocialScores();
                }
            });
            // When online services are ready, the toggle gets 50 instead of 100 so the sign-in
            // controls can share the row.
            topPanel.addChild(socialToggle, hasOnlineServices ? 50 : 100, 1);
            if (hasOnlineServices) {
                Color signInColor = App.platform.createColor(0xFF, 0xDD, 0x4B, 0x39);
                LayoutPanel toggleLayout = new LayoutPanel(topPanel, false);

                // The fetched widget and signInButton both call toggleSocialSignIn when clicked.
                ClickableWidget signIn = PlatformHolder.get().fetch(toggleLayout);
                signIn.setListener(new ClickListener() {
                    @Override
                    public void onClick(ClickableWidget button) {
                        toggleSocialSignIn();
                    }
                });

                signInButton = new SignInButton(toggleLayout);
                signInButton.setHorizontalAlign(Align.CENTER);
                signInButton.setFillColor(signInColor);
                signInButton.setTextColor(Colors.white);

                toggleLayout.addChild(signIn, 50, 2);
                toggleLayout.addChild(signInButton, 100, 1);
                topPanel.addChild(toggleLayout, 50, 1);
            }

            addChild(topPanel, headerHeight, 2);
        }

        tabButtons = new ToggleButton[] {
                new ToggleButton(this, LanguageIds.HIGH_SCORES),
                new ToggleButton(this, LanguageIds.statistics)
        };

        tabButtons[0].setShape(ButtonShape.EDGED);
        tabButtons[1].setShape(ButtonShape.EDGED);
        tabRow = new ButtonRow(this, tabButtons);
        tabRow.setFillColor(Colors.lightBlue);

        addChild(tabRow, footerHeight, 2);

        // The first tab starts selected, which matches the level page being visible and the
        // options page being hidden by buildOptionsPage.
        new SelectionGroup(this, tabButtons).setSelected(tabButtons[0]);

        // The level page is built first because it sets levelPanel, which addRankRow compares
        // against.
        buildLevelPage(scores, levelIndex);
        buildOptionsPage();
    }

    /**
     * Adds a black separator rowGap high and records it in the list for its panel; a separator in
     * any other panel is not recorded.
     */
    private void addRankRow(LayoutPanel panel) {
        TintedPanel row = new TintedPanel(panel, Colors.black);

        panel.addChild(row, rowGap, 2);

        if (panel == levelPanel)
            rankRows.add(row);
        else if (panel == optionsPanel)
            optionRows.add(row);
    }

    private void buildLevelPage(ProgressBoard scores, int levelIndex) {
        addChild(levelPanel = new LayoutPanel(this, true), 100, 1);

        addRankRow(levelPanel);

        // A negative index falls back to level 0; an index at or above levelCount would fail when
        // the selector is set.
        selectedIndex = levelIndex < 0 ? 0 : levelIndex;

        levelCount = scores.getSlots().length;
        // At most five buttons go in the first row; for example, eight levels put buttons 0 to 4
        // here and 5 to 7 in levelListExtra.
        int levelsLen = levelCount > 5 ? 5 : levelCount;
        // Holds every level's button at its level index, so the selector and onToggled can look
        // buttons up by level.
        levelButtons = new ToggleButton[levelCount];
        ToggleButton[] buttons = new ToggleButton[levelsLen];
        for (int i = 0; i < levelsLen; i++)
            buttons[i] = levelButtons[i] = new ToggleButton(levelPanel, Integer.toString(i));

        Widget levelLabel = new TextWidget(levelPanel, LanguageIds.LEVEL);
        levelLabel.setImagePath("base/grey_marble.png");
        levelPanel.addChild(levelLabel, 25, 2);

        levelList = new ButtonRow(levelPanel, buttons);
        levelList.setImagePath("base/grey_marble.png");

        levelPanel.addChild(levelList, tableGap, 2);

        // levels beyond the first five go to a second row
        int extraLevelsLen = levelCount - 5;
        if (extraLevelsLen > 0) {
            ToggleButton[] extraButtons = new ToggleButton[extraLevelsLen];
            for (int i = levelsLen; i < levelsLen + extraLevelsLen; i++)
                extraButtons[i - levelsLen] = levelButtons[i] = new ToggleButton(levelPanel, Integer.toString(i));

            levelListExtra = new ButtonRow(levelPanel, extraButtons);
            levelListExtra.setImagePath("base/grey_marble.png");

            levelPanel.addChild(levelListExtra, tableGap, 2);
        }

        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].setTextRatio(0.85f);
            levelButtons[i].setShape(ButtonShape.EDGED);
        }
        addRankRow(levelPanel);

        // One selector covers both rows, so only one level is selected across them.
        levelSelector = new SelectionGroup(this, levelButtons);

        levelSelector.setSelected(levelButtons[selectedIndex]);

        // Passing -1 leaves the first column empty; the other columns are captioned TIME and
        // details.
        ScoreHeaderRow levelTable = new ScoreHeaderRow(levelPanel, highlightColor, -1, LanguageIds.TIME, LanguageIds.details);
        levelPanel.addChild(levelTable, 30, 2);

        addRankRow(levelPanel);

        LevelScoreList list1 = new LevelScoreList(levelPanel);
        levelPanel.addChild(list1, 100, 1);
    }

    private void buildOptionsPage() {
        optionsPanel = new LayoutPanel(this, true);
        addChild(optionsPanel, 100, 1);

        optionsPanel.setVisible2(false);

        addRankRow(optionsPanel);

        // The text of scoreLabel is set in setSize, where the game count is recounted.
        scoreLabel = new TextWidget(optionsPanel);
        scoreLabel.setImagePath("base/grey_marble.png");
        optionsPanel.addChild(scoreLabel, 30, 2);

        addRankRow(optionsPanel);

        ScoreHeaderRow forApp = new ScoreHeaderRow(optionsPanel, highlightColor, LanguageIds.LEVEL, LanguageIds.averageTime, LanguageIds.gamesPlayed);
        optionsPanel.addChild(forApp, 30, 2);

        addRankRow(optionsPanel);

        GlobalScoreList list = new GlobalScoreList(optionsPanel);
        optionsPanel.addChild(list, 100, 1);
    }

    private void showLevels() {
        levelPanel.setVisible2(true);
        optionsPanel.setVisible2(false);

        // Focus is requested again after the page switch, as in showOptions and
        // toggleSocialSignIn.
        ScreenHolder.screens.requestFocusFor(this);
    }

    private void openSocialScores() {
        String serviceId = GameCatalog.getCurrentGame().domainName;
        App.platform.getAnalytics().logEvent(serviceId + "_SocialHighScores");
        // Passes the selected level and whether the level page is the one showing.
        PlatformHolder.get().setFlag(selectedIndex, levelPanel.isVisible());
    }

    private void showOptions() {
        levelPanel.setVisible2(false);
        optionsPanel.setVisible2(true);

        ScreenHolder.screens.requestFocusFor(this);
    }

    /**
     * A negative index is ignored; lv must be below levelCount, and the selector is only updated
     * once buildLevelPage has created it.
     */
    public void selectLevel(int lv) {
        if (lv >= 0) {
            selectedIndex = lv;

            if (levelSelector != null)
                levelSelector.setSelected(levelButtons[lv]);
        }
    }

    private void toggleSocialSignIn() {
        PlatformApi social = PlatformHolder.get();

        // Signs out when online and refreshes otherwise; the button caption follows at the next
        // setSize.
        if (social.isOnline())
            social.reset();
        else
            social.refresh();

        ScreenHolder.screens.requestFocusFor(this);
    }

    private void readLayoutMetrics() {
        ScreenMetrics metrics = App.platform.getScreenMetrics();

        margin = metrics.dpToPx(5);
        rowGap = metrics.dpToPx(2);

        // On large tablets rows are 45 dp instead of 30; the header, footer and gap values are
        // passed to addChild as they are, without dp conversion.
        rowHeight = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? metrics.dpToPxVertical(45) : metrics.dpToPxVertical(30);
        headerHeight = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 65 : 50;
        footerHeight = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 50 : 40;
        tableGap = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 40 : 30;
    }

    @Override
    public void setSize(int width, int height) {
        // Only in debug mode are the metrics read again and reapplied to each sized child, so they
        // take effect without rebuilding the screen.
        if (GlobalSettings.isDebug) {
            readLayoutMetrics();
            updateChildByView(topPanel, headerHeight, 2);
            updateChildByView(tabRow, footerHeight, 2);

            levelPanel.updateChildByView(levelList, tableGap, 2);
            levelPanel.updateChildByView(levelListExtra, tableGap, 2);

            for (Object obj : rankRows) {
                TintedPanel p = (TintedPanel) obj;
                levelPanel.updateChildByView(p, rowGap, 2);
            }
            for (Object obj : optionRows) {
                TintedPanel p = (TintedPanel) obj;
                optionsPanel.updateChildByView(p, rowGap, 2);
            }
        }

        super.setSize(width, height);

        // The games-played count is read again on every layout pass.
        int count = scores.countAll();
        scoreLabel.setText(App.platform.getString(LanguageIds.gamesPlayed) + ": "+ Integer.toString(count));

        if (socialToggle != null) {
            // The caption joins the platform's version string with the high-scores title.
            socialToggle.setText(PlatformHolder.get().getVersion() + " " + App.platform.getString(LanguageIds.HIGH_SCORES));
            if (signInButton != null) {
                // The button shows sign out while online and sign in otherwise.
                String title = App.platform.getString(PlatformHolder.get().isOnline() ? LanguageIds.signOut : LanguageIds.signIn);
                signInButton.setText(title);
            }
        }
    }

    @Override
    public void onToggled(Toggleable button, boolean isSelected) {
        // Tab buttons are checked first; any other toggle is matched by identity against the level
        // buttons to find its index.
        if (button == tabButtons[0])
            showLevels();
        else if (button == tabButtons[1])
            showOptions();
        else for (int i = 0; i < levelCount; i++)
            if (levelButtons[i] == button)
                selectedIndex = i;
    }

    /**
     * Calls toggleSocialSignIn when a touch is released inside the button's bounds; other touch
     * events are ignored.
     */
    private class SignInButton extends RichTextView {
        public SignInButton(Widget parent) {
            super(parent);
        }

        @Override
        public void onTouchEvent(TouchEvent event) {
            if (event.isRelease() && containsPoint(event.getCurrentX(), event.getCurrentY()))
                toggleSocialSignIn();
        }
    }
}
