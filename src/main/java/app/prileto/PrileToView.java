/*
 * Runs a word-search screen: the user types a pattern (and, in clue, codeword and cryptic modes,
 * extra clue text), and matching words are listed in one or two columns with a button on each row.
 * The constructor sets up shared paint, labels and the word list panel. attachHandlers then builds
 * the fields, keyboard, category toggles, type selector and both layouts, and must run before the
 * screen is used. Edits and toggles go through refreshClues, which normalises the text, records
 * the hyphen-separated part lengths and asks the session to search. Results come back through
 * onItemRemoved (a fresh first page) and onItemSelected (an appended page); the inner panels draw
 * them from the shared clues, clueCount, hasMoreClues, twoColumns, fontSize and textPaint state.
 */
package app.prileto;

import app.about.SettingsLayout;
import app.about.GameOverlay;
import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.OpenMode;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.codes.ExtraCodesQ;
import app.common.CommonStrings;
import app.crossword.market.DisplayFlags;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.grid.GridView;
import app.help.HelpStrings;
import app.language.LanguageManager;
import app.language.LayoutFactory;
import app.language.TextConverter;
import app.listview.AbstractGameScreen;
import app.listview.LanguageCodes;
import app.listview.PuzzleType;
import app.listview.SavedWord;
import app.listview.WordSource;
import app.listview.SearchResult;
import app.listview.SelectionListener;
import app.listview.SortedLabelIndex;
import app.listview.ViewMode;
import app.listview.ItemFactory;
import app.wiki.WikiPage;
import app.packs.ItemInfo;
import app.packs.StudyItem;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.KeyAction;
import app.ui.Paint2;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.EditableTextField;
import app.ui2.OptionDialog;
import app.ui2.RichTextView;
import app.ui2.TextChangeListener;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Toggleable;
import app.ui2.ToggleButton;
import app.ui2.ToggleIconWidget;
import app.ui2.ToggleStateListener;
import app.ui2.Widget;
import crossword.io.BaseSettings;
import crossword.io.PrefsManager;
import keypad.KeyboardCallback;
import keypad.KeyboardListener;
import keypad.KeyboardView;
import java.util.ArrayList;

