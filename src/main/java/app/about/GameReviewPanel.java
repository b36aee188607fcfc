/*
 * Shows the saved games of the selected app as a sortable table. A second view shows one game's
 * description and can step to the previous or next row, and app 33 also gets a detail text view.
 * Callers pass a ScoreRecord list to startLoad or startReview, which only store it and set mode;
 * the work happens in onHide, which builds GameEntry rows through reloadList and turns each record
 * into a StudyItem from the matching game view. Two record lists are kept: gameList for the normal
 * view and pendingList for the archive shown in review mode, and delete and archive moves edit
 * whichever one is showing. After each selection or view change, updateButtons works out which of
 * the eight bottom buttons are enabled.
 */
package app.about;

import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.LocaleTable;
import util.Log;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import messages.ProductDetails;
import app.packs.ChoiceItem;
import app.packs.ItemInfo;
import app.packs.Options;
import app.packs.Pack;
import app.packs.PackProgress;
import app.packs.ScoreRecord;
import app.packs.ShopView;
import app.packs.StudyItem;
import app.pager.ButtonRow;
import app.pager.CheckListView;
import app.pager.LayoutPanel;
import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import crossword.io.DataBuffer;
import table.Row;
import table.Table;
import table.TableView;
import app.ui2.ClickableWidget;
import app.ui2.ClickListener;
import app.ui2.RichTextView;
import app.ui2.TextValue;
import app.ui2.TintedPanel;
import app.ui2.TextLabel;
import app.ui2.Widget;

import java.util.ArrayList;
import java.util.ListIterator;

public class GameReviewPanel extends LayoutPanel {
    /**
     * Shared instance created by getInstance; later calls ignore their arguments, so attach is
     * what rebinds the store, game host and title holder.
     */
    private static GameReviewPanel instance;

    private Paint2 font;
    /**
     * Table of saved games; its selected index is used directly as an index into rows.
     */
    private ItemList listView;
    private CheckListView buttonBar;
    private LoadGameMenu frame;
    /**
     * Rows currently given to listView, built by reloadList or cut down by deleteSelected and
     * unarchiveSelected.
     */
    private GameEntry[] rows;
    /**
     * Record list handed to startLoad or startReview and used by onHide.
     */
    private ArrayList incoming;
    private ArrayList gameList;
    /**
     * Archive records; null until loaded or after attach, and that null is what makes
     * NewGameAction request the archive from the store.
     */
    private ArrayList pendingList;
    /**
     * Column level of the last reloadList: 1 for the full column set, 2 for the reduced set used
     * by reloadAfterChange.
     */
    private int lastLevel;
    private StudyItem selectedGame;
    private AppInfo profile = GameCatalog.getSelectedGame();
    private boolean pendingLoad;
    /**
     * Decides what onHide does: 1 after startLoad, 2 after startReview, any other value shows the
     * selected game's status; updateButtons enables the review button only for 3.
     */
    private int mode;
    private boolean selectActive;
    /**
     * True while the archive is shown; picks pendingList over gameList and the archive title.
     */
    private boolean reviewMode;
    /**
     * When set, the next list handled by markRowsAndRefresh is stored as pendingList instead of
     * gameList, and the flag is cleared.
     */
    private boolean reloadPending;
    private BaseGameView gameHost;
    private ShopView archiveStore;
    private LayoutPanel listPanel;
    private RichTextView detailText;
    private RichTextView statusText;
    private ButtonRow toolbar;
    /**
     * Language, region and first-run setting as of the last column check, compared by reloadList.
     */
    private String lastLanguage;
    private String lastRegion;
    private boolean lastSetting;
    /**
     * Game view used to filter columns, test which labels are enabled and, outside app 33, create
     * games.
     */
    private BaseGameView activeGameSource;

    private class ItemList extends TableView {

        public ItemList(Widget parent) {
            super(parent);
        }

        @Override
        protected void drawRow(Canvas2 g, int row, int y) {
            super.drawRow(g, row, y);
            // Outline the row of the currently selected game
            if (row > 0 && rows[row - 1].game == selectedGame) {
                int p = font.getTextHeight() / 2;
                g.drawRect(p, y + p, width - font.getTextHeight(), height - font.getTextHeight(), font);
            }
        }

        @Override
        public void handleTouch(int x, int y, int state) {
            // Touches can change the selection, so button states are worked out again after the
            // base class handles the touch.
            super.handleTouch(x, y, state);
            updateButtons();
        }

