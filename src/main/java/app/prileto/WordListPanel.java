package app.prileto;

import app.ads.Colors;
import app.codes.ExtraCodesQ;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.listview.ConstraintMode;
import app.listview.ItemListView;
import app.listview.ListItem;
import app.listview.PreferencesScreen;
import app.listview.SavedWord;
import app.listview.SearchCriteria;
import app.listview.SelectionListener;
import app.listview.ViewMode;
import app.listview.WordEntry;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui2.SelectionGroup;
import app.ui2.TintedPanel;
import app.ui2.ToggleButton;
import app.ui2.ToggleStateListener;
import app.ui2.Toggleable;
import app.ui2.Widget;
import app.wiki.WikiPage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List of found items with profession and nationality filters
 *
 */
public class WordListPanel extends KeyboardScreen
            implements ToggleStateListener, ListListener {
    /** Category of the current search */
    private int mode;
    /** Panel for filter buttons */
    private ButtonRow listView;
    /** Toggle button for the profession filter */
    private ToggleButton professionFilter;
    /** Toggle button for the nationality filter */
    private ToggleButton nationalityFilter;
    /** Selection toggle group for filter buttons */
    private SelectionGroup filterGroup;
    /** Current profession filter */
    private String professionValue;
    /** Current nationality filter */
    private String nationalityValue;
    /** Whether going back clears the nationality filter first */
    private boolean clearSecondFilter;
    /** Scrollable list of answers */
    private SelectionHandler resultsList;
    /** Panel for separation of button row and selection list */
    private TintedPanel panel;
    /** Layout holding the screen content */
    private LayoutPanel layout;
    /** Wiki page browser */
    private WikiPage wikiPage;
    /** Current list of all items */
    private ArrayList allItems;
    /** Settings panel for app */
    private SettingsPanel settingsPanel;
    /** Listener for action when clue or word is selected */
    private SelectionListener listener;
    /** Word search partially or fully specified */
    private SavedWord savedWord;
    /** Search provider */
    private ResultsView callback;

    /**
     * Create a word list
     * @param parent Parent application
     * @param panel  Settings panel for word list
     * @param listener Listener for action when clue or word is selected
     */
    public WordListPanel(BaseScreen parent,
            SettingsPanel panel, SelectionListener listener) {
        super("ThingList", parent);
        settingsPanel = panel;
        this.listener = listener;
        allItems = new ArrayList();
        titleLabel.setAllowSplit(true);
    }

    /**
     * Create the wiki page dialog
     */
    private void createDialog() {
        // Created on the first search and reused afterwards.
        wikiPage = WikiPage.getInstance(this);
    }

    /**
     * Show the items matching the current filters
     */
    private void applyFilters() {
        // Rebuilt from allItems on every call, so order follows the loaded list. A null filter
        // matches everything, and both filters must match when set. Profession is matched against
        // primary text, nationality against secondary text.
        resultsList.getEntryList().clear();
        for (int c = 0; c < allItems.size(); c++) {
            ListItem node = (ListItem) allItems.get(c);
            if (professionValue != null && 
                    !professionValue.equals(node.getPrimaryText())) {
                continue;
            }
            if (nationalityValue != null &&
                    !nationalityValue.equals(node.getSecondaryText())) {
                continue;
            }
            resultsList.getEntryList().add(node);
        }
        resultsList.setDisplayMode(ConstraintMode.TWOSTRING);
        resultsList.refreshRows();
    }

    /**
     * Update title according to search options
     */
    private void updateTitle() {
        // Example: clue C with nationality N and profession P gives "C (N P)", and with only P
        // gives "C (P)". With neither, the full saved word text is used.
        StringBuffer title = new StringBuffer();
        if (professionValue == null && nationalityValue == null) {
            title.append(savedWord.toString());
        } else {
            title.append(savedWord.getClue());
        }
        if (nationalityValue != null) {
            title.append(" (");
            title.append(nationalityValue);
            title.append(professionValue != null ? " " : ")");
        }
        if (professionValue != null) {
            title.append(nationalityValue != null ? "" : " (");
            title.append(professionValue);
            title.append(")");
        }
        setTitle(title.toString());
    }

    /**
     * Handle list loaded event
     * @param result Array of items loaded
     */
    @Override
    public final void onListLoaded(ArrayList result) {
        // A new result clears both filters.
        allItems = result;
        professionValue = null;
        nationalityValue = null;
        // Choose the display mode by category and list size
        if (mode == 2 && result.size() > 20) {
            resultsList.setDisplayMode(ConstraintMode.ONESTRING);
            filterGroup.setSelected(professionFilter);
            buildUniqueItems(true);
        } else {
            resultsList.setDisplayMode(mode == 1 ? 
                    ConstraintMode.ONESTRING : ConstraintMode.TWOSTRING);
            filterGroup.setSelected(null);
            resultsList.getEntryList().clear();
            resultsList.getEntryList().addAll(result);
        }
        resultsList.refreshRows();
        ScreenHolder.screens.refreshLayout();
    }

    @Override
    protected void goBack2() {
        // Back undoes filters one at a time and leaves the screen only when none is set.
        if (professionValue == null && nationalityValue == null) {
            // Show previous screen if no back-filtering
            super.goBack2();
        } else if (professionValue != null && nationalityValue != null) {
            // clearSecondFilter marks which filter was chosen last, so that one is cleared first.
            if (clearSecondFilter) {
                nationalityValue = null;
            } else {
                professionValue = null;
            }
            applyFilters();
        } else if (professionValue != null) {
            // Removing the only filter returns to the grouped list for that same filter.
            professionValue = null;
            filterGroup.setSelected(professionFilter);
            buildUniqueItems(true);
        } else {
            nationalityValue = null;
            filterGroup.setSelected(nationalityFilter);
            buildUniqueItems(false);
        }
        updateTitle();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Back to very start of list
        resultsList.scrollToRow(0);
    }

    @Override
     public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    /**
     * Build array of all distinct strings in list
     * @param primary True for primary text
     *
     */
    public void buildUniqueItems(boolean primary) {
        // Groups the items that pass the active filters by primary or secondary text, counting how
        // many share each value. Distinct values are found by linear search, so cost grows with
        // items times distinct values.
        resultsList.setDisplayMode(ConstraintMode.ONESTRING);
        ArrayList ranks = new ArrayList();
        for (int c = 0; c < allItems.size(); c++) {
            ListItem node = (ListItem) allItems.get(c);
            if (professionValue != null && 
                    !professionValue.equals(node.getPrimaryText())) {
                continue;
            }
            if (nationalityValue != null &&
                    !nationalityValue.equals(node.getSecondaryText())) {
                continue;
            }
            String word = primary ? node.getPrimaryText() : 
                node.getSecondaryText();
            WordEntry entry = null;
            for (int i = 0; i < ranks.size(); i++) {
                entry = (WordEntry) ranks.get(i);
                if (word.equals(entry.getWord())) {
                    break;
                }
                entry = null;
            }
            if (entry == null) {
                entry = new WordEntry(word, LanguageManager.getInstance().getLanguage());
                ranks.add(entry);
            }
            entry.increment();
        }
        // Sort the distinct entries
        WordEntry[] sorted = (WordEntry[]) ranks.toArray(new 
                WordEntry[0]);
        // Order follows WordEntry's own comparison.
        Arrays.sort(sorted);
        // Add to scrolling list
        resultsList.getItemList().clear();
        for(WordEntry entry: sorted) {
            resultsList.getItemList().add(entry);
        }
        resultsList.refreshRows();
    }

    public void buildScreen() {
        panel = new TintedPanel(this);
        panel.setFillColor(Colors.black);
        listView = new ButtonRow(this, 4);
        professionFilter = new ToggleButton(listView, ExtraCodesQ.PROFESSION);
        nationalityFilter = new ToggleButton(listView, ExtraCodesQ.NATIONALITY);
        ToggleButton[] toggles = new ToggleButton[]{professionFilter, nationalityFilter};
        listView = new ButtonRow(this, toggles);
        listView.setFillColor(Colors.white);
        listView.setCompact(true);
        filterGroup = new SelectionGroup(this, toggles);
        // Deselecting the active toggle is allowed and is reported as a null source, which shows
        // the flat list.
        filterGroup.setAllowDeselect(true);
        filterGroup.setListener(this);
        filterGroup.setSelected(null);
        // The callback is captured here, so setCallback must be called before buildScreen.
        resultsList = new SelectionHandler(this, settingsPanel, callback);
        resultsList.setEntries(new ArrayList());
        resultsList.setItems(new ArrayList());
        layout = new LayoutPanel(this, true);
        layout.addChild(listView, 40, 2);
        layout.addChild(panel, 1, 2);
        layout.addChild(resultsList, 100, 1);
        setSeparatorVisible(true);
        setContent(layout);
        attachMainLayout();
    }

    /**
     * Set search options
     * @param item      Partially specified word search
     * @param options   The options to use for this search
     */
    public void setSearch(SavedWord item,
            SearchCriteria options) {
        // Requires buildScreen to have run. The filter row is shown only for category 2, and the
        // title is set before any results are loaded.
        mode = item.getCategory();
        resultsList.setLayoutMode(mode);
        savedWord = item;
        listView.setVisible2(mode == 2);
        panel.setVisible2(mode == 2);
        callback.startSearch(GameCatalog.getSelectedGame().domainName,
            LanguageManager.getCurrentLangCode(),
            item, options);
        updateTitle();
    }

     /**
     * Handle filter change
      * @param source   Toggle whose state has changed
      * @param state    New state of the toggle
     */
    @Override
    public void onToggled(Toggleable source, boolean state) {
        if (source == null) {
            showAll();
        } else {
            // Switching toggles keeps the current filters and regroups only the remaining items.
            buildUniqueItems(source == professionFilter);
        }
    }

    /**
     * Set up a callback for on-line search
     * @param value     The callback
     */
    public final void setCallback(ResultsView value) {
        callback = value;
    }

    /**
     * @param viewMode New view mode
     */
    public final void setViewMode(ViewMode viewMode) {
        resultsList.setViewMode(viewMode);
    }

    /**
     * Load wiki page for word search
     * @param title     Title of the wiki page
     * @param url       URL of the wiki page
     */
    public void search(String title, String url) {
        if (wikiPage == null) {
            createDialog();
        } else {
            // A reused page is re-parented so it returns to this screen.
            wikiPage.setParent(this);
        }
        // Load page
        wikiPage.loadPageUrl(title, url);
        wikiPage.showLoading();
        // Show the wiki page dialog
        ScreenHolder.screens.switchView(wikiPage);
    }

    /**
     * Show all names, no longer filtered
     */
    public void showAll() {
        // Current filters still apply; only the grouping is dropped.
        resultsList.setDisplayMode(ConstraintMode.TWOSTRING);
        if (professionValue == null && nationalityValue == null) {
            resultsList.getEntryList().clear();
            resultsList.getEntryList().addAll(allItems);
            resultsList.refreshRows();
        } else {
            applyFilters();
        }

    }

    /**
     * Selection handler to respond to filtering actions
     */
    private class SelectionHandler extends ItemListView {
        /**
         * Create a handler to respond to filter action
         */
        public SelectionHandler(Widget parent, PreferencesScreen screen, ResultsView searcher) {
            super(parent, screen, searcher, listener);
        }

        @Override
        public void onItemSelected(WordEntry item) {
            // Any pick made while the profession toggle is not selected sets the nationality
            // filter.
            if (filterGroup.getSelected() == professionFilter) {
                professionValue = item.getWord();
                // False when nationality is already set, so back clears this profession first.
                clearSecondFilter = nationalityValue == null;
            } else {
                nationalityValue = item.getWord();
                // True when profession is already set, so back clears this nationality first.
                clearSecondFilter = professionValue != null;
            }
            // Clearing the toggle returns to the flat, filtered list.
            filterGroup.setSelected(null);
            applyFilters();
            updateTitle();
        }
    }
}