public class PrileToView extends AbstractGameScreen
    implements ToggleStateListener, KeyboardCallback, SelectionListener
{
	/**
	 * Receives every search request (searchWords for a first page, searchWordsWithResult for the
	 * next one) and is wired back to matchesPanel in attachHandlers.
	 */
	private ResultsView session;
	private SearchOptions answerState;
	private int rowHeight;
	private int fontSize;
	private int labelWidth;
	/**
	 * Model handed to settings.createSection when the extra-filters screen is built; that screen
	 * is only opened while this is non-null.
	 */
	private SortedLabelIndex matchesResult;
	/**
	 * Length of each hyphen-separated part of the last pattern, shown by StatusHeader joined with
	 * '/'.
	 */
	private int[] wordLengths;
	private SettingsLayout extraFilters;
	private KeyboardScreen extraFiltersScreen;
	/**
	 * Keyboard size that was last applied to the keyboard's slot; onHide compares against it so
	 * the layout is only rebuilt when the size changed.
	 */
	private int lastSpacing;
	/**
	 * Keyboard type and uppercase flag last applied; the value "AtoZ" means no custom keyset.
	 */
	private String sortOrder;
	private boolean sortReversed;
	private StatusHeader statusHeader;
	/**
	 * Word font size last applied; topTable's slot is twice this value in both layouts.
	 */
	private int lastPadding;
	private LayoutPanel bottomTable;
	private ButtonRow toggleRow;
	private LayoutPanel topTable;
	private ButtonRow orderRow;
	private BaseScreen previousScreen;
	private ToggleButton standardToggle;
	private ToggleButton peopleToggle;
	private ToggleButton placesToggle;
	private ToggleButton otherToggle;
	private ToggleButton rareToggle;
	private ToggleButton filtersToggle;
	private String[] searchTerms;
	private SearchResult searchResult;
	/**
	 * Pattern and clue text of the last refreshClues call, reused by submitAnswer so a next-page
	 * request matches the first page.
	 */
	private String wordText;
	private String clueText;
	LayoutPanel footerPanel;
	LayoutPanel contentPanel;
	private TextLabel hintButton;
	private OptionDialog typeSelector;
	private KeyboardListener keyboard;
	private KeyboardView answerField;
	private String languageCode;
	private ArrayList letterList;
	private ArrayList digitList;
	private EditableTextField wordField;
	private EditableTextField clueField;
	private ToggleIconWidget orderedToggle;
	private ClueListPanel clueListPanel;
	private RichTextView summaryLabel;
	/**
	 * SavedWord rows currently listed; replaced by a new first page and grown by appended pages.
	 */
	private ArrayList clues;
	/**
	 * clueCount drives the row count of the list, while matchCount is the number shown in the
	 * header.
	 */
	private int clueCount;
	/**
	 * True when the last page was full, which adds a trailing "more" row and a '+' after the match
	 * count.
	 */
	private boolean hasMoreClues;
	private OpenMode displayMode;
	/**
	 * Set while refreshClues rewrites the pattern field, so the resulting text event does not
	 * start another search.
	 */
	private boolean suppressUpdate = false;
	/**
	 * Becomes true in onLayoutChanged; until then refreshClues shows a loading message instead of
	 * searching.
	 */
	private boolean initialized = false;
	private boolean twoColumns = false;
	private int matchCount = 0;
	private SettingsPanel settings;
	private SelectionListener selectionListener;
	private GameOverlay matchTarget;
	private Paint2 textPaint;
	private TextLabel clueLabel;
	private TextLabel moreLabel;
	private TextWidget statusLabel;
	private WordListPanel matchesPanel;
	private PuzzleType puzzleMode;
	/**
	 * Standard gap of 8 vertical dp, used for padding and spacing throughout the layout.
	 */
	private int gapWidth;
	/**
	 * Page size for each search; a page of this many rows is treated as having more results.
	 */
	private int maxResults;
	private ViewMode layoutMode;
	private RichTextView matchTitle;

    // **************************************************************
    // **************************************************************
	// INITIALIZATION

public PrileToView(SettingsPanel settings, GameOverlay matchTarget, SelectionListener selectionListener)
{
	// Only light setup happens here; fields, toggles and layouts are built later in
	// attachHandlers.
	super("PrileTo", settings, false);
	this.settings = settings;
	this.selectionListener = selectionListener;
	this.matchTarget = matchTarget;
	textPaint = App.platform.createStyle();
	textPaint.setVerticalAlign(Align.CENTER);
	textPaint.setColor(Colors.TEXT);
	clueLabel = new TextLabel(this);
	clueLabel.setShape(ButtonShape.EDGED);
	clueLabel.setTextColor(Colors.BUTTON_TEXT);
	moreLabel = new TextLabel(this, ExtraCodesQ.moreLabel);
	moreLabel.getTextPaint().setLeadingSpace(true);
	statusLabel = new TextWidget(this);
	statusLabel.setShrinkToFit(true);
	statusLabel.setTextId(HelpStrings.CROSSWORD_HINT);
	// Falls back to this screen as the selection listener when the caller supplies none.
	matchesPanel = new WordListPanel(this, settings, selectionListener == null ? this : selectionListener);
	puzzleMode = PuzzleType.CROSSWORD;
	gapWidth = App.platform.getScreenMetrics().dpToPxVertical(8);
	maxResults = settings.getMatchesToFetch();
	layoutMode = settings.getNumOfColumns();
	// matchTitle exists only when a match target is given; showMatchResults writes to it, so that
	// path needs an instance built with a target.
	if (matchTarget != null)
	{
		matchTitle = new RichTextView(this);
		matchTitle.setAutoSize(true);
	}
	// Derives rowHeight and fontSize before any widget is measured; the text-width step does
	// nothing yet because no search terms are loaded.
	updateFontSizes();
}

public void attachHandlers(ResultsView session, WordSource config, int mode)
{
	// The last argument is true only for the app whose appId is 1.
	super.attachGame(session, config, mode, appInfo.appId == 1);
	ScreenMetrics metrics = App.platform.getScreenMetrics();

   // Switching is set to true only when appId is 1 and switching is currently off; every other
   // case, including appId 1 with switching already on, sets it to false.
   if (appInfo.appId == 1 && !settings.canSwitchDictionary())
    { settings.setDictionarySwitching(true);}

   else		{ settings.setDictionarySwitching(false);}

	TextConverter language = LanguageManager.getInstance().getLanguage();
	// With no current language, "en" is used and registered with the manager, so later
	// getCurrentLangCode calls have a value.
	if (language == null) {
        languageCode = "en";
        LanguageManager.getInstance().setLangCode(languageCode);
    } else {
    	languageCode = language.getSiteCode();
    }

	this.session = session;
	answerState = new SearchOptions();
	// The starting puzzle mode comes from the stored search options rather than staying at the
	// CROSSWORD default set in the constructor.
	puzzleMode = answerState.getMode();
	// Wires the panel and the session to each other, so results and list actions travel both ways.
	matchesPanel.setCallback(session);
    session.setListListener(matchesPanel);

	displayMode = matchTarget != null ?
		OpenMode.SHOW_MATCHES : OpenMode.DIRECT;

	clues = new ArrayList<>();
	// Fills letterList and digitList, which the keyboard needs on the next lines.
	loadCharLists();
	answerField = new KeyboardView(this);
	answerField.setLayoutChars(letterList);
	answerField.setFillColor(Colors.KEYBOARD);
	// The keyboard starts hidden; onCancel shows it and onConfirm2 hides it again.
	answerField.setVisible2(false);

	sortOrder = settings.getKeyboardType();
	sortReversed = settings.isKeyboardUppercase();
	// Any keyboard type other than "AtoZ" selects a language layout of that name; "AtoZ" keeps the
	// default keys.
	if (!sortOrder.equals("AtoZ"))
	{
		answerField.setKeyset(LayoutFactory.forLanguage(sortOrder));
	}

	keyboard = new KeyboardListener(this);
	answerField.setListener(keyboard);
	// Both text fields share one keyboard listener, so the on-screen keyboard types into whichever
	// field is active.
	wordField = new EditableTextField(this, keyboard);
	wordField.setDebounceMs(300);
	wordField.setVisible2(true);
    wordField.setHint(App.platform.getString(HelpStrings.PATTERN_HINT));

    // User edits pass confirm=true and start a search; programmatic changes only re-parse the text
    // and clear the list without querying.
    wordField.setTextListener(new TextChangeListener()
	{
		@Override
		public void onTextChanged(String text, boolean programmatic)
		{
			refreshClues(!programmatic, 0);
		}
	});

	clueField = new EditableTextField(this, keyboard);
	clueField.setVisible2(false);
	// Clue text waits longer (500 ms against 300 ms) before its change listener fires.
	clueField.setDebounceMs(500);
	clueField.setTextListener(new TextChangeListener()
	{
		@Override
		public void onTextChanged(String text, boolean programmatic)
		{
			refreshClues(!programmatic, 0);
		}
	});

	// Listens through this screen's onToggled; it is shown only in cryptic mode by
	// refreshTypeSelector.
	orderedToggle = new ToggleIconWidget(this, "prileto/ordered.png", "prileto/unordered.png", this);
	orderedToggle.setVisible2(false);

	topTable = new LayoutPanel(this, false);
	topTable.setFillColor(Colors.BACKGROUND);
	topTable.addChild(wordField, 50, 1);
	topTable.addChild(orderedToggle, 20, 2);
	topTable.addChild(clueField, 50, 1);
	topTable.setSpacing(gapWidth / 2);

	statusHeader = new StatusHeader(this);

	summaryLabel = new RichTextView(this);
	summaryLabel.setVisible2(false);
	summaryLabel.setAutoSize(true);

	// the toggle row does not exist yet at this point
	standardToggle = new ToggleButton(toggleRow, LanguageIds.STANDARD, new ToggleStateListener()
	 {
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	        answerState.setStandardEnabled(selected);
	    	refreshAnswerState();
	    	refreshClues(true, 0);
	    }
	});
	peopleToggle = new ToggleButton(toggleRow, CommonStrings.PEOPLE, new ToggleStateListener()
	 {
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	        answerState.setPeopleEnabled(selected);
	    	refreshAnswerState();
	    	refreshClues(true, 0);
	    }
	 });

	placesToggle = new ToggleButton(toggleRow, CommonStrings.PLACES, new ToggleStateListener()	 {
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	        answerState.setPlacesEnabled(selected);
	    	refreshAnswerState();
	    	refreshClues(true, 0);
	    }
	 });

	otherToggle = new ToggleButton(toggleRow, LanguageIds.OTHER, new ToggleStateListener()
	 {
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	        answerState.setOtherEnabled(selected);
	    	refreshAnswerState();
	    	refreshClues(true, 0);
	    }
	 });

	rareToggle = new ToggleButton(toggleRow, HelpStrings.RARE_WORDS, new ToggleStateListener()
	{
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	        // Unlike the category toggles, the rare-words toggle does not refresh the summary
	        // line.
	        answerState.setRareEnabled(selected);
	    	refreshClues(true, 0);
	    }
	 });

	filtersToggle = new ToggleButton(filtersToggle, LanguageIds.FILTERS, new ToggleStateListener()
	{
		@Override
	    public void onToggled(Toggleable toggle, boolean selected)
	    {
	       // The click is undone at once, so the checked state keeps showing whether the options
	       // differ from defaults; the click only opens the extra-filters screen when it and a
	       // match model exist.
	       filtersToggle.setChecked(!selected);
	       if (matchesResult != null && extraFiltersScreen != null)
	   	      {ScreenHolder.screens.switchView(extraFiltersScreen);}
	    }
	});

	// Checked means the current search options differ from their defaults.
	filtersToggle.setChecked(!answerState.getOptions().isDefault());

	// Show-matches mode offers only the four category toggles; tablets add rare words and filters,
	// phones add rare words only and reach filters through the Definition menu item.
	TextLabel[] toggleArray = displayMode == OpenMode.SHOW_MATCHES ?
			new TextLabel[] { standardToggle, peopleToggle, placesToggle, otherToggle } : metrics.isTablet() ?
		    new TextLabel[] { standardToggle, peopleToggle, placesToggle, otherToggle,
	                       	    rareToggle, filtersToggle }
				 :	new TextLabel[] { standardToggle, peopleToggle, placesToggle, otherToggle,
	                       		  rareToggle };

	toggleRow = new ButtonRow(this, toggleArray);
    toggleRow.setFillColor(Colors.BACKGROUND);
    toggleRow.setNarrow(true);

    // Its text is the current puzzle type, set in refreshTypeSelector; tapping it opens the type
    // selector popup.
    hintButton = new TextLabel(this, "", new ClickListener(){
		@Override
		public void onClick(ClickableWidget widget) {
			ScreenHolder.screens.showPopup(typeSelector);
		}});

    clueListPanel = new ClueListPanel(this);
    clueListPanel.setVisible2(false);

    lastPadding = settings.getWordFontSize();

 	// The match target and title go into both layers; the title takes 45 on large tablets and 30
 	// elsewhere. Without a target, the back, type and menu buttons form the top strip.
 	if (matchTarget != null)
	{
 		topLayer.addChild(matchTarget, metrics.getTopPanelHeight(), 2);
 		bottomLayer.addChild(matchTarget, metrics.getTopPanelHeight(), 2);
		topLayer.addChild(matchTitle,
			metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 45 : 30, 2);
		bottomLayer.addChild(matchTitle,
			metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 45 : 30, 2);
	}
	else{topLayer.addChild(buildLeftColumn(), metrics.getTopPanelHeight(), 2);}

	// topTable, summaryLabel, statusHeader, statusLabel, clueListPanel and answerField are added
	// here and again to bottomTable, so both arrangements share the same widget instances and
	// state.
	topLayer.addChild(topTable, lastPadding * 2, 2);
	topLayer.addChild(toggleRow, 45, 2);
	topLayer.addChild(summaryLabel, 25, 2);
	topLayer.addChild(statusHeader, wordColumnWidth(), 2);
	topLayer.addChild(statusLabel, 100, 1);
	topLayer.addChild(clueListPanel, 100, 1);

     lastSpacing = settings.getKeyboardSize();
     // The keyboard's slot is four times the keyboard size setting, e.g. 30 gives 120.
     topLayer.addChild(answerField, computeLabelWidth(), 1);

	// Same choice as toggleArray, but outside show-matches mode the type button comes first; the
	// toggle instances are shared with toggleRow.
	TextLabel[] optionArray = displayMode == OpenMode.SHOW_MATCHES ?
			new TextLabel[] { standardToggle, peopleToggle, placesToggle, otherToggle } : metrics.isTablet() ?
		    new TextLabel[] { hintButton, standardToggle, peopleToggle, placesToggle, otherToggle,
	                       	    rareToggle, filtersToggle }
				 :	new TextLabel[] { hintButton, standardToggle, peopleToggle, placesToggle, otherToggle,
	                       		  rareToggle };

	orderRow = new ButtonRow(this, optionArray);
	orderRow.setVertical(true);
	orderRow.setFillColor(Colors.BACKGROUND);
	orderRow.setDivided(true);

	contentPanel = new LayoutPanel(this, true);
	contentPanel.setFillColor(Colors.BACKGROUND);

	footerPanel = new LayoutPanel(this, false);

	// The footer with back and menu buttons between tinted spacers is built only outside
	// show-matches mode.
	if (displayMode != OpenMode.SHOW_MATCHES)
	{
		int footerHeight = metrics.getTopPanelHeight();
		footerPanel.setFillColor(Colors.BACKGROUND);
	    footerPanel.addChild(new TintedPanel(this), 33, 1);
		footerPanel.addChild(backButton, footerHeight, 2);
		footerPanel.addChild(new TintedPanel(this), 33, 1);
		footerPanel.addChild(getMenuButton(), footerHeight, 2);
		footerPanel.addChild(new TintedPanel(this), 33, 1);
		contentPanel.addChild(footerPanel, footerHeight, 2);
	}
	contentPanel.addChild(orderRow, 100, 1);

	bottomTable = new LayoutPanel(this, true);
	bottomTable.addChild(topTable, lastPadding * 2, 2);
	bottomTable.addChild(summaryLabel, 25, 2);
	bottomTable.addChild(statusHeader, wordColumnWidth(), 2);
	bottomTable.addChild(clueListPanel, 100, 1);
	bottomTable.addChild(statusLabel, 100, 1);
	bottomTable.addChild(answerField, computeLabelWidth(), 1);

	// Places the search column beside the vertical option column, with thin tinted dividers on
	// each side.
	LayoutPanel keyboardPanel = new LayoutPanel(this, false);
	keyboardPanel.setFillColor(Colors.BACKGROUND);
	keyboardPanel.addChild(bottomTable, 100, 1);
	keyboardPanel.addChild(new TintedPanel(this), 3, 2);
	keyboardPanel.addChild(contentPanel, -5, 2);
	keyboardPanel.addChild(new TintedPanel(this), 3, 2);
	bottomLayer.addChild(keyboardPanel, 100, 1);
	showLayers();

    // Initialize widgets
    standardToggle.setChecked(answerState.isStandardEnabled());
    peopleToggle.setChecked(answerState.isPeopleEnabled());
    placesToggle.setChecked(answerState.isPlacesEnabled());
    otherToggle.setChecked(answerState.isOtherEnabled());
    rareToggle.setChecked(answerState.isRareEnabled());

    // In show-matches mode the query comes from showMatchResults, so the fields are read-only.
    if (displayMode == OpenMode.SHOW_MATCHES)
    {   wordField.setEnabled(false);
        clueField.setEnabled(false);
    }

    // The selector must exist before refreshTypeSelector calls setSelectedIndex on it.
    buildTypeSelector();
    refreshTypeSelector();
    matchesPanel.buildScreen();
	}