        public void markRows(GameEntry[] rows) {
            // Show the language column only when some rows differ from the current language or region
            Options prefs = new Options();
            String sysRegion = LocaleTable.regionFor(profile.appId, GameCatalog.appTitle, GameCatalog.baseUrl);
            int rowCount = rows.length;
            for (int i = 0; i < rowCount; ++i) {
                GameEntry row = rows[i];
                StudyItem s = row.game;
                if (s == null)
                    continue;
                // Rows without a book test only their key against the app title; the region is not
                // tested for them.
                if (row.record.extra == 0) {
                    prefs.soundEnabled = prefs.soundEnabled && s.getKey().equals(GameCatalog.appTitle);
                } else {
                    ProductDetails info = row.game.resolveItem();
                    if (info instanceof ChoiceItem) {
                        ChoiceItem listInfo = (ChoiceItem) row.game.resolveItem();
                        if (!listInfo.isDone()) {
                            PackProgress progress = listInfo.getChoice(row.record.extra);
                            progress.applyLocaleFilter(prefs);
                        }
                    } else {
                        prefs.soundEnabled = prefs.soundEnabled && row.game.getKey().equals(GameCatalog.appTitle);
                        prefs.vibrateEnabled = prefs.vibrateEnabled && row.game.getInfo().getLabel().equals(sysRegion);
                    }
                }
            }
            // The column stays hidden only if both flags survived. For example, one plain row
            // whose label differs from the region clears vibrateEnabled, so the column shows with
            // sort index 5 and locale tags.
            boolean showRegionColumn = !(prefs.soundEnabled && prefs.vibrateEnabled);
            setColumnVisible(LanguageIds.COLUMN_LANGUAGE, showRegionColumn);
            if (showRegionColumn) {
                int prefsLevel = prefs.vibrateEnabled ? 2 : 5;
                getColumn(LanguageIds.COLUMN_LANGUAGE).setSortIndex(prefsLevel);

                for (GameEntry row : rows) {
                    if (row.game == null)
                        continue;
                    ProductDetails info = row.game.resolveItem();
                    // Plain items show their locale tag when regions differ and their title
                    // otherwise; choice items show the progress code when regions match or the
                    // item is done, else the progress locale tag.
                    if (info == null || !(info instanceof ChoiceItem)) {
                        if (!prefs.vibrateEnabled)
                            row.onValue(LanguageIds.COLUMN_LANGUAGE, row.game.getInfo().getLocaleTag());
                        else
                            row.onValue(LanguageIds.COLUMN_LANGUAGE, row.game.getInfo().getTitle());
                    } else {
                        ChoiceItem multi = (ChoiceItem) row.game.resolveItem();
                        PackProgress progress = multi.getChoice(row.record.extra);
                        if (prefs.vibrateEnabled || multi.isDone()) {
                            row.onValue(LanguageIds.COLUMN_LANGUAGE, progress.getCode());
                        } else
                            row.onValue(LanguageIds.COLUMN_LANGUAGE, progress.localeTag());
                    }
                }
            }
        }

    }

    /**
     * Result of splitRows: the records to act on, plus the records and rows that stay, kept in
     * step so the stored list and rows still match.
     */
    private class SplitResult {
        ArrayList chosen, keptRecords, keptRows;

        SplitResult() {
            chosen = new ArrayList();
            keptRecords = new ArrayList();
            keptRows = new ArrayList();
        }
    }

    /**
     * One table row for a record and the StudyItem built from it; the game is null when its host
     * was missing or building it failed.
     */
    private class GameEntry extends Row {

        ScoreRecord record;
        StudyItem game;

        public GameEntry(ScoreRecord record, StudyItem game) {
            super(listView);
            // Type "AA" is shown as "PB"; other labels appear unchanged.
            String cid = record.label.equals("AA") ? "PB" : record.label;
            onValue(LanguageIds.COLUMN_TYPE, cid);
            // Only records with a book (extra > 0) and a game get a clue title. Unavailable
            // entries show the unavailable text but are sorted by "ZZZ" instead of that text.
            if (game != null && record.extra > 0) {
                ProductDetails info = Pack.findClue(record.label, record.extra);
                if (info != null) {
                    String str = info.getExtendedName();
                    onValue(LanguageIds.COLUMN_TITLE, str);
                } else
                    onValueWithData(LanguageIds.COLUMN_TITLE, App.platform.getString(LanguageIds.TEXT_UNAVAILABLE), "ZZZ");
            } else
                onValueWithData(LanguageIds.COLUMN_TITLE, game == null ? App.platform.getString(LanguageIds.TEXT_UNAVAILABLE) : "", "ZZZ");

            // The number column shows count + 1 for book records and the rank otherwise, and
            // always sorts by rank; e.g. extra 4, count 2, rank 9 shows "3" but sorts as 9. "QZ"
            // records get an empty cell, except in app 31, which has no number column.
            if (!record.label.equals("QZ"))
                onValueWithData(10000,
                        Integer.valueOf(record.extra > 0 ? record.count + 1 : record.rank).toString(), record.rank);
            else if (profile.appId != 31)
                onValueWithData(10000, "", record.rank);

            // The game fills in its own remaining columns for this row.
            if (game != null)
                game.fillReport(this);

            this.record = record;
            this.game = game;
        }

    }

    /**
     * Builds the game straight from the record's rank, book id and count without reading stored
     * data; reloadList uses it for records with extra of 2000000 or more.
     */
    private StudyItem createGameFile(BaseGameView gameSource, ScoreRecord record) {
        ItemInfo handle = gameSource.createState();
        StudyItem game = gameSource.createGame(handle);
        game.setLevel(record.rank);
        game.setBookId(record.extra);
        game.setPages(record.count);
        Log.log(game);
        return game;
    }