/**
 * Only the ordered/unordered icon is routed here; it sets containedOnly on the options, swaps the
 * clue hint and searches again.
 */
@Override
public void onToggled(Toggleable toggle, boolean selected) {
  if (toggle == orderedToggle)
  {
    answerState.getOptions().containedOnly = orderedToggle.isChecked();
    clueField.setHint(App.platform.getString(orderedToggle.isChecked()
      ? HelpStrings.ORDERED_HINT
      : HelpStrings.UNORDERED_HINT));
    refreshClues(true, 0);
  }
}

/**
 * BACK returns to previousScreen, which only showMatchResults assigns.
 */
@Override
public boolean handleKey(KeyAction action)
{
	if (action == KeyAction.BACK)
	{
		ScreenHolder.screens.switchView(previousScreen);
		return true;
	}
	return super.handleKey(action);
}

/**
 * Extra filters need both the search terms and the match model; setSearchTermsArray makes the same
 * check, so whichever arrives second builds the filter screen.
 */
public void setMatchList(SortedLabelIndex matchesModel)
 {
	this.matchesResult = matchesModel;
	if (searchTerms != null && matchesModel != null)
	    reloadExtraFilters();
}

	@Override
	public void onSelected(SortedLabelIndex index)
	{
		setMatchList(index);
	}

	/**
	 * Phones get a Definition menu entry that opens the extra-filters screen, which tablets reach
	 * through the filters toggle.
	 */
	@Override
	public void addMenuItems(ArrayList names, ArrayList icons, ArrayList actions)
	{
		super.addMenuItems(names, icons, actions);

		if (App.platform.getScreenMetrics().isPhone())
		{
			names.add(Integer.valueOf(LanguageIds.DEFINITION));
			icons.add("word/definition.png");
			actions.add(new ClickListener(){
				@Override
				public void onClick(ClickableWidget widget) {
					if (matchesResult != null && extraFiltersScreen != null)
					{
					    ScreenHolder.screens.popdownCurrentPopup();
					    ScreenHolder.screens.switchView(extraFiltersScreen);
					}
				}});
		}
	}

	/**
	 * Shows the keyboard again and brings this screen back to the front.
	 */
	@Override
	public void onCancel()
	{
	    answerField.setVisible2(true);
	    ScreenHolder.screens.switchView(this);
	}

	@Override
	public void onUpdate(SavedWord word)
	{
	}

	/**
	 * Forwards the chosen name and value to the word list panel's search.
	 */
	@Override
	public void onResult(ItemFactory change)
	{
		matchesPanel.search(change.name, change.value);
	}

	/**
	 * Switches into show-matches mode for a caller: parent is remembered for BACK and for
	 * returning after a pick, and the query, rank limit and mode are set without a direct search
	 * call.
	 */
	public void showMatchResults(BaseScreen parent, PuzzleType mode,
			String queryText, int limit, String title)
	{	previousScreen = parent;
		displayMode = OpenMode.SHOW_MATCHES;

		matchTitle.setText(title);
		wordField.setText(queryText);
		clueField.setText("");

		answerState.setRank(limit, false);

		puzzleMode = mode;
		answerState.setMode(mode, false);
	}

    @Override
    public void onWordsLoaded(String[] words)
    {
    	setSearchTermsArray(words);
    }

    /**
     * Height of the status header slot: 40 on large tablets, 25 otherwise.
     */
    public int wordColumnWidth(){
    	return App.platform.getScreenMetrics().screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 40 : 25;
    }

    /**
     * Treats the result as a fresh first page: clues now refers to result.page itself, so later
     * appended pages go into that list. A full page means more results, except in clue mode; with
     * maxResults 50, 50 rows add a "more" row and 49 do not.
     */
    @Override
    public void onItemRemoved(SearchResult result)
    {
    	searchResult = result;
    	clues = result.page;
    	matchCount = clues.size();
    	clueCount = clues.size();
    	hasMoreClues = clues.size() >= maxResults && puzzleMode != PuzzleType.CLUE;
    	// The column choice depends on the new clue lengths, so it is made before the list is laid
    	// out.
    	twoColumns = clueListPanel.shouldUseTwoColumns();
    	clueListPanel.scrollToRow(0);

    	// No results: the status label replaces the list, and when filters are active a hint is
    	// added, suggesting rare words for the appId 1 game with rare words off, or other filters
    	// otherwise.
    	if (clues.size() == 0)
    	{
    		StringBuffer buffer = new StringBuffer(App.platform.getString(CommonStrings.NO_RESULTS));
    		if (answerState.getOptions().isFiltered())
    		{
    			buffer.append(", ");
    			if (!answerState.isRareEnabled() && GameCatalog.getSelectedGame().appId == 1)
    				buffer.append(App.platform.getString(HelpStrings.TRY_RARE_WORDS));
    			else
    				buffer.append(App.platform.getString(HelpStrings.TRY_OTHER_FILTERS));
    		}
    		statusLabel.setText(buffer.toString());
    		if (!statusLabel.isVisible())
    		{	statusLabel.setVisible2(true);
    			clueListPanel.setVisible2(false);
    			ScreenHolder.screens.refreshLayout();
    			return;
    		}
    		ScreenHolder.screens.refreshLayout();
    		return;
    	}

    	// Swaps the status label for the list only when the list was hidden; either way the layout
    	// is refreshed.
    	if (!clueListPanel.isVisible())
    	{	statusLabel.setVisible2(false);
    		clueListPanel.setVisible2(true);
    		ScreenHolder.screens.refreshLayout();
    		return;
    	}
    	ScreenHolder.screens.refreshLayout();
    }

    /**
     * Appends a following page; unlike a first page, clue mode does not block the "more" row here.
     */
    @Override
    public void onItemSelected(SearchResult result)
    {
    	searchResult = result;
    	clues.addAll(result.page);
    	clueCount += result.page.size();
    	hasMoreClues = result.page.size() >= maxResults;
    	matchCount = clues.size();
    	clueListPanel.refreshRows();
    	ScreenHolder.screens.refreshLayout();
    }

 /**
  * Scrolling grid of results: each row shows a clue on the left, its word in a narrower column and
  * a button on the right, in one or two columns. Column positions and widths are set in
  * onSizeChanged and read while drawing and handling touches.
  */
 private class ClueListPanel extends GridView
 {
 private int clueMaxWidth;
 private int hintMaxWidth;
 private int hintTextX;
 private int buttonX;
 private int rowY;

 private boolean hintFits;

    public ClueListPanel(Widget parent)
    { super(parent);
      setFillColor(Colors.BACKGROUND);  }

    /**
     * x_seg is the horizontal offset of the column (0 or half the width). Text that is too wide is
     * drawn at a fitted size and the shared paint is reset to fontSize afterwards, since every row
     * and the header reuse it.
     */
    private void drawClueRow(Canvas2 canvas, int i, int y, int x_seg) {
        SavedWord rowIntel = (SavedWord) clues.get(i);
        String clueText = rowIntel.getClue();
        int length = textPaint.measureText(clueText);

       	textPaint.setColor(Colors.TEXT);

        if (length <= clueMaxWidth)
        {
        	canvas.drawText(clueText, gapWidth + x_seg, rowHeight / 2 + y, textPaint);
        }
        else
        {	TextFitter.fitFontSize(clueText, clueMaxWidth, fontSize, textPaint);
        	canvas.drawText(clueText, gapWidth + x_seg, rowHeight / 2 + y, textPaint);
        	textPaint.setTextSize(fontSize);
        }

        String word = rowIntel.getWord();
        // The first character is uppercased with the current language's rule and the rest is kept
        // as is.
        String wordText = LanguageManager.getInstance().getLanguage().toUpperChar(word.charAt(0)) + word.substring(1);
        textPaint.setColor(Colors.WORD);

        // When every label already fits its column, measuring each word is skipped.
        if (!hintFits)
	    {
	        length = textPaint.measureText(wordText);

	        if (length > hintMaxWidth)
	        {	TextFitter.fitFontSize(wordText, hintMaxWidth, fontSize, textPaint);
	            canvas.drawText(wordText, hintTextX + x_seg, rowHeight / 2 + y, textPaint);
	            textPaint.setTextSize(fontSize);
	        }
	        else
	        {	canvas.drawText(wordText, hintTextX + x_seg, rowHeight / 2 + y, textPaint);
	        }
	    }
        else
        {canvas.drawText(wordText, hintTextX + x_seg, rowHeight / 2 + y, textPaint);	}

        // Solved rows in direct mode show the alternate button label.
        clueLabel.setResId(rowIntel.isSolved() && displayMode == OpenMode.DIRECT ? LanguageIds.ROW_BUTTON_ALT : LanguageIds.ROW_BUTTON);
        clueLabel.setPosition(x_seg + buttonX, y + rowY);
        clueLabel.draw(canvas);
    }

    /**
     * Two columns need at least two clues. In Smart mode a sample clue (the first, or in clue mode
     * the longest) is fitted into half the width minus the word column, the button and four gaps,
     * and two columns are used only if the fitted size is at least 90% of fontSize. With fontSize
     * 20 the bar is 18: 18 keeps two columns, 17 falls back to one.
     */
    private boolean shouldUseTwoColumns()
    {
        if (clues.size() < 2)
            return false;

        if (layoutMode == ViewMode.Smart)
        {
            SavedWord first = (SavedWord) clues.get(0);

            // in clue mode the longest clue decides
            if (puzzleMode == PuzzleType.CLUE)
            {
                for (SavedWord entry : (ArrayList<SavedWord>) clues)
                {
                    if (entry.getClue().length() > first.getClue().length())
                        first = entry;
                }
            }

            String clue = first.getClue();
            // The word column takes the widest label but never more than 14% of the full width.
            int matchesWidth = Math.min(labelWidth, (int) (width * 0.14));
            int w = width / 2 - matchesWidth - clueLabel.getWidth2() - gapWidth * 4;
            int s = TextFitter.fitFontSize(clue, w, fontSize, textPaint);
            textPaint.setTextSize(fontSize);
            int n = (int) (fontSize * 0.9);

            return s >= n;
        }

        else
            return layoutMode == ViewMode.Two;
    }

    /**
     * For example, 7 clues in two columns plus a "more" row give ceil(3.5) + 1 = 5 rows.
     */
    @Override
    protected int getRowCount()
	{
		if (twoColumns)
			return (int) Math.ceil(clueCount / 2.0) + (hasMoreClues ? 1 : 0);
		else
			return clueCount + (hasMoreClues ? 1 : 0);
	}

    @Override
    protected void drawRow(Canvas2 g, int row, int y)
    {
        // The background is repainted first, so text from a previous row does not show through.
        g.drawRect(posX, y, width, height, getFillPaint());

        // Every row except a trailing "more" row holds clues; row r shows clues 2r and 2r+1 in
        // two-column mode.
        if (row < getRowCount() - (hasMoreClues ? 1 : 0))
        {
            if (twoColumns)
            {
                int index = row * 2;
                drawClueRow(g, index, y, 0);
                int rightMargin = width / 2;
                int dividerWidth = App.platform.getScreenMetrics().dpToPx(2);

                // A 2 dp divider is centred on the middle line.
                g.drawRect(rightMargin - dividerWidth / 2, y, dividerWidth, cellHeight, dividerPaint);

                index++;

                // With an odd count, the right cell of the last row stays empty.
                if (index < clueCount)
                    drawClueRow(g, index, y, rightMargin);
            }
            else
            {	drawClueRow(g, row, y, 0); }

        } else
        {	moreLabel.setPosition(posX + App.platform.getScreenMetrics().dpToPx(10), y + rowY);
            moreLabel.draw(g);	}
    }

    /**
     * delta is the touched row. Each column's button is tested in turn: solved or length -1
     * entries outside show-matches mode open the word page, and entries with a positive length
     * open the match list. In show-matches mode, a tap elsewhere picks the entry for the caller; a
     * left-column tap counts only left of the middle, otherwise the right column is tried.
     */
    @Override
    public void handleTouch(int delta, final int x, final int y)
    {
 	    System.out.println("PrileToView processClick: Row " + delta + "  x: " + x + " y: " + y);
 	    int count = getRowCount();
        int mid = width / 2;

        if (delta < count - (hasMoreClues ? 1 : 0))
        {   for (int w = 0; w < (twoColumns ? 2 : 1); w++)
        	{
                int i = twoColumns ? delta * 2 + w : delta;
                if (i >= clues.size())
                    return;
                clueLabel.setPosition(buttonX + (w == 1 ? mid : 0), rowY);

                if (clueLabel.tryClick(x, y))
                {
                    SavedWord entry = (SavedWord) clues.get(i);

                    if ((entry.isSolved() || entry.getLength() == -1) && displayMode != OpenMode.SHOW_MATCHES)
                    {
                        getGameSession().setParent(PrileToView.this);
                        String partialWord = entry.isMarked() ? entry.getWord() : null;
                        // Marked entries carry their own word and take their language from their
                        // score; others use the current language with no partial word.
                        String language = entry.isMarked() ? LanguageCodes.languageCodeFor(entry.getScore()) : LanguageManager.getCurrentLangCode();

                        submitWord(entry.getClue(), entry.getClue(), language, partialWord);

                        return;

                    }
                    if (entry.getLength() > 0)
                    {
                        matchesPanel.setSearch(entry, answerState.getOptions());
                        ScreenHolder.screens.switchView(matchesPanel);
                        return;
                    }
                } else if (displayMode == OpenMode.SHOW_MATCHES && (!twoColumns || w != 0 || x <= mid))
                {   // picking a match hands it back to the caller
                	SavedWord entry = (SavedWord) clues.get(i);

                    selectionListener.onUpdate(entry);

                    ScreenHolder.screens.switchView(previousScreen);
                    return;
                }
            }

        } else
        {	moreLabel.setPosition(posX + App.platform.getScreenMetrics().dpToPx(10), rowY);
            if (moreLabel.tryClick(x, y))
            {	submitAnswer();
            }}
    }

	@Override
	public int getRowHeight()
    {	return rowHeight;
    }

	/**
	 * Recomputes all column geometry. The button is as wide as the wider of its two labels and 3/4
	 * of a row high, centred vertically at the right of each column. The word column is the widest
	 * label capped at 28% of the column, and the clue gets the rest; with a half of 400 and labels
	 * 150 wide, the word column is 112 and hintFits is false, so words are shrunk when needed.
	 */
	@Override
	public void onSizeChanged(int w, int h)
    {	super.onSizeChanged(w, h);

    	twoColumns = shouldUseTwoColumns();
        int half = twoColumns ? w / 2 : w;
        int matchWidth = getRowHeight();
        textPaint.setTextSize(fontSize);
        int labelW = Math.max(textPaint.measureText(App.platform.getString(LanguageIds.ROW_BUTTON)),
            				  textPaint.measureText(App.platform.getString(LanguageIds.ROW_BUTTON_ALT)));
        int buttonHeight = matchWidth * 3 / 4;
        clueLabel.setSize(labelW, buttonHeight);
        rowY = (matchWidth - clueLabel.getHeight()) / 2;
        buttonX = half - labelW - gapWidth;

        // word column
        hintMaxWidth = Math.min(labelWidth, (int) (half * 0.28));
        hintFits = labelWidth <= hintMaxWidth;
        hintTextX = half - hintMaxWidth - clueLabel.getWidth2() - gapWidth * 2;
        clueMaxWidth = half - hintMaxWidth - labelW - gapWidth * 4;

        moreLabel.setSize(w - gapWidth * 2, buttonHeight);
        layoutRows();
    }
}

	/**
	 * No game item is created for this screen.
	 */
	@Override
	public StudyItem createGame(ItemInfo info){		return null;}

/**
 * In portrait the selected-language preference is overwritten and the fields are cleared.
 * Searching is enabled from this point on; in show-matches mode no search is started here.
 */
@Override
public void onLayoutChanged(boolean isPortrait,
		           boolean isFirstCall)
		   {
			if (isPortrait)
			{
			   PrefsManager.getInstance().getPrefs()
			   .putString(BaseSettings.keyPrefix + "preferences.selectedLanguage", "99");
			   resetAnswerFields();
            }

			    initialized = true;

			    session.onShowHint(appInfo.domainName, LanguageManager.getCurrentLangCode());
			    // The "CH" domain also receives a message call besides the hint.
			    if (GameCatalog.getSelectedGame().domainName.equals("CH"))
			    session.onShowMessage(GameCatalog.getSelectedGame().domainName, LanguageManager.getCurrentLangCode());

			    refreshAnswerState();

			 if (displayMode != OpenMode.SHOW_MATCHES)
			{    refreshClues(true, 0);
			     ScreenHolder.screens.refreshLayout();
			}
		   }

    private int computeLabelWidth(){
    	return settings.getKeyboardSize() * 4;
    }

/**
 * Without a connection only a message is shown. The local session is the WikiPage from
 * getGameSession, not the ResultsView field; it is cleared and shown loading before the word is
 * requested.
 */