    /**
     * Builds the status view in listPanel: the previous/next toolbar, a gray line, the large-font
     * status text and another gray line.
     */
    private void buildHeader(ScreenMetrics metrics) {
        listPanel = new LayoutPanel(getParent(), true);

        // Order matters: updateNavigation treats toolbar child 0 as previous and child 1 as next.
        final ArrayList btnList = new ArrayList(2);
        btnList.add(new TextValue(LanguageIds.BUTTON_PREVIOUS, null, new NavigateAction(false)));
        btnList.add(new TextValue(LanguageIds.BUTTON_NEXT, null, new NavigateAction(true)));
        toolbar = new ButtonRow(listPanel, btnList);
        toolbar.setFillColor(Colors.white);
        toolbar.setChildrenFocusable(true);
        toolbar.setGapUnit(10);
        listPanel.addChild(toolbar, metrics.getTopPanelHeight(), 2);

        Widget line = new TintedPanel(listPanel);
        line.setFillColor(Colors.lightGray);
        listPanel.addChild(line, 1, 2);

        statusText = new RichTextView(this);
        statusText.setAutoSize(false);
        statusText.setLargeFont(true);
        listPanel.addChild(statusText, 100, 1);

        line = new TintedPanel(listPanel);
        line.setFillColor(Colors.lightGray);
        listPanel.addChild(line, 1, 2);
    }

    /**
     * Only app 33 creates the detail view; other methods check detailText for null, but showDetail
     * needs it to exist.
     */
    private void initDetail() {
        detailText = new RichTextView(getParent());
        detailText.setAutoSize(false);
        detailText.setVisible2(false);
    }

    /**
     * Returns the shared panel; the arguments are used only by the first call.
     */
    public static GameReviewPanel getInstance(Widget parent, ShopView archiveStore,
                                             BaseGameView session) {
        if (instance == null)
            instance = new GameReviewPanel(parent, archiveStore, session);
        return instance;
    }

    private GameReviewPanel(Widget parent, ShopView archiveStore, BaseGameView gameSource) {
        super(parent, true);
        final ScreenMetrics metrics = App.platform.getScreenMetrics();

        // The parent must be a LoadGameMenu, or the cast throws ClassCastException; the menu
        // receives the title and active-state changes.
        frame = (LoadGameMenu)parent;

        // Stroke paint, 3 dp wide, used by ItemList to outline the selected game's row.
        font = App.platform.createStyle();
        font.setColor(Colors.darkBlue);
        font.setStyle(PaintStyle.STROKE);
        font.setStrokeWidth(metrics.dpToPx(3));

        listView = new ItemList(this);
        this.archiveStore = archiveStore;
        this.activeGameSource = gameSource;
        addChild(listView, 100, 1);

        buildHeader(metrics);
        if (GameCatalog.getSelectedGame().appId == 33)
            initDetail();
        lastLanguage = LanguageManager.getInstance().getCurrentLanguage();
        lastRegion = GameCatalog.baseUrl;
        lastSetting = GameCatalog.firstRun;

        // ids, icons and listeners are parallel arrays, and position i is button index i in
        // updateButtons: 0 play, 1 delete, 2 list, 3 info, 4 show archive, 5 archive, 6 unarchive,
        // 7 review. Positions 5 and 6 share UnarchiveAction, whose direction depends on
        // reviewMode.
        final int[] ids = new int[] {LanguageIds.BUTTON_PLAY, LanguageIds.BUTTON_DELETE, LanguageIds.BUTTON_LIST, LanguageIds.BUTTON_INFO,
                LanguageIds.BUTTON_SHOW_ARCHIVE, LanguageIds.BUTTON_ARCHIVE, LanguageIds.BUTTON_UNARCHIVE, LanguageIds.BUTTON_REVIEW};
        final String[] icons = new String[] {"game/load_game.png", "base/trash.png",
                "game/list.png", "base/info.png", "game/archive_show.png",
                "game/archive_in.png", "game/archive_out.png", "base/info.png"};
        final ClickListener[] listeners =
                new ClickListener[] {new PlayAction(), new DeleteAction(),
                        new RemoveAction(), new SelectAction(), new NewGameAction(),
                        new UnarchiveAction(), new UnarchiveAction(), new ReviewAction()};

        // The button bar is created with the menu as parent but is added here below the other
        // views.
        buttonBar = new CheckListView(parent, ids, icons, listeners);

        addChild(listPanel, 100, 1);
        if (detailText != null)
            addChild(detailText, 100, 1);
        addChild(buttonBar, 2 * metrics.getTopPanelHeight(), 2);
    }

    public boolean isSelecting() {
        return selectActive;
    }