@Override
public void onSelect(BaseScreen parent, String label)
{
	  if (!App.platform.isConnected())
	    {
	      ScreenHolder.screens.showTextMessage(App.platform.getString(LanguageIds.NO_CONNECTION));
	      return;
	    }

	 WikiPage session = getGameSession();
	 session.resetText();
	 session.showLoading();

	    ScreenHolder.screens.switchView(session);
	    session.setParent(parent);
        selectWord(label, false, LanguageManager.getCurrentLangCode(), null);
}
	private void showFeature(int id)
	{ ScreenHolder.screens.showResourceMessage(id);
	}

	/**
	 * The summary line is visible only with a non-empty summary; a change in visibility switches
	 * to this view again so the layout reflows.
	 */
	private void refreshAnswerState()
	{
		answerState.updateSummary();
		String summary = answerState.getSummary();
		boolean statusFlag = false;
	    boolean wasVisible = summaryLabel.isVisible();

	    if (summary != null && summary.length() > 0)
	    {
	    	statusFlag = true;
	    	summaryLabel.setVisible2(statusFlag);
	    	summaryLabel.setText(summary);}
	    else
	    {	summaryLabel.setVisible2(statusFlag);
		 }

	    if (wasVisible != summaryLabel.isVisible())
	     {	ScreenHolder.screens.switchView(this);	     }
	}

@Override
public void onShow()
{
	    super.onShow();
}

/**
 * Gives the localised name of the current mode for the type button, or "UNKNOWN" for any other
 * value.
 */
private String puzzleTypeName() {
	switch (puzzleMode)
	{
	case CROSSWORD:	return App.platform.getString(HelpStrings.CROSSWORD);
	case CLUE: return App.platform.getString(HelpStrings.CLUE);
	case ANAGRAM: return App.platform.getString(HelpStrings.ANAGRAM);
	case CODEWORD: return App.platform.getString(HelpStrings.CODEWORD);
    case CRYPTIC: return App.platform.getString(HelpStrings.CRYPTIC);
    default: return "UNKNOWN";
	}
}

/**
 * Applies settings changes only when flagged, comparing each value with the last one applied so
 * that only changed parts are relaid out. The flag is cleared and a new search runs at the end; a
 * change of current language then reloads the keyboard characters, and refreshTypeSelector
 * reapplies them.
 */
@Override
public void onHide()
{	super.onHide();

	if (settings.isChanged())
	{
		System.out.println("Settings Changed");

		// The filters screen is rebuilt when the market language manager's language differs from
		// the settings language code.
		if (!app.crossword.market.LanguageManager.getInstance().getCurrentLanguage().equals(settings.getLanguageCode())) {
		    extraFiltersScreen = new KeyboardScreen("ExtraFilters", this);
		    extraFilters = new SettingsLayout(extraFiltersScreen, settings.createSection(matchesResult));
            extraFiltersScreen.setTitleStyle(HelpStrings.EXTRA_FILTERS);
            extraFiltersScreen.setContent(extraFilters);
            extraFilters.setParent(extraFiltersScreen);
            updateTextWidths();
        }

		 if (lastSpacing != settings.getKeyboardSize())
	        {  lastSpacing = settings.getKeyboardSize();
			   int keyboardWidth = computeLabelWidth();
			   topLayer.updateChildByView(answerField, keyboardWidth, 1);
			   bottomTable.updateChildByView(answerField, keyboardWidth, 1);
			   ScreenHolder.screens.switchView(this);
		}

		 String sortOrder1 = settings.getKeyboardType();
         if (!sortOrder.equals(sortOrder1) || sortReversed != settings.isKeyboardUppercase())
         {  sortOrder = sortOrder1;
         	sortReversed = settings.isKeyboardUppercase();

		        if (sortOrder1.equals("AtoZ")) {answerField.setKeyset(null);}
		        else
		        {	answerField.setKeyset(LayoutFactory.forLanguage(sortOrder1));
		        }
         }

         if (lastPadding != settings.getWordFontSize())
         {  int padding = lastPadding = settings.getWordFontSize();

        	   topLayer.updateChildByView(topTable, padding * 2, 2);
        	   bottomTable.updateChildByView(topTable, lastPadding * 2, 2);

               ScreenHolder.screens.switchView(this);
         }

		wordField.setHint(App.platform.getString(HelpStrings.PATTERN_HINT));

		answerState.reloadPreferences();
		filtersToggle.setChecked(!answerState.getOptions().isDefault());

		updateFontSizes();

		maxResults = settings.getMatchesToFetch();
        // With a match target the layout always stays Smart, whatever the column setting says.
        layoutMode = (matchTarget != null ? ViewMode.Smart : settings.getNumOfColumns());
        setLayoutMode(layoutMode);
		// Column choice depends on the new page size and layout mode, so it is recomputed after
		// them.
		twoColumns = clueListPanel.shouldUseTwoColumns();

		settings.setChanged(false);

		refreshClues(true, 0);
	}

	if (!languageCode.equals(LanguageManager.getCurrentLangCode()))
	{	languageCode = LanguageManager.getCurrentLangCode();
		loadCharLists();
	}

	refreshTypeSelector();
}

/**
 * When sizes are dynamic, fonts and the header and pattern row heights are recomputed before
 * super.setSize lays out the children; on Swing the footer buttons follow the top panel height.
 */
@Override
public void setSize(int w, int h)
{
	if (DisplayFlags.dynamicSize)
	{
		updateFontSizes();
		topLayer.updateChildByView(statusHeader, wordColumnWidth(), 2);
		bottomTable.updateChildByView(statusHeader, wordColumnWidth(), 2);
		int padding = lastPadding = settings.getWordFontSize();
		topLayer.updateChildByView(topTable, padding * 2, 2);
		bottomTable.updateChildByView(topTable, lastPadding * 2, 2);
	}
	if (App.platform.getPlatformType() == PlatformType.SWING)
	{
		int headerHeight = App.platform.getScreenMetrics().getTopPanelHeight();
		footerPanel.updateChildByView(backButton, headerHeight, 2);
		footerPanel.updateChildByView(getMenuButton(), headerHeight, 2);
		contentPanel.updateChildByView(footerPanel, headerHeight, 2);
	}
	hintButton.setMaxWidth(fontSize);
	super.setSize(w, h);
}

/**
 * Only direct mode clears the fields; show-matches keeps the caller's query.
 */
public void resetAnswerFields()
{
	if (displayMode == OpenMode.DIRECT)
	{
		wordField.setText("");
		clueField.setText("");
		settings.refresh();
	}
}

/**
 * Back and menu take the top panel height minus 6, and the type button fills the space between
 * them with its text aligned to the bottom.
 */
public LayoutPanel buildLeftColumn()
{
	ScreenMetrics metrics = App.platform.getScreenMetrics();
	LayoutPanel panel = new LayoutPanel(this, false);
	panel.setPaddingStart(metrics.dpToPx(3));
	panel.setSpacing(metrics.dpToPx(2));
	panel.setFillColor(Colors.BACKGROUND);
	int sideWidth = metrics.getTopPanelHeight() - 6;
	panel.addChild(backButton, sideWidth, 2);
	panel.addChild(hintButton, 100, 1);
	panel.addChild(getMenuButton(), sideWidth, 2);
	hintButton.getTextPaint().setVerticalAlign(Align.BOTTOM);
	return panel;
}

/**
 * The hyphen key lets the user split the pattern into parts. For codeword mode the digits '1' to
 * '9' are added after the language letters.
 */