    /**
     * Leaves the archive: reloads gameList at the full column level and restores the games title.
     */
    public void exitReviewMode() {
        reviewMode = false;
        reloadList(gameList, 1);
        frame.setTitleStyle(LanguageIds.TITLE_GAMES);
        updateButtons();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public boolean isPanelVisible() {
        return listPanel.isVisible();
    }

    public boolean isDetailVisible() {
        return detailText != null && detailText.isVisible();
    }

    /**
     * Opens the selected game through the store when it is not the one already loaded, then
     * switches to the game host if the conditions below hold.
     */
    private class PlayAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            final int selectedIndex = listView.getSelectedIndex();
            final AppInfo currentApp = GameCatalog.getCurrentGame();

            if (selectedIndex != -1 && rows[selectedIndex].game != selectedGame) {
                // Entry type is 0 outside review mode; in review mode it is 2 for a finished game
                // and 1 otherwise.
                final int entryType =
                        !reviewMode ? 0 :
                                rows[selectedIndex].game.isFinished() ? 2
                                        : 1;
                archiveStore.openGame(GameCatalog.getSelectedGame().domainName,
                        rows[selectedIndex].record.label, null, rows[selectedIndex].record.rank,
                        rows[selectedIndex].record.extra, entryType);
            }

            // Switches screens when nothing is selected, or when the record is not another app's
            // game and is not a "QZ" record for a game other than selectedGame; otherwise the
            // current screen stays.
            if (selectedIndex == -1 || !activeGameSource.isOtherAppGame(currentApp, rows[selectedIndex].record) &&
                    !(rows[selectedIndex].record.label.equals("QZ") &&
                            rows[selectedIndex].game != selectedGame)) {
                ScreenHolder.screens.switchView(gameHost);
            }
        }

    }

    private class DeleteAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            // Deletion runs only after the user answers YES.
            ScreenHolder.screens.showMessageDialog(App.platform.getString(LanguageIds.CONFIRM_DELETE), new ChoiceListener() {
                @Override
                public void onChoice(PromoChoice result) {
                    if (result == PromoChoice.YES)
                        deleteSelected();
                }
            });
        }
    }

    /**
     * Returns to the table and scrolls back to the row that was selected.
     */
    private class RemoveAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget caller) {
            final int selected = listView.getSelectedIndex();
            showListMode();
            if (selected != -1)
                listView.scrollToRow(selected);
        }
    }

    private class NewGameAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget caller) {
            // If the archive was never fetched, reloadPending sends the next list into
            // pendingList; the store is asked for the archive and onHide runs at once, so the
            // current mode's handler processes incoming.
            pendingLoad = false;

            if (pendingList == null) {
                reloadPending = true;
                archiveStore.requestArchive(GameCatalog.getSelectedGame().domainName, null, false, true);
                GameReviewPanel.this.onHide();
            } else
                reloadList(pendingList, 1);

            // Review mode and the archive title are set even while the archive is still being
            // requested.
            reviewMode = true;
            frame.setTitleStyle(LanguageIds.TITLE_ARCHIVE);
            updateButtons();
        }

    }

    private class UnarchiveAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget caller) {
            unarchiveSelected();
        }

    }

    /**
     * Reopens selectedGame in the store by name, effective level and book id with entry type 0;
     * its button is enabled only in mode 3 with a valid selectedGame.
     */
    private class ReviewAction implements ClickListener {
        @Override
        public void onClick(ClickableWidget controller) {
            System.out.println("Reviewing Answers");

            archiveStore
                    .openGame(GameCatalog.getSelectedGame().domainName,
                            selectedGame.getInfo().getName(), null, selectedGame.getEffectiveLevel(),
                            selectedGame.getBookId(), 0);
        }
    }

    private class SelectAction implements ClickListener {

        @Override
        public void onClick(ClickableWidget caller) {
            // Shows the selected row's description in the status view with navigation, then
            // narrows the table selection to that single row.
            final int selectedIndex = listView.getSelectedIndex();
            if (selectedIndex != -1) {
                final GameEntry curRow = rows[selectedIndex];
                final String state = curRow.game.describe(curRow.record.rank);
                applyStatus(rows, state, LanguageIds.TITLE_GAME_INFO, selectedIndex);
                selectActive = true;

                listView.clearSelection();
                listView.select(selectedIndex);
                ScreenHolder.screens.requestRender();
            }
        }

    }

    /**
     * Steps to the neighbouring row. There is no bounds check here; it relies on updateNavigation
     * disabling previous at row 0 and next at the last row.
     */
    private class NavigateAction implements ClickListener {

        boolean forward;

        NavigateAction(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void onClick(ClickableWidget caller) {
            final int selectedIndex = listView.getSelectedIndex();
            final int newSel = selectedIndex + (forward ? 1 : -1);
            String value;
            final GameEntry[] currentList = rows;
            final GameEntry curRow = rows[newSel];

            // Rows without a game show the game label, the record's rank and a bold unavailable
            // text, in the markup used by the status text.
            if (curRow.game != null)
                value = curRow.game.describe(curRow.record.rank);
            else
                value =
                        App.platform.getString(LanguageIds.LABEL_GAME) +
                                " " + curRow.record.rank + ": <B>" +
                                App.platform.getString(LanguageIds.TEXT_UNAVAILABLE) + "</B>";

            if (selectedIndex >= 0)
                listView.deselect(selectedIndex);
            listView.select(newSel);
            statusText.setText(value);
            updateNavigation(currentList, newSel);
            updateButtons();
        }

    }

    /**
     * Removes the chosen records from the list currently shown, asks the store to recover them
     * with the review flag, and in the normal list also unregisters them from BaseGameView.
     */
    private void deleteSelected() {
        final SplitResult split = splitRows(true);

        if (split == null)
            return;

        if (reviewMode)
            pendingList = split.keptRecords;
        else
            gameList = split.keptRecords;

        archiveStore.recoverGames(GameCatalog.getSelectedGame().domainName,
                null, split.chosen, reviewMode, false);

        if (!reviewMode)
            BaseGameView.unregisterGames(split.chosen);

        // The table is refreshed from the kept rows without reloadList, so the existing GameEntry
        // objects and games are reused.
        rows = (GameEntry[])split.keptRows.toArray(new GameEntry[0]);
        listView.setSections(rows);

        // In the archive, marks the next incoming list for pendingList.
        reloadPending = reviewMode;
        showListMode();
    }

    /**
     * Switches from the table to the status view and hides the detail view. A null list hides the
     * toolbar and skips navigation, which is how showSelectedStatus uses it.
     */
    private void applyStatus(Row[] currentList, String state, int title, int newSel) {
        frame.setTitleStyle(title);
        listView.setVisible2(false);
        listPanel.setVisible2(true);

        if (detailText != null) {
            detailText.setVisible2(false);
            frame.setActive(false);
        }
        toolbar.setVisible2(currentList != null);
        statusText.setText(state);

        if (currentList != null)
            updateNavigation(currentList, newSel);
        updateButtons();
        ScreenHolder.screens.requestRender();
    }

    /**
     * A row is chosen when it is selected, not flagged and has no book (extra 0); with allowBook
     * false in review mode, finished games also stay. Returns null when nothing qualifies, so
     * callers make no store call.
     */
    private SplitResult splitRows(boolean allowBook) {
        final SplitResult split = new SplitResult();
        StudyItem game;
        ScoreRecord curRecord;

        for (int i = 0; i < rows.length; ++i) {
            game = rows[i].game;
            curRecord = rows[i].record;

            if (listView.isSelected(i) && !curRecord.flagged && curRecord.extra == 0 &&
                    (allowBook || !reviewMode || game == null || !game.isFinished())) {
                split.chosen.add(rows[i].record);
            } else {
                split.keptRecords.add(rows[i].record);
                split.keptRows.add(rows[i]);
            }
        }
        if (split.chosen.size() <= 0)
            return null;

        return split;
    }

    /**
     * Only stores the list and game; mode 2 makes the next onHide call reloadAfterChange.
     */
    public void startReview(ArrayList currentList, StudyItem game) {
        selectedGame = game;
        incoming = currentList;
        mode = 2;
    }

    /**
     * Rebinds to a new store, game host and title holder and resets the archive state, so the
     * archive is requested again the next time it is shown.
     */
    public void attach(ShopView archiveStore, BaseGameView session, LoadGameMenu titleHolder) {
        this.archiveStore = archiveStore;
        this.gameHost = session;
        pendingList = null;
        reviewMode = false;
        reloadPending = false;
        selectActive = false;
        frame = titleHolder;
    }

    @Override
    public void onHide() {
        // Mode 1 comes from startLoad and mode 2 from startReview; any other mode shows the
        // selected game's status, which needs selectedGame to be non-null.
        if (mode == 1) {
            markRowsAndRefresh();
        } else if (mode == 2) {
            reloadAfterChange();
        } else {
            showSelectedStatus();
        }
    }

    /**
     * Stores incoming as the archive or the game list depending on reloadPending and rebuilds the
     * rows at level 1. Then it either opens the status view on the selected game when pendingLoad
     * is set, or shows the table.
     */
    private void markRowsAndRefresh() {
        final ArrayList currentList = incoming;

        if (reloadPending) {
            pendingList = incoming;
            reloadPending = false;
        } else
            gameList = incoming;

        reloadList(currentList, 1);

        if (listView.getSections() != null) {
            if (pendingLoad) {
                final int selectedIndex = findSelectedIndex();
                if (selectedIndex != -1)
                    listView.select(selectedIndex);
                final String state =
                        selectedGame == null ? "" : selectedGame.describe(selectedGame.getEffectiveLevel());
                // The navigation index is the found row; 0 when the game is missing from a
                // non-empty list; -1 for an empty list, which disables both arrows. For example, 5
                // rows without selectedGame give previous off and next on.
                applyStatus(rows, state, LanguageIds.TITLE_GAME_INFO, (selectedIndex != -1 || currentList.size() <= 0) ?
                        selectedIndex : 0);
                updateButtons();
            } else
                showListMode();
        }
    }

    /**
     * Finds the row holding selectedGame by reference; -1 when selectedGame is null or not
     * present.
     */
    private int findSelectedIndex() {
        int selectedIndex = -1;

        if (selectedGame != null) {
            for (int i = 0; i < rows.length; ++i)
                if (rows[i].game == selectedGame) {
                    selectedIndex = i;
                    break;
                }
        }
        return selectedIndex;
    }

    /**
     * In app 33 the current screen, which must be a BaseGameView, supplies the game view for the
     * label; other apps always use activeGameSource.
     */
    private BaseGameView resolveGameHost(String appCode) {
        return GameCatalog.getSelectedGame().appId == 33 ?
                ((BaseGameView)ScreenHolder.screens.getCurrentScreen())
                        .findGameView(appCode) :
                activeGameSource;
    }

    /**
     * True when any record has a book; decides whether the title column is shown.
     */
    private boolean anyPositiveCount(ArrayList list) {
        for (ListIterator it = list.listIterator(); it.hasNext(); )
            if (((ScoreRecord)it.next()).extra > 0)
                return true;
        return false;
    }

    /**
     * Builds the columns from the app profile flags, lets activeGameSource choose which to keep
     * through filterIds, and installs a new Table; reloadList calls it only while listView has no
     * sections.
     */
    private void buildMenu(int level) {
        final ArrayList columns = new ArrayList();

        if (profile.isFeatured())
            TableView.addColumn(columns, LanguageIds.COLUMN_TYPE, Align.LEFT, null, 0);

        if (AppTypes.isLimitedType(profile.appId))
            TableView.addColumn(columns, LanguageIds.COLUMN_TITLE, Align.LEFT, null, 0);

        // App 31 gets no number, language or size columns.
        if (profile.appId != 31) {
            TableView.addColumn(columns, 10000, Align.RIGHT, "#", 0);
            TableView.addColumn(columns, LanguageIds.COLUMN_LANGUAGE, Align.LEFT, null, 2);
            TableView.addColumn(columns, LanguageIds.SIZE, Align.RIGHT, null, 1);
        }
        TableView.addColumn(columns, LanguageIds.CREATED, Align.LEFT, null, 0);
        TableView.addColumn(columns, LanguageIds.LAST_PLAYED, Align.RIGHT, null, 0);
        TableView.addColumn(columns, LanguageIds.PERCENT_DONE, Align.RIGHT, null, 0);

        if (profile.freeEnabled)
            TableView.addColumn(columns, LanguageIds.REMAINING, Align.RIGHT, null, 0);
        if (!AppTypes.isCategoryType(profile.appId) && !profile.isFeatured()) {
            if (profile.appId != 31)
                TableView.addColumn(columns, LanguageIds.COLUMN_AUTHOR, Align.LEFT, null, 0);
        } else {
            TableView.addColumn(columns, LanguageIds.COLUMN_CATEGORY, Align.LEFT, null, 0);
            TableView.addColumn(columns, LanguageIds.COLUMN_AUTHOR, Align.LEFT, null, 0);
            TableView.addColumn(columns, LanguageIds.levelLabel, Align.RIGHT, null, 0);
        }
        // Column ids passed to filterIds together with the columns actually built.
        final int[] headers =
                new int[] {LanguageIds.COLUMN_AUTHOR, LanguageIds.COLUMN_CATEGORY, LanguageIds.levelLabel, LanguageIds.PERCENT_DONE,
                        LanguageIds.REMAINING, LanguageIds.SIZE, LanguageIds.COLUMN_LANGUAGE,
                        LanguageIds.LAST_PLAYED, LanguageIds.COLUMN_TYPE, LanguageIds.CREATED};
        int[] indexes = activeGameSource.filterIds(columns, headers);
        final Table newTable = new Table(columns);
        newTable.selectColumns(indexes);
        listView.setDataSource(newTable);
        applyMenuState(level);
    }

    private void applyMenuState(int level) {
        final int[] cols =
                new int[] {LanguageIds.COLUMN_TYPE, LanguageIds.COLUMN_TITLE, LanguageIds.COLUMN_LANGUAGE, LanguageIds.SIZE,
                        LanguageIds.COLUMN_CATEGORY, LanguageIds.levelLabel, LanguageIds.COLUMN_AUTHOR};
        // Level 1 shows these columns and focuses the created column; other levels hide them and
        // focus the number column, or the title column in app 31.
        listView.setColumnsVisible(cols, level == 1);

        if (level != 1)
            listView.setFocusedColumn(
                    profile.appId == 31 ? LanguageIds.COLUMN_TITLE :
                    10000,
                    true);
        else
            listView.setFocusedColumn(LanguageIds.CREATED, false);
    }

    private ArrayList concatLists(ArrayList listA, ArrayList listB) {
        // A list that was never loaded stays null, so it is later fetched whole instead of holding
        // only the moved records.
        if (listA == null)
            return null;
        final ArrayList newList = new ArrayList(listA);
        newList.addAll(listB);
        return newList;
    }

    public void setPendingLoad(boolean newValue) {
        pendingLoad = newValue;
    }

    private void reloadList(ArrayList currentList, int level) {
        boolean rebuild = listView.getSections() == null;

        // Rebuild the columns when the table is new or the language, region or level changed
        if (rebuild ||
                !LanguageManager.getInstance().getCurrentLanguage().equals(lastLanguage) ||
                !lastRegion.equals(GameCatalog.baseUrl) ||
                lastLevel != level || lastSetting != GameCatalog.firstRun) {
            // Only a new table builds columns and only a level change reapplies visibility; a
            // changed language, region or setting just updates the cached values.
            if (rebuild)
                buildMenu(level);
            else if (lastLevel != level)
                applyMenuState(level);
            lastLevel = level;
            lastLanguage = LanguageManager.getInstance().getCurrentLanguage();
            lastRegion = GameCatalog.baseUrl;
            lastSetting = GameCatalog.firstRun;
        }

        rows = null;
        if (currentList != null) {
            // The title column is shown only when some record has a book.
            listView.setColumnVisible(LanguageIds.COLUMN_TITLE, anyPositiveCount(currentList));

            final ArrayList newRows = new ArrayList();
            ScoreRecord record;
            StudyItem game;
            int i = 0;
            BaseGameView gameSource;

            while (i < currentList.size()) {
                record = (ScoreRecord)currentList.get(i);

                // Records whose label is disabled produce no row at all.
                if (activeGameSource.isGameEnabled(record.label)) {
                    // A record whose rank equals the selected game's effective level reuses that
                    // StudyItem instead of building a new one.
                    if (selectedGame != null && record.rank == selectedGame.getEffectiveLevel()) {
                        game = selectedGame;
                    } else {
                        try {
                            gameSource = resolveGameHost(record.label);

                            if (gameSource != null) {
                                // Records with extra of 2000000 or more come from the record
                                // alone; flagged records start a new game in state 5; all others
                                // restore a game in state 4.
                                if (record.extra >= 2000000)
                                    game = createGameFile(gameSource, record);
                                else if (record.flagged) {
                                    ItemInfo itemInfo = gameSource.getAppSession().createNewGame();
                                    itemInfo.setState(5);
                                    game = gameSource.createGame(itemInfo);
                                    game.setBookId(record.extra);
                                } else {
                                    final ItemInfo itemInfo = gameSource.createState();
                                    itemInfo.setState(4);
                                    DataBuffer buffer;
                                    // Data comes from the first primary item, and the same buffer
                                    // object is passed to readCore after readInfo. Without data,
                                    // the game gets the app title, retry count and region instead.
                                    if (record.primaryItems != null && record.primaryItems[0].data != null) {
                                        buffer = new DataBuffer(record.primaryItems[0].data);
                                        itemInfo.readInfo(buffer);
                                    } else {
                                        buffer = null;
                                        itemInfo.setTitle(GameCatalog.appTitle);
                                        itemInfo.setNumberAndLabel(GameCatalog.retryCount, GameCatalog.baseUrl);
                                    }

                                    game = gameSource.createGame(itemInfo);
                                    game.setBookId(record.extra);
                                    game.setPages(record.count);

                                    if (buffer != null)
                                        game.readCore(buffer);

                                    // Optional secondary item data is read into the game's full
                                    // state.
                                    if (record.secondaryItems != null && record.secondaryItems[0].data != null) {
                                        DataBuffer extraBuffer = new DataBuffer(record.secondaryItems[0].data);
                                        game.readFull(extraBuffer);
                                    }
                                }

                                game.setLevel(record.rank);
                            } else
                                game = null;
                        } catch (Exception e) {
                            System.out.println("Game File with id " + record.rank + " is invalid");
                            game = null;
                        }
                    }
                    newRows.add(new GameEntry(record, game));
                }
                i++;
            }
            rows = (GameEntry[])newRows.toArray(new GameEntry[0]);
        } else
            rows = new GameEntry[0];

        // The language column is decided from the new rows before they are installed and sorted.
        listView.markRows(rows);
        listView.setSections(rows);
        listView.sortSections();
    }

    /**
     * Only stores the list and game; mode 1 makes the next onHide call markRowsAndRefresh.
     */
    public void startLoad(ArrayList currentList, StudyItem game) {
        selectedGame = game;
        incoming = currentList;
        mode = 1;
    }

    /**
     * Previous is enabled unless at row 0 or -1, next unless at the last row or -1; e.g. with 3
     * rows, newSel 2 leaves previous on and next off.
     */
    private void updateNavigation(Row[] currentList, int newSel) {
        if (toolbar != null) {
            final TextLabel[] buttons = toolbar.getChildren();
            buttons[0].setEnabled(newSel != -1 && newSel != 0);
            buttons[1].setEnabled(newSel != -1 && newSel != currentList.length - 1);
        }
    }

    public void updateButtons() {
        final int selectedIndex2 = listView.getSelectedIndex();
        // Play needs a selected row that has a game.
        final boolean hasGame = selectedIndex2 != -1 && rows[selectedIndex2].game != null;
        buttonBar.setEnabled(0, hasGame);

        StudyItem game;
        boolean canDelete;
        // Delete is allowed outright when the selected game is not selectedGame, is not a leveled
        // game with a book, and canUseGame is false. Otherwise it is allowed only when other rows
        // are also selected and the selected row's game exists without a book.
        if (selectedIndex2 == -1 || (game = rows[selectedIndex2].game) == selectedGame ||
                game != null && game.getEffectiveLevel() != -1 && rows[selectedIndex2].game.hasBook() ||
                canUseGame(selectedIndex2)) {
            if (listView.hasOtherSelected()) {
                final StudyItem selected = rows[selectedIndex2].game;
                canDelete = selected != null && !selected.hasBook();
            } else
                canDelete = false;
        } else
            canDelete = true;
        buttonBar.setEnabled(1, canDelete);

        StudyItem listed;
        // Info needs the table view and a selected game with a level; list needs the status view
        // and a mode other than 3.
        final boolean enableList = !isPanelVisible() && selectedIndex2 != -1 &&
                (listed = rows[selectedIndex2].game) != null && listed.getEffectiveLevel() != -1;
        buttonBar.setEnabled(2, isPanelVisible() && mode != 3);
        buttonBar.setEnabled(3, enableList);
        // Show archive works only from the normal table and never in app 31; archive needs
        // canDelete in the normal table, and unarchive needs canDelete in the archive table plus
        // enableUnarchive.
        buttonBar.setEnabled(4, !reviewMode && !isPanelVisible() &&
                profile.appId != 31);
        buttonBar.setEnabled(5, canDelete && !isPanelVisible() && !reviewMode);
        // Unarchive is blocked only for a single selection where no row is selected or the
        // selected game is finished.
        final boolean enableUnarchive = !(!listView.hasOtherSelected() &&
                (selectedIndex2 == -1 || rows[selectedIndex2].game != null && rows[selectedIndex2].game.isFinished()));
        buttonBar.setEnabled(6, canDelete && !isPanelVisible() && reviewMode &&
                enableUnarchive);
        buttonBar.setEnabled(7, mode == 3 && selectedGame.isValid());

        // The bar is hidden when no button is enabled.
        int count = buttonBar.countEnabled();
        buttonBar.setVisible2(count > 0);
        // the bar spreads the enabled buttons over its width when it is sized
        ScreenHolder.screens.refreshLayout();
    }

    /**
     * From the archive, the chosen records go into gameList and are registered; from the game
     * list, they go into pendingList and are unregistered. The store receives the same move with
     * !reviewMode.
     */
    private void unarchiveSelected() {
        final SplitResult split = splitRows(false);

        if (split == null)
            return;

        if (reviewMode) {
            pendingList = split.keptRecords;
            gameList = concatLists(gameList, split.chosen);
        } else {
            gameList = split.keptRecords;
            pendingList = concatLists(pendingList, split.chosen);
        }
        archiveStore.moveGames(GameCatalog.getSelectedGame().domainName,
                null, split.chosen, !reviewMode);

        if (reviewMode)
            BaseGameView.registerGames(split.chosen);
        else
            BaseGameView.unregisterGames(split.chosen);

        rows = (GameEntry[])split.keptRows.toArray(new GameEntry[0]);
        listView.setSections(rows);
        updateButtons();
    }

    /**
     * In app 33 the current screen reports whether the record is locked, and true blocks outright
     * deletion in updateButtons; other apps always get false.
     */
    private boolean canUseGame(int selectedIndex) {
        return GameCatalog.getSelectedGame().appId == 33 ?
                ((BaseGameView)ScreenHolder.screens.getCurrentScreen())
                        .isGameLocked(rows[selectedIndex].record) :
                false;
    }

    /**
     * Returns to the table with the title for the current list, clears selectActive and, for app
     * 33, hides the detail view and reactivates the frame.
     */
    public void showListMode() {
        frame.setTitleStyle(this.reviewMode ? LanguageIds.TITLE_ARCHIVE : LanguageIds.TITLE_GAMES);
        listView.setVisible2(true);
        listPanel.setVisible2(false);
        this.selectActive = false;

        if (detailText != null) {
            detailText.setVisible2(false);
            frame.setActive(true);
        }
        updateButtons();
        ScreenHolder.screens.requestRender();
    }

    /**
     * Needs detailText, so only app 33 can call it; hides the table and button bar and shows the
     * current screen's title, and that screen must be a BaseGameView.
     */
    public void showDetail() {
        listView.setVisible2(false);
        buttonBar.setVisible2(false);
        detailText.setVisible2(true);
        frame.setActive(false);
        frame.setTitleStyle(LanguageIds.TITLE_DETAILS);
        final String info = ((BaseGameView) ScreenHolder.screens.getCurrentScreen()).getTitle();

        detailText.setText(info);
        ScreenHolder.screens.requestRender();
    }

    /**
     * Mode 2 handler: hides the status view, makes sure the table is visible and reloads incoming
     * at level 2 without storing it as gameList or pendingList.
     */
    public void reloadAfterChange() {
        listPanel.setVisible2(false);

        if (!listView.isVisible()) {
            showListMode();
        }
        boolean forceMenu = listView.getSections() == null;
        reloadList(incoming, 2);
        // On the first build, the type column becomes the focused column.
        if (forceMenu)
            listView.setFocusedColumn(LanguageIds.COLUMN_TYPE, true);

        listView.sortSections();
        updateButtons();
    }

    /**
     * Status view without navigation for selectedGame, which must be non-null.
     */
    private void showSelectedStatus() {
        final String state;

        state = selectedGame.describe(selectedGame.getEffectiveLevel());
        applyStatus(null, state, LanguageIds.TITLE_GAME_INFO, 0);
    }
}