private void loadCharLists() {

    letterList = LanguageManager.getInstance().getLanguage().getSourceCharList();
    letterList.add(Character.valueOf('-'));

    digitList = LanguageManager.getInstance().getLanguage().getSourceCharList();
    for (int i = 0; i < 9; i++)
		digitList.add(Character.valueOf((char) (i + 49)));
}

	/**
	 * Adjusts the fields to the puzzle mode: clue and cryptic show a clue field with their own
	 * hint, codeword uses the digit keyboard, and cryptic also shows the ordered toggle. index
	 * follows the order of ids in buildTypeSelector, and -1 marks an unknown mode.
	 */
	private void refreshTypeSelector()
	{
	    int index = 0;
		orderedToggle.setVisible2(false);

	  	switch (puzzleMode)
		{
		    case CROSSWORD:
	            clueField.setVisible2(false);
	            answerField.setLayoutChars(letterList);
	            break;

	        case CLUE:
	        	clueField.setVisible2(true);
		        clueField.setHint(App.platform.getString(HelpStrings.CLUE_FIELD_HINT));
		        answerField.setLayoutChars(letterList);
	        	index = 1;
	            break;

	        case ANAGRAM:
	            clueField.setVisible2(false);
	            answerField.setLayoutChars(letterList);
		    	index = 2;
	            break;

	        case CODEWORD:
	            clueField.setVisible2(true);
		        clueField.setHint(App.platform.getString(HelpStrings.CODEWORD_FIELD_HINT));
		        answerField.setLayoutChars(digitList);
		    	index = 3;
	            break;

	        case CRYPTIC:
		    	index = 4;
	            clueField.setVisible2(true);
	            clueField.setHint(App.platform.getString(orderedToggle.isChecked() ? HelpStrings.ORDERED_HINT : HelpStrings.UNORDERED_HINT));
	            orderedToggle.setVisible2(true);
	            answerField.setLayoutChars(letterList);
	            break;

	        default: index = -1; break;
		}

		String title = App.platform.getString(LanguageIds.TYPE) + ": " + puzzleTypeName();

		hintButton.setText(title);
        typeSelector.setSelectedIndex(index);

        // hand the keyboard back to the pattern field when the focused clue field is hidden
        if (answerField.isVisible() && clueField.isCaretVisible()
         && !clueField.isVisible())
          keyboard.setActiveField(wordField);

        // Clue mode puts a space on the special key; every other mode uses '?', the character
        // refreshClues also substitutes for spaces in the pattern.
        if (puzzleMode == PuzzleType.CLUE)
            answerField.setSpecialChar(' ');

        else
            answerField.setSpecialChar('?');

        refreshAnswerState();
	}

/**
 * A row is twice the word font size in vertical dp, and fontSize is half a row. The integer
 * division runs before ceil, so a 65 px row gives 32.
 */
private void updateFontSizes()
{
	int textScale = settings.getWordFontSize();
	rowHeight = App.platform.getScreenMetrics().dpToPxVertical(textScale * 2);
	fontSize = (int) Math.ceil(rowHeight / 2);
	updateTextWidths();
}

public final void setLayoutMode(ViewMode layoutMode)
{
	this.layoutMode = layoutMode;
	matchesPanel.setViewMode(layoutMode);
}

/**
 * Extra filters are built when a match model exists; otherwise apps other than appId 1 resolve
 * their ids instead.
 */
public void setSearchTermsArray(String[] patterns){
	this.searchTerms = patterns;
	updateTextWidths();

	if (patterns != null && matchesResult != null)
	    reloadExtraFilters();

	else if (appInfo.appId != 1)
	   answerState.resolveIds();
	}

    /**
     * labelWidth becomes the widest text among search terms and settings labels, skipping index 0
     * of both; without search terms the old width is kept.
     */
    private void updateTextWidths()
    {
    	if (searchTerms == null)
    		return;

        labelWidth = 0;
        textPaint.setTextSize(fontSize);

        int i = 1;

        for (; i < searchTerms.length; i++)
        {
          labelWidth = Math.max(textPaint.measureText(searchTerms[i]), labelWidth);
        }

        String[] labels = settings.getLabels();

        if (labels != null)
            for (i = 1; i < labels.length; i++)
            	labelWidth = Math.max(textPaint.measureText(labels[i]), labelWidth);
    }

    /**
     * Fetches the next page, passing the previous result so the session can continue from it.
     */
    private void submitAnswer()
    {
    	session.searchWordsWithResult(appInfo.domainName, LanguageManager.getCurrentLangCode(), GameCatalog.currentId, wordText, clueText,
    		maxResults, answerState.getRank(), answerState.getOptions(), searchResult);
    }

    /**
     * Rebuilds the query from the fields, clears the list and, when confirm is true and the query
     * is usable, starts a search from startRank. Only codeword, cryptic and clue modes send clue
     * text; other modes send an empty string.
     */
    public void refreshClues(boolean confirm, int startRank)
    {
        if (suppressUpdate)
            return;

        PuzzleType modeId = puzzleMode;
        boolean phraseSearch = modeId == PuzzleType.CODEWORD
            	|| modeId == PuzzleType.CRYPTIC
            	|| modeId == PuzzleType.CLUE;

        wordText = wordField.getText();

        clueText = phraseSearch ? LanguageManager.getInstance().getLanguage().toLowerString(clueField.getText()) : "";

        // Trims and collapses runs of spaces, so "  a   b " becomes "a b".
        if (clueText.contains(" "))
        {	clueText = clueText.trim();

            while (clueText.contains("  "))
            	clueText = clueText.replace("  ", " ");
        }

        clues.clear();
        clueCount = 0;
        hasMoreClues = false;

     	// Spaces in the pattern count as '?'.
     	String newWordText = wordText.replace(' ', '?');
    	String lowerWordText = LanguageManager.getInstance().getLanguage().toLowerString(newWordText);

        // Codeword patterns drop hyphens, with a notice to the user.
        if (wordText.contains("-") && puzzleMode == PuzzleType.CODEWORD)
    	    {
    		   showFeature(HelpStrings.HYPHENS_IGNORED);
    		    newWordText = newWordText.replaceAll("\\-", "");
    		    lowerWordText = newWordText.replaceAll("\\-", "");}

    	    // If the pattern was rewritten, the field is updated later on the executor with
    	    // suppressUpdate set, so the change does not search again, and the caret is clamped to
    	    // the new length.
    	    if (!newWordText.equals(wordText))
    	    {	final String query = newWordText;
    	    	App.platform.getExecutor().execute(new Runnable(){
    	    		@Override
                	public void run()
                	{
                		int position = wordField.getCursorPos();
                        suppressUpdate = true;
                        wordField.setText(query);
                        suppressUpdate = false;

                        position = position > query.length() ? query.length() : position;
                        wordField.setCursorPos(position);
                      }
    		});
     }

    	// lengths of the hyphen-separated parts of the pattern
    	if (lowerWordText.contains("-"))
    	{	int index = 0;
    	   	int j = 1;

    		while ((index = lowerWordText.indexOf("-", index)) != -1)
    		{j++; index++;}

	    	wordLengths = new int[j];
	    	int lengthTotal = 0;

	    	for (int k = 0; k < j; k++)
	    	{
	    	   if (k < j - 1)
	    	   {	index = lowerWordText.indexOf("-", lengthTotal);
	    	   }
	    	   else
	    	   {   index = lowerWordText.length();
	    	   }

	    	   int length = index - lengthTotal;

	    	   wordLengths[k] = length;

	    	   if (length == 0)
	    		   confirm = false;

	    	   lengthTotal = index + 1;
	    	}
	    }

	    else
	    {	wordLengths = new int[1];
	        wordLengths[0] = lowerWordText.length();
	    }

    	// Clue mode needs clue text and every other mode needs a pattern; without it the mode's
    	// help text replaces the list.
    	if ((puzzleMode != PuzzleType.CLUE && wordText.length() < 1)
    		|| (puzzleMode == PuzzleType.CLUE && (clueText.length() < 1)))
    	{
    	    matchCount = 0;

        	switch (puzzleMode)
         	{
        	   case CROSSWORD: statusLabel.setTextId(HelpStrings.CROSSWORD_HINT); break;
        	   case CLUE: statusLabel.setTextId(HelpStrings.CLUE_HINT); break;
        	   case ANAGRAM: statusLabel.setTextId(HelpStrings.ANAGRAM_HINT); break;
        	   case CODEWORD: statusLabel.setTextId(HelpStrings.CODEWORD_HINT); break;
        	   case CRYPTIC: statusLabel.setTextId(HelpStrings.CRYPTIC_HINT); break;
        	   default: break;
    	    }
			if (!statusLabel.isVisible())
			{	statusLabel.setVisible2(true);
			    clueListPanel.setVisible2(false);
				ScreenHolder.screens.switchView(this);
				return;
			}
			ScreenHolder.screens.refreshLayout();
			return;
		}

        // Before onLayoutChanged has run, a loading message is shown instead of searching.
        if (!initialized)
        {    statusLabel.setTextId(LanguageIds.LOADING);
        	 if (!statusLabel.isVisible())
 		     {	 statusLabel.setVisible2(true);
 		         clueListPanel.setVisible2(false);
 				 ScreenHolder.screens.switchView(this);
 		     }
 		     return;
        }

        if (confirm)
        {   wordText = lowerWordText;
        	session.searchWords(appInfo.domainName, LanguageManager.getCurrentLangCode(), startRank, wordText, clueText, maxResults, answerState.getRank(), answerState.getOptions());
        }
        else ScreenHolder.screens.switchView(this);
    }

/**
 * A new filters screen is created on each call; the model is attached to the options first, so the
 * summary and label widths reflect it.
 */
public void reloadExtraFilters()
{   extraFiltersScreen = new KeyboardScreen("ExtraFilters", this);
	extraFiltersScreen.setTitleStyle(HelpStrings.EXTRA_FILTERS);
	answerState.attach(matchesResult);
	extraFilters = new SettingsLayout(extraFiltersScreen, settings.createSection(matchesResult));
	extraFiltersScreen.setContent(extraFilters);
	extraFilters.setParent(extraFiltersScreen);
	refreshAnswerState();
	updateTextWidths();
}

/**
 * The order of ids fixes the indices that refreshTypeSelector selects. Picking an item sets and
 * stores the mode, updates the fields, closes the popup and searches again; an unknown id leaves
 * the mode unchanged.
 */
public void buildTypeSelector()
{	  int[] ids = new int[] {HelpStrings.CROSSWORD, HelpStrings.CLUE, HelpStrings.ANAGRAM, HelpStrings.CODEWORD, HelpStrings.CRYPTIC};
      typeSelector = new OptionDialog(this, ids, null);

      app.ui2.SelectionListener listener = new app.ui2.SelectionListener()
      {
          @Override
          public void onItemSelected(int index)
          {
              int itemId = typeSelector.getItemValue(index);

              if (itemId == HelpStrings.CROSSWORD)
            	  puzzleMode = PuzzleType.CROSSWORD;

              else if (itemId == HelpStrings.CLUE)
                  puzzleMode = PuzzleType.CLUE;

              else if (itemId == HelpStrings.ANAGRAM)
                  puzzleMode = PuzzleType.ANAGRAM;

              else if (itemId == HelpStrings.CODEWORD)
                  puzzleMode = PuzzleType.CODEWORD;

              else if (itemId == HelpStrings.CRYPTIC)
                  puzzleMode = PuzzleType.CRYPTIC;

              answerState.setMode(puzzleMode, true);
              refreshTypeSelector();
              ScreenHolder.screens.popdownCurrentPopup();
              ScreenHolder.screens.switchView(PrileToView.this);
              refreshClues(true, 0);
              refreshAnswerState();
          }};

    typeSelector.setSelectionListener(listener);
   	typeSelector.setCompact(true);
   	typeSelector.setAnchorWidget(hintButton);
    typeSelector.setLayoutMode(2);
    typeSelector.setMinWidth(0);
	typeSelector.setInvertColors(true);
}

/**
 * Header line showing the pattern's part lengths and the match count, drawn at a size chosen in
 * setSize and reset to fontSize after drawing.
 */
private class StatusHeader extends Widget
	{
	int clueCountWidth;
	int hintsX;
	int labelX;

	public StatusHeader(Widget parent)
	{  super(parent);
	   setFillColor(Colors.HEADER);  }

    @Override
    public void draw(Canvas2 g)
    {super.draw(g);
    	textPaint.setTextSize(clueCountWidth);
        textPaint.setColor(Colors.TEXT);
        String wordLengthWord;
        StringBuffer string = new StringBuffer();

        // Lengths are joined with '/', so [2, 3] shows as "2/3"; with no lengths yet "0" is shown.
        if (wordLengths != null)
		{
            for (int k = 0; k < wordLengths.length; k++)
            {
                if (k != 0) string.append('/');
                string.append(wordLengths[k]);
            }

            wordLengthWord = string.toString();
        }
        else
        	wordLengthWord = "0";

        g.drawText(App.platform.getString(HelpStrings.LENGTHS_LABEL) + wordLengthWord, labelX, posY + height / 2, textPaint);
        String count = App.platform.getString(HelpStrings.MATCHES_LABEL) + matchCount + (hasMoreClues ? "+" : "");
        g.drawText(count, hintsX, posY + height / 2, textPaint);
        textPaint.setTextSize(fontSize);
    }

    /**
     * Text starts at 90% of the height, is shrunk until a worst case of five two-digit parts and
     * "999+" fits, and is capped at fontSize; with height 30 and fontSize 20 it ends at 20. The
     * count starts after the sample length text, so it does not shift as the lengths change.
     */
    @Override
    public void setSize(int width, int height)
    {	super.setSize(width, height);
    	clueCountWidth = (int) (height * 0.9);
        labelX = gapWidth;
        String wordLength = App.platform.getString(HelpStrings.LENGTHS_LABEL) + "10/10/10/10/10 ";
        String answerCount = App.platform.getString(HelpStrings.MATCHES_LABEL) + "999+";
        String text = wordLength + answerCount;
        textPaint.setTextSize(clueCountWidth);
        int wordLengthWidth = textPaint.measureText(text);

        if (wordLengthWidth > width - labelX)
        {	clueCountWidth = TextFitter.fitFontSize(text, width - labelX, clueCountWidth - 1, textPaint);
        }

        clueCountWidth = Math.min(clueCountWidth, fontSize);
        textPaint.setTextSize(clueCountWidth);
        int wordLengthItemWidth = textPaint.measureText(wordLength);
        hintsX = labelX + wordLengthItemWidth;
    }
}

/**
 * Hides the keyboard and brings this screen back to the front.
 */
@Override
public void onConfirm2()
{  answerField.setVisible2(false);
   ScreenHolder.screens.switchView(this);
}

}
