/*
 * Runs the play screen for one crossword, building the grid, the clue list, a single-clue strip,
 * an arrow bar, the popup buttons and an on-screen keyboard, which the inner CrosswordLayout sizes
 * and places. Keyboard, arrow, touch and menu input goes into the CrosswordPuzzleGame held in
 * puzzle, and updateViews then relabels the action buttons and syncs the clue strip. Paid helpers
 * pass a currency or move check first. They then run at once, or, with noUndo set, go through a
 * watch-ad dialog whose reward comes back to onRewardGranted under the same id. setSize and onHide
 * recompute layoutMode and widget visibility.
 */
package crossword.ui;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.about.GameOverlay;
import app.codes.ExtraCodesC;
import app.codes.ExtraCodesQ;
import app.crossword.ClueDisplayMode;
import app.crossword.ClueSolveMode;
import app.crossword.CrosswordListener;
import app.crossword.CrosswordPuzzle;
import app.crossword.CrosswordPuzzleGame;
import app.crossword.GamePreferences;
import app.crossword.GridZoomMode;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.DisplayFlags;
import app.crossword.market.TutorialOverlay;
import app.crossword2.BaseCrosswordPuzzle;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleType;
import app.crossword3.BaseGridService;
import app.dictionary.Dictionary;
import app.prileto.PrileToView;
import app.prileto.ResultsView;
import app.prileto.SettingsPanel;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.loader.GridLoader;
import app.language.KeyboardModel;
import app.language.LanguageManager;
import app.language.LayoutFactory;
import app.language.TextConverter;
import app.listview.BaseBoardLayout;
import app.listview.BaseGameView;
import app.listview.ExtendedGameActions;
import app.listview.ItemFactory;
import app.listview.SavedWord;
import app.listview.SearchResult;
import app.listview.SelectionListener;
import app.listview.ViewMode;
import app.listview.WordSource;
import app.packs.BadClueMessage;
import app.packs.ClueOption;
import app.packs.ItemInfo;
import app.packs.PlaySession;
import app.packs.ProgressBoard;
import app.packs.SlotTable;
import app.packs.StudyItem;
import app.pager.LayoutPanel;
import app.pager.PopupItemView;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Direction;
import app.ui.TouchAction;
import app.ui.TouchEvent;
import app.ui2.ArrowBar;
import app.ui2.ArrowListener;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.EventHandler;
import app.ui2.FadeAnimator;
import app.ui2.PaddedWidget;
import app.ui2.RichTextView;
import app.ui2.TextLabel;
import app.ui2.Widget;
import app.wiki.WikiPage;
import keypad.KeyboardActions;
import keypad.KeyboardCallback;
import keypad.KeyboardListener;
import keypad.KeyboardView;
import table.TableView;
import crossword.io.DifficultyOptions;
import v8.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full screen UI for one crossword.
 */
public class CrosswordScreen extends BaseGameView implements CrosswordListener, KeyboardCallback, KeyboardActions, SelectionListener, ArrowListener {

   /** Displays matching words for solver or definition */
    private PrileToView matchesPanel;
    /**
     * Model for matchesPanel, built from the preference prefix; onHide marks it changed whenever
     * preferences changed.
     */
    private SettingsPanel matchesModel;
    /** Used to show word lists */
    private WikiPage wordListDialog;


    /**
     * Optional action labels found by resource id in buildScreen; updateViews shows each one only
     * when its action is not already on one of the three progress-bar buttons. checkLabel is
     * assigned only when hasMode() is true, and each use of it checks hasMode() again.
     */
    private TextLabel clearWrongLabel, revealLetterLabel, revealWordLabel, checkLabel, definitionLabel, hintLabel, reportLabel;

    /** In landscape, how clue details are displayed */
    private ClueDisplayMode layoutMode, preferredLayoutMode;
    /** For some layout modes in portrait, list of clues */
    private ArrowBar portraitClueList;
    /** For some layout modes, Text view showing details of one clue */
    private RichTextView landscapeClueList;
    /**
     * True while the full clue list replaces the grid on a small screen; set by onArrow(DOWN),
     * cleared by onArrow(UP), by a cell click inside the list (see updateViews), and on larger
     * screens by updateClueLayout.
     */
    private boolean clueListShown;
    /**
     * Padded blue frame around landscapeClueList; in OnNeed and SingleClueBeneath modes on small
     * screens its visibility decides whether the clue strip shows.
     */
    private PaddedWidget cluePanel;
    /**
     * Records that onArrow(DOWN) put away an open keyboard, so that onArrow(UP) reopens it only in
     * that case.
     */
    private boolean keyboardSuspended;
    /** Fades in clue */
    private FadeAnimator hintFader;
    /** True if we are showing an arrow puzzle */
    private boolean arrowPuzzle;
    /**
     * Copied from preferences in buildScreen and onHide and passed to letter entry and letter
     * reveal.
     */
    private boolean jumpFilledSquares;
    /**
     * Set in setSize when the physical screen width is under 4 inches; updateLayoutMode reads it
     * when resolving the Smart mode.
     */
    private boolean smallScreen;

    /** Panel containing popup and clue list */
    private LayoutPanel layoutPanel;
    /** Popup prompt and buttons */
    private PopupItemView popupView;
    /** Grid of chars */
    private CrosswordView gridView;
    /** List of clues */
    private ClueListView clueListView;

    /**
     * Game being played; null until setCurrentGame, so most entry points return early while it or
     * its board is null.
     */
    private CrosswordPuzzleGame puzzle;

    /**
     * Opens and closes letterPicker for this screen; built in buildScreen and registered as the
     * picker's listener.
     */
    private KeyboardListener keyboardController;
    /**
     * On-screen keyboard; its key set follows languageCode (see loadLanguage) and
     * onSelectionChanged can limit which letters it offers.
     */
    private KeyboardView letterPicker;
    /**
     * Language whose keyboard is loaded; onHide and finishRestore compare it with the puzzle's
     * title to decide whether loadLanguage must run again.
     */
    private String languageCode;
    private ArrayList languages;
    /**
     * Last keyboard size applied; onHide resizes the keyboard only when the preference differs or
     * DisplayFlags.dynamicSize is set.
     */
    private int keyboardSize;
    private boolean keyboardUppercase;
    /**
     * Snapshot of the QWERTY preference, compared in onHide to detect a change that needs a
     * reload.
     */
    private boolean useQwerty = false;

    /**
     * Key is 2 chars, Value overall letter freq score for that language
     */
    private HashMap letterScores = new HashMap();
    /**
     * Makes the pinch hint appear at most once per screen instance.
     */
    private boolean pinchHintShown = false;
    /**
     * Passed to checkActiveApp on every onHide.
     */
    private int gameType;
    private GamePreferences preferences;


    /**
     * Keeps the preferences for later re-reads and fills the language score table straight away,
     * since getCategoryThreeLimit reads it.
     */
    public CrosswordScreen(int type, String hint, GamePreferences prefs) {
        super(hint, prefs, true);
        gameType = type;
        preferences = prefs;
        initLetterScores();
    }


    /**
     * Inserts a one-letter direction tag before the colon of a clue number: "12: text" across, in
     * a language without a fixed tag, becomes "12" plus the first letter of the across header plus
     * ": text". Arrow puzzles return the clue unchanged. Other grids need a colon in clue, because
     * indexOf gives -1 without one and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String formatClueNumber(String clue, boolean across) {
        if (((CrosswordPuzzle)puzzle.getInfo()).getLanguage() == GridStyle.ARROW) return clue;

        String acrossTag = "";
        int pos = clue.indexOf(":");
        // The catalog's appTitle is compared with "ru" and "pl", which get fixed tags; every other
        // value takes the first character of the localized header string.
        String lCode2 = GameCatalog.appTitle;
        if (lCode2.equals("ru")) {
            if (across) acrossTag = "\u0412"; else acrossTag = "\u0413";
        } else if (lCode2.equals("pl")) {
            if (across) acrossTag = "Pi"; else acrossTag = "Po";
        } else {
            if (across) acrossTag = App.platform.getString(ExtraCodesC.ACROSS_HEADER).substring(0, 1);
            else acrossTag = App.platform.getString(ExtraCodesC.DOWN_HEADER).substring(0, 1);
        }
        return clue.substring(0, pos) + acrossTag + clue.substring(pos);
    }


    /**
     * Rebuilds the keyboard for the puzzle's language, or for the language manager's current code
     * when no puzzle is set. The character list comes from the manager's active language, not from
     * languageCode.
     */
    private void loadLanguage() {
        useQwerty = preferences.isUseQwertyIfPossible();

        if (puzzle != null) languageCode = puzzle.getInfo().getTitle();
        else languageCode = LanguageManager.getCurrentLangCode();

        languages = LanguageManager.getInstance().getLanguage().getSourceCharList();
        letterPicker.setLayoutChars(languages);

        KeyboardModel model = LayoutFactory.forLanguage(languageCode);
        // A non-QWERTY layout is replaced by the "en" layout when the user prefers QWERTY where
        // possible; QWERTY layouts are kept.
        if (model.nonQwerty && useQwerty) model = LayoutFactory.forLanguage("en");

        keyboardUppercase = preferences.isKeyboardUppercase();
        letterPicker.setKeyset(model);

    }


    /**
     * Keyboard size preference times 5, or times 7 on large tablets, returned without dp
     * conversion; onHide passes it as the keyboard's size in the top layer.
     */
    private int gridPixelWidth(ScreenMetrics metrics) {
        int size = 5;
        if (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET) size = 7;
        return preferences.getKeyboardSize() * size;
    }


    /**
     * The same product converted from dp to pixels, e.g. size 40 on a large tablet gives
     * dpToPx(280); CrosswordLayout uses it as the keyboard height and takes it off the grid or
     * clue list.
     */
    private int gridPixelHeight(ScreenMetrics metrics) {
        int size = 5;
        if (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET) size = 7;
        return metrics.dpToPx(preferences.getKeyboardSize() * size);
    }


    /**
     * Word kinds 99 to 103 force a fixed language code for the dictionary lookup; any other kind
     * uses the puzzle's title.
     */
    private String languageOf(GridWord word) {
        switch (word.wordKind) {
            case 99:
                return "en";
            case 100:
                return "fr";
            case 101:
                return "de";
            case 102:
                return "it";
            case 103:
                return "es";
            default:
                return puzzle.getInfo().getTitle();
        }
    }


    /**
     * Maps game types 25, 27 and 29 to titles; any other value gives "Crossword".
     */
    public static String titleForType(int type) {
        switch (type) {
            case 25:
                return "CompactCrossword";
            case 27:
                return "ArrowCrossword";
            case 29:
                return "USCrossword";
            default:
                return "Crossword";
        }
    }


    /**
     * Turns layoutMode into widget visibility. On small screens ClueList shows list and grid
     * together, PortraitSingleLandscapeList or an open clue list stacks strip and arrow bar,
     * ArrowHideOtherSmart on an arrow puzzle shows the grid alone, and OnNeed and
     * SingleClueBeneath show a fixed-height strip. Larger screens always show grid and list and
     * close the full clue list.
     */
    private void updateClueLayout() {
        if (puzzle == null || puzzle.getBoard() == null) return;
        if (isSmall()) {

            if (layoutMode == ClueDisplayMode.ClueList) {
                portraitClueList.setVisible2(false);
                landscapeClueList.setVisible2(false);
                clueListView.setVisible2(true);
                gridView.setVisible2(true);
                clueListShown = false;
                return;
            }

            boolean showClueText = arrowPuzzle && layoutMode == ClueDisplayMode.ArrowHideOtherSmart;
            if (layoutMode == ClueDisplayMode.PortraitSingleLandscapeList || clueListShown) {
                clueListView.setVisible2(clueListShown);
                // The list is locked while it fills the screen, and the arrow bar uses mode 2
                // while the list is open and 1 otherwise.
                clueListView.setLocked(clueListShown);
                landscapeClueList.setVisible2(!clueListShown);
                portraitClueList.setVisible2(true);
                landscapeClueList.setAutoSize(true);
                landscapeClueList.setFixedHeight(false);
                portraitClueList.setMode(clueListShown ? 2 : 1);
            } else if (showClueText) {
                gridView.setVisible2(true);
                landscapeClueList.setVisible2(false);
                landscapeClueList.setFixedHeight(false);
                portraitClueList.setVisible2(false);
                clueListView.setVisible2(false);
            } else if (layoutMode == ClueDisplayMode.OnNeed || layoutMode == ClueDisplayMode.SingleClueBeneath) {
                clueListView.setVisible2(false);
                portraitClueList.setVisible2(false);
                landscapeClueList.setAutoSize(false);
                landscapeClueList.setFixedHeight(true);
                landscapeClueList.setVisible2(true);
                // The strip's panel shows in SingleClueBeneath whenever a word is active, and in
                // OnNeed only when the grid truncates the active clue.
                boolean showPanel = puzzle.getActiveWord() != null && (gridView.isClueTruncated(puzzle.getActiveWord()) || layoutMode == ClueDisplayMode.SingleClueBeneath);
                cluePanel.setVisible2(showPanel);
            }
            // Runs for every small-screen mode except ClueList, which returned above, so an open
            // clue list hides the grid.
            gridView.setVisible2(!clueListShown);
        } else {
            clueListShown = false;
            clueListView.setLocked(false);
            portraitClueList.setVisible2(false);
            landscapeClueList.setVisible2(false);
            clueListView.setVisible2(true);
            gridView.setVisible2(true);
        }
    }


    /**
     * Report a bad clue for this word
     */
    private void showMatches() {
        // Asks what is wrong with the active clue; the yes and no buttons carry the clue-wrong and
        // answer-wrong texts, and submitReport receives whichever choice comes back.
        String title = App.platform.getString(ExtraCodesC.REPORT_QUESTION);
        String nextCancel = App.platform.getString(LanguageIds.CANCEL);
        String yes = App.platform.getString(ExtraCodesC.CLUE_WRONG);
        String no = App.platform.getString(ExtraCodesC.ANSWER_WRONG);
        ScreenHolder.screens.showThreeButtonDialog(title, null, yes, no, nextCancel, true, new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice choice) {
                submitReport(choice);
            }
        });
    }


    /**
     * Ask for a full reveal of word
     */
    private void revealWord() {
        // Charges getRevealWordCost and then performs puzzle.revealLetter, either at once or
        // through the ad dialog under REVEAL_LETTER, which onRewardGranted maps back to
        // revealLetter. It needs a current word and a current cell.
        if (puzzle == null || puzzle.getCurrentWord() == null || puzzle.getCurrentCell() == null) return;

        int cost = puzzle.getRevealWordCost();
        if (checkCurrency(cost, true, false)) {
            if (noUndo) {
                int score;
                if (appInfo.freeEnabled) score = puzzle.getRevealWordCost();
                else {
                    GridSquare square = puzzle.getCurrentCell();
                    boolean isIntersection = square.getHorizontalWord() != null && square.getVerticalWord() != null;
                    boolean isOnSlant = square.getHorizontalWord() != null && square.getHorizontalWord().cells[0] == square;
                    isOnSlant = isOnSlant || (square.getVerticalWord() != null && square.getVerticalWord().cells[0] == square);

                    int wordLength = puzzle.getCurrentWord().cells.length;
                    // The offered score divides the reveal cost by the word length first, in
                    // integer arithmetic: cost 100 on a 5-letter word gives 20, then 30 for a
                    // plain cell, 66 when the cell lies in both an across and a down word, and 46
                    // when it is the first cell of either word. The intersection test is checked
                    // before the first-cell test.
                    score = (int) ((puzzle.getRevealCost() / wordLength) * 1.5);
                    if (isIntersection) score = (int) ((puzzle.getRevealCost() / wordLength) * 3.3);
                    else if (isOnSlant) score = (int) ((puzzle.getRevealCost() / wordLength) * 2.3);
                }
                showWatchAdDialog(0, 0, score, 0, ExtraCodesC.REVEAL_LETTER, 0, 0, 0);
            } else puzzle.revealLetter(jumpFilledSquares);
        }
    }


    /**
     * Ask for a reveal of a letter
     */
    private void revealLetter() {
        // Charges the letter cost and then reveals the whole current word through
        // puzzle.revealWord, at once or through the ad dialog under REVEAL_WORD_LABEL. The dialog
        // score is the letter cost in free mode and the full reveal cost otherwise.
        int cost = puzzle.getRevealLetterCost();
        if (checkCurrency(cost, true, false)) {
            if (noUndo) {
                int score;
                if (appInfo.freeEnabled) score = cost;
                else score = puzzle.getRevealCost();
                showWatchAdDialog(0, 0, score, 0, ExtraCodesQ.REVEAL_WORD_LABEL, 0, 0, 0);
            } else puzzle.revealWord();
        }
    }


    /**
     * When user leaves feedback on the currently selected clue
     *
     * @param result result of poll, yes, no or cancel
     */
    private void submitReport(PromoChoice result) {
        // Sends a report for the active word through the play session and fades in a thanks
        // message for 3000 ms; nothing is sent when no word is active or no session exists.
        GridWord selectedClue = puzzle.getActiveWord();
        if (selectedClue == null) return;

        // The clue is read as "number: text", so the clean clue starts two characters after the
        // colon, skipping the colon and the character after it; a clue with no colon is sent
        // whole.
        int pos = selectedClue.clue.indexOf(':');

        String appName = GameCatalog.getSelectedGame().editionName;
        String cleanClue = "";
        if (pos < 0) cleanClue = selectedClue.clue;
        else cleanClue = selectedClue.clue.substring(pos + 2);

        String title = App.platform.getString(ExtraCodesC.REPORT_THANKS);
        hintFader = new FadeAnimator(this, 3000, new EventHandler() {
            @Override
            public void handleEvent(FadeAnimator e) {
                hintFader = null;
            }
        });
        // The message box is half the screen wide and a quarter high, centred: on 800x1200 it is
        // 400x300 at (200, 450). The fader's end handler clears hintFader, which stops draw from
        // painting it.
        hintFader.setSize(width / 2, height / 4);
        hintFader.setPosition(width / 4, height * 3 / 8);
        hintFader.setText(title);


        String userResponse = "";
        // The choice becomes a two-letter problem code; any choice other than YES or NO maps to
        // the third code.
        if (result == PromoChoice.YES) userResponse = "TD";
        else if (result == PromoChoice.NO) userResponse = "TE";
        else userResponse = "BC";


        // Grid style picks a two-letter game code, and the default stays for any style not listed.
        String gameCode = "CW";
        GridStyle ps = puzzle.getSettings().getLanguage();
        if (ps == GridStyle.ARROW) gameCode = "AC";
        if (ps == GridStyle.COMPACT) gameCode = "CC";
        if (ps == GridStyle.US) gameCode = "UC";
        // The thanks message is already set up at this point, so it shows even when this returns
        // without sending.
        if (PlaySession.getInstance() == null) return;

        BadClueMessage badClueMessage = new BadClueMessage();
        int userId = 1;
        if (PlaySession.getInstance() != null) userId = PlaySession.getInstance().getSlot();
        badClueMessage.setUserId(userId);
        badClueMessage.setLangCode(puzzle.getSettings().getTitle());
        badClueMessage.setCountryCode(puzzle.getSettings().getLabel());
        badClueMessage.setVersion(appName);
        badClueMessage.setGridType(gameCode);
        badClueMessage.setProblemCode(userResponse);
        int clueCode = selectedClue.wordIndex;
        int rawWord = selectedClue.wordKind;


        badClueMessage.setAdNum(clueCode);
        badClueMessage.setCdNum(rawWord);
        badClueMessage.setAnswer(selectedClue.getWord(false));
        badClueMessage.setClue(cleanClue);
        PlaySession.getInstance().send(badClueMessage);
    }


    /**
     * Starts from the preferred mode, and larger screens always use PortraitSingleLandscapeList.
     * On small screens, Smart, or ArrowHideOtherSmart on a non-arrow puzzle (&& binds tighter than
     * ||), becomes one of three modes. A non-arrow puzzle on a screen not under 4 inches gets
     * PortraitSingleLandscapeList. Other non-arrow cases and auto-checking puzzles get
     * SingleClueBeneath. The rest get OnNeed, because isSmall() holds in this branch and so
     * showClueList ends up false. Any other preferred mode passes through unchanged.
     */
    private void updateLayoutMode() {
        layoutMode = preferredLayoutMode;
        if (!isSmall()) layoutMode = ClueDisplayMode.PortraitSingleLandscapeList;
        else if (layoutMode == ClueDisplayMode.Smart || layoutMode == ClueDisplayMode.ArrowHideOtherSmart && !arrowPuzzle) {
            if (!arrowPuzzle && (!smallScreen || !isSmall())) {
                layoutMode = ClueDisplayMode.PortraitSingleLandscapeList;
            } else if (!arrowPuzzle || (puzzle != null && ((CrosswordPuzzle)puzzle.getInfo()).isAutoCheck2())) {
                layoutMode = ClueDisplayMode.SingleClueBeneath;
            } else {
                boolean showClueList = arrowPuzzle && puzzle != null && puzzle.getWidth() <= puzzle.getHeight();
                showClueList = showClueList && !isSmall();
                layoutMode = showClueList ? ClueDisplayMode.PortraitSingleLandscapeList : ClueDisplayMode.OnNeed;
            }
        }
    }


    /**
     * Overwrites selected word with newWord. Used when showing matching words
     */
    private void showMatchingWord(String newWord) {

        // Upper-cases the word in the board's language and writes it into the current word only
        // when the lengths match; other lengths are ignored. Needs a puzzle with a current word.
        String alignedWord = puzzle.getBoard().getLanguage().toUpperString(newWord);

        if (alignedWord.length() == puzzle.getCurrentWord().cells.length) {
            System.out.println("ShowMatches selected Word " + alignedWord);
            puzzle.fillWordText(alignedWord);
        }

    }

    /**
     * Hardcode letter frequency in all base languages
     */
    private void initLetterScores() {
        // Scores per two-letter language code, read only by getCategoryThreeLimit for arrow grids;
        // a site code missing here makes that lookup return null, and unboxing it throws.
        letterScores.put("en", 100);
        letterScores.put("fr", 95);
        letterScores.put("de", 90);
        letterScores.put("nl", 85);

        letterScores.put("cs", 50);
        letterScores.put("da", 50);
        letterScores.put("es", 50);
        letterScores.put("fi", 30);

        letterScores.put("hu", 40);
        letterScores.put("it", 50);
        letterScores.put("no", 50);

        letterScores.put("pl", 40);
        letterScores.put("pt", 50);

        letterScores.put("ru", 20);
        letterScores.put("sv", 60);
    }


    /**
     * Show the definition of the selected word, using wiki and dictionary
     */
    private void showMatchesHint() {
        // Looks up a definition only when the current word has no wrong cells: it sets finished2,
        // then opens a dictionary entry or a wiki page. Otherwise finished2 is cleared,
        // onValidated gets the wrong-cell count and a message asks the user to select a word.
        GridWord selectedClue = puzzle.getCurrentWord();
        int hlpSize = puzzle.countWrongCells(selectedClue, false);

        if (hlpSize == 0) {
            puzzle.setFinished2(true);

            String wikiPageName = selectedClue.wikiLink;
            if (wikiPageName == null || wikiPageName.length() == 0) {
                ScreenHolder.screens.showResourceMessage(ExtraCodesQ.NO_DEFINITION);
                return;
            }

            WikiPage wikiPage = getGameSession();

            wikiPage.setParent(this);

            String clean = TextUtil.normalize(selectedClue.wikiLink);
            // Flags read from wikiLinkInfo: an 'N' sends even a type-1 word to the wiki, and an
            // 'E' makes wikiUrl build a pluralised noun form.
            boolean isPlural = selectedClue.wikiLinkInfo.indexOf('N') >= 0;
            boolean pluraliseNoun = selectedClue.wikiLinkInfo.indexOf('E') >= 0;
            // A type-1 word without 'N' goes to the dictionary in the language chosen by
            // languageOf; everything else opens a wiki page in the puzzle's language.
            if (selectedClue.wordType == 1 && !isPlural) {
                String lang = languageOf(selectedClue);
                selectWord(clean, false, lang, null);
            } else {
                String lang = puzzle.getInfo().getTitle();
                String suggestedWord = TextUtil.wikiUrl(selectedClue.wikiLink, lang, pluraliseNoun);
                showWikiPage(clean, suggestedWord);
            }
        } else {
            puzzle.setFinished2(false);
            puzzle.onValidated(hlpSize);
            ScreenHolder.screens.showResourceMessage(ExtraCodesC.SELECT_WORD_FOR_MATCHES);
        }
    }


    /**
     * Opens the matches panel for the current word's typed text. When markWordUsed returns false
     * and the word still has wrong cells, half the reveal cost is added as a penalty and all hints
     * are spent. The background's return target is set to this screen before switching, so going
     * back from the panel lands here.
     */
    private void showMatchesHint2() {
        GridWord selectedClue = puzzle.getCurrentWord();

        String wikiPageName = puzzle.getWordText(selectedClue);
        if (!puzzle.markWordUsed(selectedClue, wikiPageName, false)) {
            if (puzzle.countWrongCells(selectedClue, false) > 0) {
                int cost = puzzle.getRevealCost() / 2;
                puzzle.addPenalty(cost, false);
                puzzle.spendHints(puzzle.getTotalHints(), "matches");
            }
        }
        matchesPanel.showMatchResults(this, app.listview.PuzzleType.CROSSWORD, wikiPageName, 10, selectedClue.clue);
        App.platform.getAnalytics().trackEvent("hint", "matches");
        background.setReturnTarget(this);
        background.setShowBackButton(true);
        background.setParent(matchesPanel);

        ScreenHolder.screens.switchView(matchesPanel);
        matchesPanel.refreshClues(true, 0);
    }


    /**
     * Gated by checkMoves with the check-word cost. With noUndo set, an ad dialog offers the check
     * under CHECK_WORD, using the move parameters in free mode and the score value otherwise;
     * without it validateAll runs at once.
     */
    private void checkWord() {
        if (checkMoves(ExtraCodesQ.COST_CHECK_WORD, puzzle.getStartCount(), puzzle.getStepWeight(), LanguageIds.COINS, puzzle.getMaxErrors())) {
            if (noUndo) {
                if (appInfo.freeEnabled)
                    showWatchAdDialog(0, ExtraCodesQ.COST_CHECK_WORD, puzzle.getStartCount(), puzzle.getStepWeight(), ExtraCodesQ.CHECK_WORD, LanguageIds.COINS, puzzle.getMaxErrors(), 0);
                else showWatchAdDialog(0, ExtraCodesQ.COST_CHECK_WORD_BASIC, puzzle.getScoreValue(), 0, ExtraCodesQ.CHECK_WORD, LanguageIds.COINS, 0, 0);
            } else puzzle.validateAll();
        }
    }


    /**
     * Same pattern for the whole grid: an ad dialog under CHECK_GRID, or showWrong at once.
     */
    private void checkGrid() {
        if (checkMoves(ExtraCodesC.COST_CHECK_GRID, puzzle.getStartCount(), 0, LanguageIds.COINS, 0)) {
            if (noUndo) {
                if (appInfo.freeEnabled)
                    showWatchAdDialog(0, ExtraCodesC.COST_CHECK_GRID, puzzle.getStartCount(), 0, ExtraCodesC.CHECK_GRID, LanguageIds.COINS, 0, 0);
                else showWatchAdDialog(0, ExtraCodesQ.COST_CHECK_GRID_BASIC, puzzle.getMultiplier(), 0, ExtraCodesC.CHECK_GRID, LanguageIds.COINS, 0, 0);
            } else puzzle.showWrong();
        }
    }


    /**
     * Checks the current cell with no currency gate; the ad dialog uses the check-word costs with
     * the CHECK_LETTER id, which onRewardGranted maps to validateCurrentCell.
     */
    private void revealAnswer() {
        if (noUndo) {
            if (appInfo.freeEnabled)
                showWatchAdDialog(0, ExtraCodesQ.COST_CHECK_WORD, puzzle.getStartCount(), puzzle.getStepWeight(), ExtraCodesC.CHECK_LETTER, LanguageIds.COINS, puzzle.getMaxErrors(), 0);
            else showWatchAdDialog(0, ExtraCodesQ.COST_CHECK_WORD_BASIC, puzzle.getScoreValue(), 0, ExtraCodesC.CHECK_LETTER, LanguageIds.COINS, 0, 0);
        } else puzzle.validateCurrentCell();
    }


    /**
     * Relabels the three progress-bar buttons, and the first true test in each chain wins. Button
     * 0 tries check letter, reveal letter, check grid, reveal letter on an empty cell, definition
     * for a solved word with a wiki link, reveal word, then help. Button 1 tries clear word,
     * ACTION_LOAD, report clue, the game-over label on hard puzzles, then new game. Button 2 tries
     * check word, clear, reveal word, the game-over label in free mode, then hint.
     */
    @Override
    public void updateViews() { //Label Text needs to change
        if (puzzle == null || puzzle.getBoard() == null) return;
        saveSignatures();
        boolean allCleared = puzzle.isCurrentCellFilledUnchecked();
        boolean allFilled = puzzle.isCurrentWordSolved();
        boolean allMarked = puzzle.canFillCurrentWord();
        int hintId = getGameOverLabel();
        AppInfo selectedAppInfo = GameCatalog.getCurrentGame();

        // keyboard/info button [0]

        if (allCleared) progressBars[0].setResId(ExtraCodesC.CHECK_LETTER);
        else if (!clueListShown && puzzle.isCurrentCellMarked()) progressBars[0].setResId(ExtraCodesC.REVEAL_LETTER);
        else if (!clueListShown && puzzle.hasUncheckedFilledCell()) progressBars[0].setResId(ExtraCodesC.CHECK_GRID);

        else if (!clueListShown && puzzle.isCurrentCellEmpty())
            progressBars[0].setResId(ExtraCodesC.REVEAL_LETTER);

        else if (allFilled && puzzle.getCurrentWord().wikiLink != null && puzzle.getCurrentWord().wikiLink.length() > 0)
            progressBars[0].setResId(LanguageIds.DEFINITION);
        else if (puzzle.getCurrentWord() != null && !allFilled) progressBars[0].setResId(ExtraCodesQ.REVEAL_WORD_LABEL);
        else progressBars[0].setResId(LanguageIds.HELP);

        //clear button [1]

        if (puzzle.hasUnsolvedCell()) progressBars[1].setResId(ExtraCodesC.CLEAR_WORD);
        else if (allMarked) progressBars[1].setResId(ExtraCodesQ.ACTION_LOAD);
        else if (allFilled && !puzzle.isHard()) progressBars[1].setResId(ExtraCodesC.REPORT_CLUE);
        else if (puzzle.isHard()) progressBars[1].setResId(hintId);
        else progressBars[1].setResId(getNewGameLabel());


        puzzle.updateMarkFlags();
        // Reveal word can reach button 2 only for an unsolved current word that button 0 is not
        // already offering.
        boolean labelHasBeenFilled = puzzle.getCurrentWord() != null;
        labelHasBeenFilled = labelHasBeenFilled && progressBars[0].getResourceId() != ExtraCodesQ.REVEAL_WORD_LABEL;
        labelHasBeenFilled = labelHasBeenFilled && !puzzle.isCurrentWordSolved();

        //Main action button [2]
        if (puzzle.isCurrentWordCorrect()) progressBars[2].setResId(ExtraCodesQ.CHECK_WORD);
        else if (puzzle.hasMarkedErrors()) progressBars[2].setResId(ExtraCodesQ.ACTION_CLEAR);
        else if (labelHasBeenFilled) progressBars[2].setResId(ExtraCodesQ.REVEAL_WORD_LABEL);
        else if (!puzzle.isHard() && appInfo.freeEnabled && selectedAppInfo.gridVisible) {
            progressBars[2].setResId(hintId);
        } else progressBars[2].setResId(ExtraCodesQ.ACTION_HINT);

        if (hasMode())
            checkLabel.setVisible2(progressBars[0].getResourceId() != LanguageIds.HELP);

        // A button carrying its fallback label is hidden: button 1 with the new-game label, and
        // button 2 with the hint label unless the app is featured.
        progressBars[1].setVisible2(progressBars[1].getResourceId() != getNewGameLabel());
        if (!appInfo.isFeatured()) progressBars[2].setVisible2(progressBars[2].getResourceId() != ExtraCodesQ.ACTION_HINT);
        if (nextGameButton != null) {
            nextGameButton.setVisible2(selectedAppInfo.freeEnabled && !isNoticeId(progressBars[1].getResourceId()) && !isNoticeId(progressBars[2].getResourceId()));
            if (nextGameButton.isVisible()) nextGameButton.setResId(getGameOverLabel());
        }

        // Each extra label appears only when its action is available and is not already on a main
        // button, so an action is not offered twice.
        revealWordLabel.setVisible2(labelHasBeenFilled && progressBars[2].getResourceId() != ExtraCodesQ.REVEAL_WORD_LABEL);
        revealLetterLabel.setVisible2(puzzle.hasUncheckedFilledCell() && progressBars[0].getResourceId() != ExtraCodesC.CHECK_GRID);
        clearWrongLabel.setVisible2(progressBars[2].getResourceId() != ExtraCodesQ.ACTION_CLEAR && puzzle.hasMarkedErrors());
        // Reads the current word's wikiLink once allCleared or allFilled holds, so those states
        // need a current word.
        definitionLabel.setVisible2(progressBars[0].getResourceId() != LanguageIds.DEFINITION && (allCleared || allFilled) && puzzle.getCurrentWord().wikiLink != null && puzzle.getCurrentWord().wikiLink.length() > 0);
        hintLabel.setVisible2(allMarked && progressBars[1].getResourceId() != ExtraCodesQ.ACTION_LOAD);
        reportLabel.setVisible2(allFilled && progressBars[1].getResourceId() != ExtraCodesC.REPORT_CLUE);

        // On phones with 7 or more visible items the definition label is always dropped, and so is
        // the check label when hasMode() holds and either 8 or more items show or the definition
        // label was already hidden.
        int visibleCount = countSelected();
        if (visibleCount >= 7 && App.platform.getScreenMetrics().isPhone()) {
            if ((hasMode() && visibleCount >= 8) || !definitionLabel.isVisible()) {
                if (hasMode()) checkLabel.setVisible2(false);
            }
            definitionLabel.setVisible2(false);
        }

        refreshIfChanged();

        // ClueList mode does not use the clue strip, so syncing stops here.
        if (layoutMode == ClueDisplayMode.ClueList) return;

        //make sure clue text view agrees with selected word
        if (puzzle.getActiveWord() != null) {
            int lastClueHeight = landscapeClueList.getLayoutHeight();
            String clueNumber = formatClueNumber(puzzle.getActiveWord().clueText, puzzle.getActiveWord().orientation == Orientation.HORIZONTAL);
            landscapeClueList.setText(clueNumber);
            // In OnNeed a change in truncation toggles the padded panel on small screens. On
            // larger screens a truncated clue opens a closed keyboard instead. Either change
            // triggers a relayout.
            if (layoutMode == ClueDisplayMode.OnNeed) {
                boolean showPanel = gridView.isClueTruncated(puzzle.getActiveWord());
                if (isSmall()) {
                    if (showPanel != cluePanel.isVisible()) {
                        cluePanel.setVisible2(showPanel);
                        ScreenHolder.screens.refreshLayout();
                    }
                } else if (showPanel && !letterPicker.isVisible()) {
                    keyboardController.openFor(this);
                    ScreenHolder.screens.refreshLayout();
                }
            }
            // The strip's height follows its text, so a height change after setText needs a full
            // relayout.
            if (layoutMode == ClueDisplayMode.SingleClueBeneath || layoutMode == ClueDisplayMode.OnNeed) {
                if (lastClueHeight != landscapeClueList.getLayoutHeight()) ScreenHolder.screens.refreshLayout();
            }

        } else {
            landscapeClueList.setText("");
            if (isSmall() && cluePanel.isVisible()) { //clue not selected but panel visible
                cluePanel.setVisible2(false);
                ScreenHolder.screens.refreshLayout();
            }
        }
        // A cell click inside the full clue list closes the list, shows the grid again and opens
        // the keyboard.
        if (clueListShown && clueListView.wasCellClicked()) {
            clueListShown = false;
            updateClueLayout();

            keyboardController.openFor(this);
            ScreenHolder.screens.refreshLayout();
        }
    }


    @Override
    public int[] filterIds(ArrayList widgets, int[] startX) {
        // App id 29 keeps the incoming ids; every other app adds a left-aligned style column and
        // inserts the style id into startX.
        if (appInfo.appId == 29) return startX;

        TableView.addColumn(widgets, ExtraCodesQ.style, Align.LEFT, null, 0);
        return insertId(ExtraCodesQ.style, LanguageIds.STYLE, startX);
    }


    public CrosswordView getClueListView() {
        return gridView;
    }


    /**
     * Hides the keyboard and shows the popup buttons again unless the current app id is 29; the
     * same steps as onConfirm2.
     */
    public void H() {
        letterPicker.setVisible2(false);
        boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
        popupView.setVisible2(showButtons);
        ScreenHolder.screens.refreshIfOwned(this);
    }


    @Override
    public void onResult(ItemFactory entry) {
        // Results go to the wiki page while this screen is current, and to the matches panel
        // otherwise.
        if (ScreenHolder.screens.getCurrentScreen() == this) {
            showWikiPage(entry.name, entry.value);
        } else matchesPanel.onResult(entry);
    }

    //Gets list of buttons and listeners
    @Override
    public void addMenuItems(ArrayList description, ArrayList icon, ArrayList listener) {
        // The three lists are parallel: each entry appends a label id, an icon and a listener at
        // the same index, so they must grow together. The CHECK_GRID entry runs
        // RevealWordListener, which calls checkGrid, and REVEAL_WORD_LABEL runs
        // RevealLetterListener, which calls revealLetter.
        super.addMenuItems(description, icon, listener);
        description.add(Integer.valueOf(ExtraCodesC.CHECK_GRID));
        icon.add("game/gift.png");
        listener.add(new RevealWordListener());

        description.add(Integer.valueOf(ExtraCodesQ.REVEAL_WORD_LABEL));
        icon.add("game/gift.png");
        listener.add(new RevealLetterListener());

        description.add(Integer.valueOf(ExtraCodesQ.ACTION_CLEAR));
        icon.add("game/clear_wrong.png");
        listener.add(new ClearListener());

        description.add(Integer.valueOf(LanguageIds.DEFINITION));
        icon.add("word/definition.png");
        listener.add(new QuitListener());

        description.add(Integer.valueOf(ExtraCodesQ.ACTION_LOAD));
        icon.add("base/first_aid.png");
        listener.add(new CheckGridListener());

        description.add(Integer.valueOf(ExtraCodesC.REPORT_CLUE));
        icon.add("game/report_issue.png");
        listener.add(new ReportIssueListener());

        AppInfo selectedAppInfo = GameCatalog.getSelectedGame();
        AppInfo ai = GameCatalog.getCurrentGame();
        // High scores are added only when the selected game's fontSize is 27 and the current app
        // id is not 29.
        if (selectedAppInfo.fontSize == 27 && ai.appId != 29) {
            description.add(Integer.valueOf(LanguageIds.HIGH_SCORES));
            icon.add("game/high_scores.png");
            listener.add(new HighScoresListener());
        }
    }

    /**
     * Builds every child widget once, and the order of steps matters. updateLayoutMode runs only
     * after preferredLayoutMode is read. updateClueLayout runs only once all clue widgets exist.
     * statusPanel is built after the popup, grid and clue list views that it arranges.
     */
    public void buildScreen(ExtendedGameActions service, WordSource index) {
        super.restoreState(service, index, ExtraCodesC.CROSSWORD_HELP);

        ScreenMetrics metrics = App.platform.getScreenMetrics();
        GamePreferences prefs = preferences;

        if (hasMode()) checkLabel = findButton(LanguageIds.HELP);
        revealWordLabel = findButton(ExtraCodesQ.REVEAL_WORD_LABEL);
        revealLetterLabel = findButton(ExtraCodesC.CHECK_GRID);
        clearWrongLabel = findButton(ExtraCodesQ.ACTION_CLEAR);
        definitionLabel = findButton(LanguageIds.DEFINITION);
        hintLabel = findButton(ExtraCodesQ.ACTION_LOAD);
        reportLabel = findButton(ExtraCodesC.REPORT_CLUE);

        matchesModel = new SettingsPanel(preferences.gamePrefix);
        matchesPanel = new PrileToView(matchesModel, getBackground(), this);
        matchesPanel.setScreenName("ShowMatches");
        matchesPanel.attachHandlers((ResultsView) service, index, ExtraCodesC.CROSSWORD_HELP);
        matchesPanel.setLayoutMode(ViewMode.Smart);
        service.registerCallbacks(this);
        gameStore.attach(this);

        TextConverter converter = LanguageManager.getInstance().getLanguage();
        // With no active language the screen falls back to "en" and sets that code in the language
        // manager before the character list is read.
        if (converter == null) {
            languageCode = "en";
            LanguageManager.getInstance().setLangCode(languageCode);
        } else {
            languageCode = converter.getSiteCode();
        }
        languages = LanguageManager.getInstance().getLanguage().getSourceCharList();

        letterPicker = new KeyboardView(this);
        letterPicker.setLayoutChars(languages);
        letterPicker.setFillColor(Colors.gray);
        letterPicker.setVisible2(false);
        letterPicker.setEnterKeyVisible(true);

        KeyboardModel model = LayoutFactory.forLanguage(languageCode);

        keyboardUppercase = preferences.isKeyboardUppercase();
        letterPicker.setKeyset(model);

        keyboardController = new KeyboardListener(this);
        letterPicker.setListener(keyboardController);
        // Key presses from the picker go to keyboardController, which passes them to this screen
        // as the active field.
        keyboardController.setActiveField(this);

        // initMenu runs here for featured apps and after the status panel for the others, so each
        // app calls it once.
        if (appInfo.isFeatured())
            initMenu(ExtraCodesQ.GENERATE);

        topLayer.addChild(background, metrics.getTopPanelHeightPortrait(), 2);

        clueListView = new ClueListView(this);
        clueListView.setSolidStyle(prefs.getListBackgroundColor());
        gridView = new CrosswordView(this);
        gridView.setFontSize(preferences.getGridNumbersSize());
        GridZoomMode zoom = preferences.getGridZoomMode();
        gridView.setDisplayMode(zoom);

        preferredLayoutMode = preferences.getClueDisplayMode();
        updateLayoutMode();
        jumpFilledSquares = preferences.isJumpFilledSquares();

        String fontName = preferences.getSelectedFont();
        int fontSize = preferences.getWordFontSize();
        clueListView.setFont(fontName, fontSize);
        gridView.setFontFamily(fontName);
        popupView = createMenuPanel(prefs.getCategoryNames(), true, false);
        boolean isArrowPuzzle = GameCatalog.getCurrentGame().appId == 29;
        // Popup buttons are hidden for app id 29; for other apps they show while the keyboard is
        // hidden, as it is at this point.
        popupView.setVisible2(!isArrowPuzzle && !letterPicker.isVisible());


        layoutPanel = new LayoutPanel(this, true);
        layoutPanel.addChild(popupView, 50, 2);
        layoutPanel.addChild(clueListView, 100, 1);

        statusPanel = new CrosswordLayout(this, gridView, popupView, clueListView, preferences, background);
        statusPanel.setKeepFocus(false);
        statusPanel.setShowPanel(true);
        // Compact mode is used for app id 29 or when finished2 is already set.
        statusPanel.setCompactMode(isArrowPuzzle || finished2);
        statusPanel.setFixedWidth(zoom == GridZoomMode.ExpandFullWidth);

        landscapeClueList = new RichTextView(this);
        // Preferred width is 1.3 times the word font size in dp, truncated by the int cast: font
        // 15 gives dpToPx(19).
        landscapeClueList.setPreferredWidth(metrics.dpToPx((int) (fontSize * 1.3)));
        landscapeClueList.setHorizontalAlign(Align.CENTER);
        landscapeClueList.setFillColor(prefs.getListBackgroundColor());
        landscapeClueList.setAutoSize(true);
        portraitClueList = new ArrowBar(this);
        portraitClueList.setListener(this);
        portraitClueList.setVisible2(false);
        landscapeClueList.setVisible2(false);

        // Tapping the clue strip in SingleClueBeneath or OnNeed acts like a DOWN arrow and opens
        // the full clue list.
        landscapeClueList.setListener(new ClickListener() {
            @Override
            public void onClick(ClickableWidget w) {
                if (landscapeClueList.isVisible() && (layoutMode == ClueDisplayMode.SingleClueBeneath || layoutMode == ClueDisplayMode.OnNeed))
                    onArrow(Direction.DOWN);
            }
        });
        cluePanel = new PaddedWidget(landscapeClueList, metrics.dpToPxVertical(3), Colors.blue);

        updateClueLayout();

        // The same status panel goes into both the top and the bottom layer.
        topLayer.addChild(statusPanel, 100, 1);
        bottomLayer.addChild(statusPanel, 100, 1);

        if (!appInfo.isFeatured()) initMenu(ExtraCodesQ.GENERATE);

        layoutFooter();
        applyBackground();
        showLayers();
    }


    //customise options menu
    @Override
    public TutorialOverlay createGameScreen() {
        return new CrosswordTutorial(this);
    }


    @Override
    public void onBackspace() {
        // Backspace is ignored while another screen is current.
        if (puzzle == null || ScreenHolder.screens.getCurrentScreen() != this) return;
        puzzle.deleteLetter();
    }


    @Override
    public void switchGame(boolean showNext) {
        super.switchGame(showNext);
    }


    @Override
    public StudyItem createGame(ItemInfo base) {
        return new CrosswordPuzzleGame(preferences, (CrosswordPuzzle) base, this, (ExtendedGameActions) gameActions);
    }


    @Override
    protected void handleMenuAction(int selectedId) {
        // REVEAL_WORD_LABEL and CHECK_WORD are handled on their own and return. Every other id
        // runs the base handling first and then the crossword action for that id.
        // REVEAL_WORD_LABEL goes to revealLetter, which reveals the word, and REVEAL_LETTER goes
        // to revealWord, which reveals a letter.
        if (puzzle == null || puzzle.getBoard() == null) return;
        if (selectedId == ExtraCodesQ.REVEAL_WORD_LABEL) {
            revealLetter();
            return;
        }
        if (selectedId == ExtraCodesQ.CHECK_WORD) {
            checkWord();
            return;
        }
        super.handleMenuAction(selectedId);
        if (selectedId == ExtraCodesC.REVEAL_LETTER) revealWord();
        else if (selectedId == ExtraCodesC.CHECK_GRID) checkGrid();
        else if (selectedId == ExtraCodesC.CHECK_LETTER) revealAnswer();
        else if (selectedId == ExtraCodesC.CLEAR_WORD) puzzle.clearState();
        else if (selectedId == ExtraCodesC.REPORT_CLUE) showMatches();
    }


    @Override
    public void onLayoutChanged(boolean refresh, boolean showText) {
        // While GameCatalog.debug is set, clue texts are copied from the loaded grid into the
        // preferences on every layout change.
        if (GameCatalog.debug) {
            Dictionary activeGrid = ((BaseGridService) gameActions).getGrid();
            preferences.copyClueTexts(activeGrid);
        }
        // pendingAction 3 is set by onLoadRequested while the grid loads; here the layout updates
        // with both flags false and onLoadRequested is tried again.
        if (pendingAction == 3) {
            matchesPanel.onLayoutChanged(false, false);
            super.onLayoutChanged(false, false);
            onLoadRequested();
        } else {
            matchesPanel.onLayoutChanged(refresh, true);
            super.onLayoutChanged(refresh, showText);
        }
    }


    @Override
    public ItemInfo createState() {
        return new CrosswordPuzzle();
    }


    /**
     * Summary text for a puzzle
     */
    @Override
    public String getCustomLabel(BaseCrosswordPuzzle puzzle) {
        // Builds a list label: an unfinished prefix plus two spaces when the settings are not
        // active, then the puzzle text, a colon, the slot, width x height, and in brackets the
        // level text from DifficultyOptions for the hint count.
        CrosswordPuzzleGame crosswordGame = (CrosswordPuzzleGame) puzzle;
        StringBuilder sb = new StringBuilder();
        if (!puzzle.getSettings().isActive()) {
            sb.append(App.platform.getString(LanguageIds.UNFINISHED));
            sb.append("  ");
        }
        sb.append(App.platform.getString(LanguageIds.PUZZLE)).append(":").append(puzzle.getSlot()).append(" ").append(crosswordGame.getWidth()).append("x").append(crosswordGame.getHeight()).append(" (");
        int key = DifficultyOptions.toLevelCode(((CrosswordPuzzle)crosswordGame.getInfo()).getHintCount());
        return sb.append(App.platform.getString(key)).append(")").toString();
    }


    @Override
    public void onSelectionChanged(CrosswordPuzzle crossword, GridWord word, GridSquare selectedSquare) {
        // Letters are filtered only for auto-checking puzzles; any other puzzle, or a missing word
        // or square, clears the limit.
        if (this.letterPicker == null) return;
        if (!crossword.isAutoCheck2()) {
            letterPicker.setAllowedChars(null);
            return;
        }

        if (word == null || selectedSquare == null)
            letterPicker.setAllowedChars(null);
        else {
            // Allowed letters are the word's solution letters, upper-cased in the puzzle's
            // language. When the selected square is empty, one copy of each letter already typed
            // in the word is removed: for ANNA with A and N typed, the list A,N,N,A loses one A
            // and one N and leaves "NA". A filled square keeps all four letters so it can be
            // retyped.
            ArrayList<Character> chars = new ArrayList<>();
            ArrayList<Character> hiddenChars = new ArrayList<>();

            GridSquare[] wordSquares = word.cells;
            GridSquare square;
            TextConverter converter = LanguageManager.getInstance().findLanguage(crossword.getTitle());
            for (int n = 0; n < word.cells.length; n++) {
                square = wordSquares[n];
                chars.add(Character.valueOf(converter.toUpperChar(square.getLetterString().charAt(0))));
                if (square.getUserLetterIndex() != -1) hiddenChars.add(Character.valueOf(converter.toUpperChar(square.getUserLetterString().charAt(0))));
            }
            StringBuilder charString = new StringBuilder();


            if(selectedSquare.getUserLetterIndex() == -1) {
                for (Character c: hiddenChars) {
                    chars.remove(c);
                }
            }
            for (int n = 0; n < chars.size(); n++) {
                charString.append(chars.get(n));
            }
            letterPicker.setAllowedChars(charString.toString().toUpperCase());
        }
    }


    @Override
    public PuzzleType getGameType() {
        return PuzzleType.CROSSWORD;
    }


    @Override
    public void onSelect(BaseScreen returnScreen, String query) {
        // Offline users get a message instead of a lookup; otherwise the wiki page is cleared,
        // shown loading and set to return to returnScreen.
        if (!App.platform.isConnected()) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.OFFLINE_MESSAGE));
            return;
        }
        if (puzzle == null || puzzle.getBoard() == null) return;

        WikiPage wikiPage = getGameSession();

        wikiPage.resetText();
        wikiPage.showLoading();
        ScreenHolder.screens.switchView(wikiPage);

        wikiPage.setParent(returnScreen);
        String lang = puzzle.getInfo().getTitle();
        selectWord(query, false, lang, null);
    }


    @Override
    protected int getCategoryOneLimit(CrosswordSettings puzzleBase) {
        // Always twice the category-two limit, e.g. 40 when that limit is 20.
        return getCategoryTwoLimit(puzzleBase) * 2;
    }


    @Override
    protected int getCategoryTwoLimit(CrosswordSettings puzzleBase) {
        // Standard grids (neither arrow nor US) in general-knowledge mode read the first 13 flags
        // of getFilled and count the set ones at indexes 2, 3, 6 and 8. None gives 6; two or more
        // with over 6 set in all gives 20; otherwise 10. Other modes give 16 for "de" and 20
        // otherwise.
        CrosswordPuzzle puzzle = (CrosswordPuzzle)puzzleBase;
        int size, topLimit = 20;
        if (puzzle.getLanguage() != GridStyle.ARROW && puzzle.getLanguage() != GridStyle.US) {
            if (puzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) {
                boolean[] slants = puzzle.getFilled();
                int count = 0, slantCount = 0;
                for (int n = 0; n <= 12; n++) {
                    if (slants[n]) {
                        count++;
                        if (n == 2 || n == 6 || n == 8 || n == 3) slantCount++;
                    }
                }
                if (slantCount == 0) topLimit = 6;
                else if (slantCount != 1 && count > 6) topLimit = 20;
                else topLimit = 10;
            } else {
                if (puzzleBase.getTitle().equals("de")) topLimit = 16;
                else topLimit = 20;
            }

        } else {
            // Arrow and US grids start from the area: over 300 cells gives 10, over 225 gives 15,
            // otherwise 20. A 15x15 grid has exactly 225 cells and keeps 20.
            size = puzzleBase.getWidth() * puzzleBase.getHeight();

            boolean isLarge = size > 225;
            boolean isHuge = size > 300;

            topLimit = 10;
            if (!isHuge) {
                if (isLarge) topLimit = 15;
                else topLimit = 20;
            }
            String lang = puzzleBase.getTitle();
            if (puzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) {
                // The mode then scales the value. General knowledge halves it. Straight clues
                // divide it by 10 on US grids in de, fr or nl and by 3 in other languages. On
                // arrow grids they halve it and take off 2 more on large grids outside de, fr and
                // en. Example: a 16x20 arrow grid in "it" has 320 cells, gives 10, halved to 5,
                // minus 2 is 3.
                topLimit = topLimit / 2;
            } else if (puzzle.getMode() == ClueSolveMode.StraightOnly) {
                if (puzzle.getLanguage() == GridStyle.US) {
                    if ((lang.equals("de") || lang.equals("fr")) || lang.equals("nl")) topLimit = topLimit / 10;
                    else topLimit = topLimit / 3;
                } else {
                    topLimit = topLimit / 2;
                    if ((isHuge || isLarge) && !lang.equals("de") && !lang.equals("fr") && !lang.equals("en"))
                        topLimit -= 2;
                }
            }
        }
        // Clamped to at least 1; a US grid over 300 cells in "de" gives 10/10 = 1, and a 15x15 US
        // grid in "nl" gives 20/10 = 2.
        return Math.max(1, topLimit);
    }


    /**
     * Rates the puzzle from 1 to 5
     */
    @Override
    protected int getCategoryThreeLimit(CrosswordSettings puzzleBase) {
        // Arrow grids rate a ratio: the language score out of 100, times 2000, times a mode
        // multiplier, divided by area / 3. For "en" (100) on 15x15 with straight clues: 2000 x 0.6
        // = 1200, and 1200 / 75 = 16, which returns 3. Values above 25, 18, 10 and 5 give 5, 4, 3
        // and 2, and anything lower gives 1. The language is the manager's site code, not the
        // puzzle's title.
        int topLimit = 5;
        CrosswordPuzzle puzzle = (CrosswordPuzzle)puzzleBase;
        if (puzzle.getLanguage() == GridStyle.ARROW) {
            boolean[] slants = puzzle.getFilled();
            String lang = LanguageManager.getInstance().getLanguage().getSiteCode();
            boolean isCommon = (lang.equals("en") || lang.equals("fr") || lang.equals("de") || lang.equals("nl"));

            int wordCount = puzzle.getWidth() * puzzle.getHeight();
            double scaledCount = wordCount / 3d;


            int frequency = ((Integer)letterScores.get(lang)).intValue();
            double val = (frequency / 100d) * 2000.0;


            double multiplier = 1;
            // General knowledge counts the same flags as getCategoryTwoLimit: none set at 2, 3, 6
            // or 8 gives 0.1, two or more with over 6 set gives 0.7, otherwise 0.3.
            if (puzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) {
                multiplier = 0.3;
                int count = 0, slantCount = 0;
                for (int n = 0; n <= 12; n++) {
                    if (slants[n]) {
                        count++;
                        if (n == 2 || n == 6 || n == 8 || n == 3) slantCount++;
                    }
                }
                if (slantCount == 0) multiplier = 0.1;
                else if (slantCount > 1 && count > 6) multiplier = 0.7;
            } else if (puzzle.getMode() == ClueSolveMode.StraightOnly) {
                multiplier = 0.3;
                if (isCommon) multiplier = 0.6;
            }
            val *= multiplier;
            val = val / scaledCount;
            if (val > 25.0) return 5;
            if (val > 18.0) return 4;
            if (val > 10.0) return 3;
            if (val > 5.0) return 2;
            return 1;
        } else if (puzzle.getLanguage() == GridStyle.US) {
            // US grids: English always rates 5; in other languages general knowledge gives 3,
            // straight clues give 2 in French and 1 elsewhere, and other modes keep 5.
            String lang = LanguageManager.getInstance().getLanguage().getSiteCode();
            if (lang.equals("en")) {
                return 5;
            }
            if (puzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) {
                topLimit = 3;
            } else if (puzzle.getMode() == ClueSolveMode.StraightOnly) {
                if (!lang.equals("fr")) topLimit = 1;
                else topLimit = 2;
            }
        } else {
            // Standard grids rate 5 except in general-knowledge mode, where the same flag count
            // gives 1, 5 or 3.
            if (puzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) {
                boolean[] slants = puzzle.getFilled();
                int count = 0, slantCount = 0;
                for (int n = 0; n <= 12; n++) {
                    if (slants[n]) {
                        count++;
                        if (n == 2 || n == 6 || n == 8 || n == 3) slantCount++;
                    }
                }
                if (slantCount == 0) topLimit = 1;
                else if (slantCount > 1 && count > 6) topLimit = 5;
                else topLimit = 3;
            }
        }
        return Math.max(1, topLimit);
    }


    /**
     * Reuses one WikiPage for this screen, creating it on first use and re-parenting it
     * afterwards, then shows it loading with the given title and definition.
     */
    public void showWikiPage(String title, String definition) {
        if (wordListDialog == null) wordListDialog = WikiPage.getInstance(this);
        else wordListDialog.setParent(this);
        wordListDialog.setPageInfo(title, definition);
        wordListDialog.showLoading();
        ScreenHolder.screens.switchView(wordListDialog);
    }



    @Override
    public void draw(Canvas2 canvas) {
        // Nothing is drawn until a game is set, and the report thanks fader paints on top of the
        // screen.
        if (currentGame == null) return;
        super.draw(canvas);
        if (hintFader != null) hintFader.draw(canvas);
    }


    @Override
    public void onHide() {
        // Runs each time the screen is hidden, and checkActiveApp runs before the base handling.
        checkActiveApp(gameType);

        super.onHide();


        // Changed preferences are re-applied here and the flag is cleared, so each change is
        // applied once.
        if (preferences.isChanged()) {
            GamePreferences prefs = preferences;
            jumpFilledSquares = prefs.isJumpFilledSquares();
            preferredLayoutMode = preferences.getClueDisplayMode();
            updateLayoutMode();
            updateClueLayout();
            matchesModel.setChanged(true);
            preferences.setChanged(false);
            gridView.setFontSize(preferences.getGridNumbersSize());
            GridZoomMode zoom = preferences.getGridZoomMode();
            gridView.setDisplayMode(zoom);
            statusPanel.setFixedWidth(zoom == GridZoomMode.ExpandFullWidth);

            ScreenMetrics metrics = App.platform.getScreenMetrics();

            // The keyboard's layer size updates when the size preference moved or sizes are
            // dynamic.
            if (keyboardSize != preferences.getKeyboardSize() || DisplayFlags.dynamicSize) {
                keyboardSize = preferences.getKeyboardSize();
                topLayer.updateChildByView(letterPicker, gridPixelWidth(metrics), 2);
                ScreenHolder.screens.refreshIfOwned(this);
            }
            String fontName = preferences.getSelectedFont();
            int fontSize = preferences.getWordFontSize();
            clueListView.setFont(fontName, fontSize);
            gridView.setFontFamily(fontName);
            clueListView.setSolidStyle(prefs.getListBackgroundColor());
            landscapeClueList.setFillColor(prefs.getListBackgroundColor());
            // lastClueHeight holds the strip's preferred width before the update, and a changed
            // width triggers a refresh. With dynamic sizes the width becomes 2 times the font size
            // in dp, otherwise 1.3 times.
            int lastClueHeight = landscapeClueList.getPreferredWidth();
            if (DisplayFlags.dynamicSize) {
                landscapeClueList.setPreferredWidth(metrics.dpToPx(fontSize * 2));
            } else
                landscapeClueList.setPreferredWidth(metrics.dpToPx((int) (fontSize * 1.3)));
            if (lastClueHeight != landscapeClueList.getPreferredWidth()) ScreenHolder.screens.refreshIfOwned(this);

            String languageOfGame;
            if (puzzle != null) languageOfGame = puzzle.getInfo().getTitle();
            else languageOfGame = LanguageManager.getCurrentLangCode();
            // The keyboard reloads when the game language, the uppercase setting or the QWERTY
            // preference differs from what was loaded.
            if (!languageCode.equals(languageOfGame) || keyboardUppercase != preferences.isKeyboardUppercase() || useQwerty != preferences.isUseQwertyIfPossible()) {
                keyboardUppercase = preferences.isKeyboardUppercase();
                loadLanguage();
            }
        } else {
            // With unchanged preferences, a non-null string from getPlatformName goes to
            // showMatchingWord, which writes it only when its length matches the current word;
            // this reload check ignores the uppercase setting.
            String word = App.platform.getPlatformName();
            if (word != null) {
                showMatchingWord(word);
            }
            String languageOfGame;
            if (puzzle != null) languageOfGame = puzzle.getInfo().getTitle();
            else languageOfGame = LanguageManager.getCurrentLangCode();

            if (!languageCode.equals(languageOfGame) || useQwerty != preferences.isUseQwertyIfPossible())
                loadLanguage();
        }
        updateViews();

        // The shared background gets the default view as return target and no back button,
        // replacing what showMatchesHint2 set.
        background.setShowBackButton(false);
        background.setReturnTarget(ScreenHolder.screens.getDefaultView());
        background.setParent(this);

    }


    @Override
    public boolean usesHelpScreen() {
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setCurrentGame(StudyItem puzzle) {
        // Stores the cast game after the base class has it and makes it the status panel's source;
        // the clue list and grid receive it later in finishRestore.
        super.setCurrentGame(puzzle);
        this.puzzle = (CrosswordPuzzleGame) puzzle;
        statusPanel.setPanelSource(this.puzzle);
    }


    @Override
    public void selectPrimaryOption(int orientation) {
        // The orientation value is saved as the grid size index before the base handling runs.
        preferences.setGridSizeIndex(orientation);
        super.selectPrimaryOption(orientation);
    }

    /**
     * Puts the chosen word into the selected clue
     */
    @Override
    public void onUpdate(SavedWord word) {
        // Writes the chosen answer into the current word with no length check, unlike
        // showMatchingWord.
        if (puzzle == null || puzzle.getBoard() == null) return;
        String alignedWord = word.getAnswer();
        puzzle.fillWordText(alignedWord);
    }


    @Override
    public void setSize(int width, int height) {
        // Height at least width counts as portrait, square included. Width and height are stored
        // before the layout mode is recomputed, and super.setSize runs last, once the mode and
        // visibility are settled.
        boolean isPortrait = height >= width;
        if (activeLayer != null) clueListView.setAlternate(isPortrait);
        smallScreen = App.platform.getScreenMetrics().getWidthInInches() < 4;
        this.width = width;
        this.height = height;
        applyScreenSize();
        updateLayoutMode();
        updateClueLayout();
        clueListView.setPlainMode(clueListShown);
        super.setSize(width, height);
    }


    @Override
    protected void onSaveRequested() {
        // A definition request needs a connection. While the current word is not validated it only
        // offers the ad dialog; once validated, showMatchesHint runs. It expects a current word to
        // exist.
        if (puzzle == null || puzzle.getBoard() == null) return;

        GridWord selectedClue = puzzle.getCurrentWord();

        if (!App.platform.isConnected()) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.OFFLINE_MESSAGE));
            return;
        }
        if (!selectedClue.validated) {
            if (appInfo.freeEnabled) {
                showWatchAdDialog(ExtraCodesQ.DEFINITION_OFFER, ExtraCodesQ.COST_CHECK_WORD, 0, 0, LanguageIds.DEFINITION, LanguageIds.COINS, 0, 0);
            } else
                showWatchAdDialog(ExtraCodesQ.DEFINITION_OFFER_BASIC, ExtraCodesQ.COST_CHECK_WORD_BASIC, 0, 0, LanguageIds.DEFINITION, LanguageIds.COINS, 0, 0);
            return;
        }
        showMatchesHint();
    }


    @Override
    protected void onLoadRequested() {
        // Skipped on hard puzzles; it needs a current word and a current language equal to the
        // puzzle's. A featured app with no grid yet starts the loader, and pendingAction 3 makes
        // onLayoutChanged retry.
        if (puzzle == null || puzzle.getBoard() == null || puzzle.isHard()) return;

        if (puzzle.getCurrentWord() == null) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.SELECT_WORD_FIRST));
            return;
        }
        String currentLanguageCode = LanguageManager.getCurrentLangCode();
        if (!currentLanguageCode.equals(puzzle.getInfo().getTitle())) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.LANGUAGE_MISMATCH));
            return;
        }
        BaseGridService service = (BaseGridService) gameActions;
        if (service.getGrid() == null && appInfo.isFeatured()) {
            GridLoader gridDialogs = (GridLoader) wordSource;
            gridDialogs.loadGrid(this, service);
            pendingAction = 3;
            return;
        }

        GridWord selectedClue = puzzle.getCurrentWord();
        String prevClue = puzzle.getWordText(selectedClue);


        // markWordUsed is called here with true. A word it reports as not used that still has
        // wrong cells must pass checkCurrency for getTotalHints. With noUndo it then gets the
        // ACTION_LOAD ad dialog (hint total in free mode, half the reveal cost otherwise). All
        // other cases go straight to showMatchesHint2.
        boolean prevSolved = puzzle.markWordUsed(selectedClue, prevClue, true);
        boolean hasMatches = puzzle.countWrongCells(selectedClue, false) > 0;

        if (!prevSolved && hasMatches) {
            int prize = puzzle.getTotalHints();
            if (!checkCurrency(prize, true, false)) return;
        }
        if (noUndo && !prevSolved && hasMatches) {
            int cost = 0;
            if (appInfo.freeEnabled) cost = puzzle.getTotalHints();
            else cost = puzzle.getRevealCost() / 2;
            showWatchAdDialog(0, 0, cost, 0, ExtraCodesQ.ACTION_LOAD, 0, 0, 0);
        } else showMatchesHint2();
    }


    @Override
    public void startGame(BaseScreen screen) {
        super.startGame(screen);
    }


    @Override
    public void onArrow(Direction direction) {
        // LEFT and RIGHT move to an adjacent word. DOWN opens the full clue list and puts away an
        // open keyboard. UP closes the list and reopens the keyboard only if DOWN put it away.
        // Every arrow ends with updateViews.
        if (puzzle == null || puzzle.getBoard() == null) return;
        if (direction == Direction.LEFT || direction == Direction.RIGHT) {
            puzzle.selectAdjacentWord(direction == Direction.RIGHT);
        } else if (direction == Direction.DOWN || direction == Direction.UP) {
            clueListShown = direction == Direction.DOWN;
            if (direction == Direction.DOWN) {
                if (keyboardController.isOpen()) {
                    keyboardSuspended = true;
                    keyboardController.refresh();
                }
            } else if (keyboardSuspended) {
                keyboardSuspended = false;
                keyboardController.openFor(this);
            }
            updateClueLayout();
            ScreenHolder.screens.refreshLayout();
        }
        updateViews();
    }


    @Override
    public void onEnter() {
    }


    /**
     * Enters a typed letter
     */
    @Override
    public void onCharTyped(char ch) {
        // Enters the letter, skipping filled squares when the preference asks for it.
        if (puzzle != null) puzzle.enterLetter(ch, jumpFilledSquares);
    }


    @Override
    public void onWordsLoaded(String[] result) {
        matchesPanel.onWordsLoaded(result);
    }


    @Override
    public void onItemRemoved(SearchResult entry) {
        matchesPanel.onItemRemoved(entry);
    }

    @Override
    public void onConfirm2() {
        // Same steps as H().
        letterPicker.setVisible2(false);
        boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
        popupView.setVisible2(showButtons);
        ScreenHolder.screens.refreshIfOwned(this);
    }


    @Override
    public void finishRestore(boolean wordWasSelected) {
        // After a restore the views receive the game, and arrowPuzzle is set from the grid style
        // before updateLayoutMode reads it. The keyboard reloads if the puzzle language differs
        // from the loaded one.
        super.finishRestore(wordWasSelected);
        clueListView.setPuzzle(puzzle);
        gridView.setGame(puzzle);
        arrowPuzzle = puzzle.getSettings().getLanguage() == GridStyle.ARROW;
        updateLayoutMode();
        String currentCode = puzzle != null ? puzzle.getInfo().getTitle() : LanguageManager.getCurrentLangCode();
        if (!languageCode.equals(currentCode)) loadLanguage();
        updateViews();
    }


    /**
     * Adjusts the entry's score depending on puzzle size and time
     */
    @Override
    protected boolean applyBonus(ClueOption entry, StudyItem puzzle) {
        // Bonus rules are keyed by the integer parsed from entry.text after its first two
        // characters; text that does not parse throws NumberFormatException. Id 1 always sets
        // 10000, and ids 2 and 3 set 10000 within a slot range and a score ceiling of 480 or 900.
        // Ids 4 to 8 add 1000 or 500 under similar limits. Returns true when a rule applied.
        String word = entry.text;
        int size = puzzle.getSlot();

        int id = Integer.parseInt(word.substring(2));

        if (id == 1) {
            entry.value = 10000;
            return true;
        }
        if (id == 2 && (size == 2 || size == 3) && puzzle.getScore() <= 480) {
            entry.value = 10000;
            return true;
        }
        if (id == 3 && (size == 4 || size == 5) && puzzle.getScore() <= 900) {
            entry.value = 10000;
            return true;
        }
        if (id == 4 && (size == 6 || size == 7) && puzzle.getScore() <= 1800) {
            entry.value += 1000;
            return true;
        }
        if (id == 5 && (size == 2 || size == 3) && puzzle.getScore() <= 480) {
            entry.value += 1000;
            return true;
        }
        if (id == 6 && (size == 4 || size == 5) && puzzle.getScore() <= 900) {
            entry.value += 1000;
            return true;
        }
        if (id == 7 && size >= 6 && puzzle.getScore() <= 1800) {
            entry.value += 1000;
            return true;
        }
        if (id == 8 && (size == 4 || size == 5) && puzzle.getScore() <= 900) {
            entry.value += 500;
            return true;
        }

        // Ids 9 to 13 pair with slots 2 to 6 and add 10000 once that slot's table has at least 10
        // insertions and an average score under 480, 720, 900, 1200 or 1800. Example: id 10 in
        // slot 3 with 12 insertions averaging 700 qualifies.
        if (id == 9 && size == 2) {
            SlotTable table = ProgressBoard.getInstance().getSlot(2);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 8 * 60) {
                entry.value += 10000;
                return true;
            }
        } else if (id == 10 && size == 3) {
            SlotTable table = ProgressBoard.getInstance().getSlot(3);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 12 * 60) {
                entry.value += 10000;
                return true;
            }
        } else if (id == 11 && size == 4) {
            SlotTable table = ProgressBoard.getInstance().getSlot(4);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 15 * 60) {
                entry.value += 10000;
                return true;
            }
        } else if (id == 12 && size == 5) {
            SlotTable table = ProgressBoard.getInstance().getSlot(5);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 20 * 60) {
                entry.value += 10000;
                return true;
            }
        } else if (id == 13 && size == 6) {
            SlotTable table = ProgressBoard.getInstance().getSlot(6);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 30 * 60) {
                entry.value += 10000;
                return true;
            }
        }

        return false;
    }


    @Override
    public void onTouchEvent(TouchEvent event) {
        super.onTouchEvent(event);
        // The base touch handling runs even when there is no game.
        if (puzzle == null || puzzle.getBoard() == null) {
            System.out.println("No game");
            return;
        }
        // The first pinch outside ExpandAndPinch shows the zoom hint; pinches reach the grid only
        // in that mode.
        if (event.getType() == TouchAction.PINCH) {
            if (!pinchHintShown && gridView.getDisplayMode() != GridZoomMode.ExpandAndPinch) {
                pinchHintShown = true;
                ScreenHolder.screens.showResourceMessage(ExtraCodesC.PINCH_TO_ZOOM);
            }
            if (gridView.getDisplayMode() == GridZoomMode.ExpandAndPinch)
                gridView.onPinch(event);
        }
    }


    @Override
    public void onCancel() {
        // Reverse of onConfirm2: the keyboard shows and the popup hides.
        letterPicker.setVisible2(true);
        popupView.setVisible2(false);
    }


    /**
     * Performs the action for the given id
     */
    @Override
    protected void onRewardGranted(int selectedItem) {
        // Finishes the action behind a watch-ad dialog, keyed by the id the dialog opened with.
        // REVEAL_LETTER comes from revealWord, REVEAL_WORD_LABEL from revealLetter, CHECK_WORD
        // from checkWord, CHECK_GRID from checkGrid, CHECK_LETTER from revealAnswer, ACTION_LOAD
        // from onLoadRequested and DEFINITION from onSaveRequested.
        if (selectedItem == ExtraCodesC.CHECK_GRID) {
            puzzle.showWrong();
        } else if (selectedItem == ExtraCodesC.REVEAL_LETTER) {
            puzzle.revealLetter(jumpFilledSquares);
        } else if (selectedItem == ExtraCodesQ.REVEAL_WORD_LABEL) {
            puzzle.revealWord();
        } else if (selectedItem == ExtraCodesQ.CHECK_WORD) {
            puzzle.validateAll();
        } else if (selectedItem == ExtraCodesC.CHECK_LETTER) {
            puzzle.validateCurrentCell();
        } else if (selectedItem == ExtraCodesQ.ACTION_LOAD) {
            showMatchesHint2();
        } else if (selectedItem == LanguageIds.DEFINITION) {
            showMatchesHint();
        }
    }


    @Override
    public void onCellTapped(int x, int y) {
        // A tap opens a closed keyboard, except when the active word is already validated.
        if (!keyboardController.isOpen()) {
            if (puzzle != null && puzzle.getActiveWord() != null && puzzle.getActiveWord().validated) return;
            keyboardController.openFor(this);
            ScreenHolder.screens.refreshIfOwned(this);
        }
    }


    @Override
    public void onItemSelected(SearchResult entry) {
        matchesPanel.onItemSelected(entry);
    }


    /**
     * Each menu listener returns when no board is loaded and otherwise closes the popup before
     * acting.
     */
    private class ReportIssueListener implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            if (puzzle == null || puzzle.getBoard() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            showMatches();
        }

    }


    private class CheckGridListener implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            if (puzzle == null || puzzle.getBoard() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            onLoadRequested();
        }
    }


    private class RevealWordListener implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            if (puzzle == null || puzzle.getBoard() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            checkGrid();
        }
    }


    private class RevealLetterListener implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            if (puzzle == null || puzzle.getBoard() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            revealLetter();
        }
    }


    /**
     * Opens the high scores screen and then closes the menu popup.
     */
    private class HighScoresListener implements ClickListener {

        @Override
        public void onClick(ClickableWidget src) {
            KeyboardScreen gameView = showHighScores(CrosswordScreen.this, 0);
            ScreenHolder.screens.switchView(gameView);
            ScreenHolder.screens.popdownPopup(getMenuPanel());
        }
    }


    /**
     * Sizes and places the grid, clue list, popup buttons, clue strip, arrow bar and keyboard.
     * setSize works out the sizes and layoutState, and setPosition reads them, so setSize must run
     * first for a consistent layout.
     */
    private class CrosswordLayout extends BaseBoardLayout {

        /**
         * Keyboard placement on larger screens: 1 under the grid, 2 under the clue list, 3 under
         * both. It is read in setSize, and a stored 4 is resolved by computeMode.
         */
        private int layoutState;


        public CrosswordLayout(Widget gridLayout, Widget gridView, PopupItemView popupView, Widget clueListView, GamePreferences prefs, GameOverlay overlay) {
            super(gridLayout, gridView, popupView, clueListView, overlay);
        }


        /**
         * Automatic placement: small phones get 3; otherwise the wider of grid and clue list takes
         * the keyboard, and equal widths go to the clue list.
         */
        private int computeMode() {
            ScreenMetrics metrics = App.platform.getScreenMetrics();
            if (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_PHONE) return 3;
            if (gridView.width > clueListView.width) return 1;
            else return 2;
        }


        /**
         * Renders the panel
         */
        @Override
        public void draw(Canvas2 canvas) {
            // Draws the extra widgets over the base layout, with the keyboard last so it is on
            // top.
            super.draw(canvas);
            if (landscapeClueList.isVisible()) landscapeClueList.draw(canvas);
            if (portraitClueList.isVisible()) portraitClueList.draw(canvas);
            if (letterPicker.isVisible()) letterPicker.draw(canvas);
        }


        @Override
        public void setPosition(int x, int y) {
            super.setPosition(x, y);

            // Small screens stack widgets downward from the clue list's top, each starting where
            // the one above ends, and hintTopY ends at the bottom of the last one, where the
            // keyboard goes.
            int hintTopY = 0;
            if (CrosswordScreen.this.isSmall()) {
                if (clueListShown) {
                    portraitClueList.setPosition(x, clueListView.posY + clueListView.height);
                } else {
                    switch (layoutMode) {
                        case ClueList:
                            hintTopY = gridView.posY + gridView.height;
                            break;
                        case PortraitSingleLandscapeList:
                            landscapeClueList.setPosition(x, clueListView.posY);
                            portraitClueList.setPosition(x, landscapeClueList.posY + landscapeClueList.height);
                            gridView.setPosition(x, portraitClueList.posY + portraitClueList.height);
                            hintTopY = gridView.posY + gridView.height;
                            break;
                        case SingleClueBeneath:
                        case OnNeed:
                            gridView.setPosition(x, clueListView.posY);
                            landscapeClueList.setPosition(x, gridView.posY + gridView.height);
                            hintTopY = landscapeClueList.posY + landscapeClueList.height;
                            break;
                        case ArrowHideOtherSmart:
                            gridView.setPosition(x, clueListView.posY);
                            hintTopY = gridView.posY + gridView.height;
                            break;
                        default:
                            hintTopY = 0;
                    }
                }
            }

            if (letterPicker.isVisible()) {
                int xOffset = 0;
                if (CrosswordScreen.this.isSmall()) {
                    letterPicker.setPosition(x, hintTopY);
                } else {
                    // On larger screens the keyboard's x is the grid's or the list's left edge, or
                    // 0 for placement 3, and it sits under the grid for 1 and 3 and under the list
                    // for 2.
                    if (layoutState != 3) xOffset = (layoutState == 1 ? gridView : clueListView).posX;
                    if (layoutState == 3 || layoutState == 1) {
                        hintTopY = gridView.posY + gridView.height;
                    } else {
                        hintTopY = clueListView.posY + clueListView.height;
                    }
                    letterPicker.setPosition(xOffset, hintTopY); //under grid or clue list
                }
            }
        }


        /**
         * Resize multi widget layout
         */
        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            // Nothing beyond the base sizing happens before a game is set.
            if (CrosswordScreen.this.currentGame == null) return;

            ScreenMetrics metrics = App.platform.getScreenMetrics();

            if (CrosswordScreen.this.isSmall()) {
                // On small screens each height is the layout height minus the popup (when visible)
                // and the clue widgets. A 1000 px layout with a 100 px popup, a 60 px strip and a
                // 25 px bar leaves the grid 815 px in PortraitSingleLandscapeList.
                int hintHeight = 0;
                if (popupView.isVisible()) hintHeight = popupView.height;
                boolean abovePopup = clueListShown;

                if (abovePopup) {
                    clueListView.setSize(gridView.width, height - hintHeight - portraitClueList.height);
                } else {
                    switch (layoutMode) {
                        case ClueList:
                            break;
                        case PortraitSingleLandscapeList:
                            // Strip height is 3 times the word font size in dp; the arrow bar is
                            // 20 dp, or 25, 30 or 40 dp on large phones, small tablets and large
                            // tablets.
                            int fontSize = preferences.getWordFontSize();
                            landscapeClueList.setSize(width, metrics.dpToPx(fontSize * 3));
                            int portraitClueHeight = 20;
                            if (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET) portraitClueHeight = 40;
                            else if (metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET)
                                portraitClueHeight = 30;
                            else if (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE)
                                portraitClueHeight = 25;
                            portraitClueList.setSize(width, metrics.dpToPx(portraitClueHeight));
                            gridView.setSize(gridView.width, height - hintHeight - landscapeClueList.height - portraitClueList.height);
                            break;
                        case SingleClueBeneath:
                        case OnNeed:
                            landscapeClueList.setSize(gridView.width, landscapeClueList.getMinWidth());
                            gridView.setSize(gridView.width, height - hintHeight - landscapeClueList.height);
                            break;
                        case ArrowHideOtherSmart:
                            gridView.setSize(gridView.width, height - hintHeight);
                            break;
                    }
                }
            }

            if (letterPicker.isVisible()) {
                // The keyboard height is then taken off the grid (small screens and placements 1
                // and 3) and off the list (placements 2 and 3). The keyboard width follows the
                // shrunk widget, or stays the whole layout width for small screens and placement
                // 3.
                int keyboardHeight = gridPixelHeight(metrics);

                if (CrosswordScreen.this.isSmall()) {
                    gridView.setSize(gridView.width, gridView.height - keyboardHeight);
                } else {

                    layoutState = preferences.getLandscapeKeyboardPosition();
                    if (layoutState == 4) {
                        layoutState = computeMode();
                    }

                    switch (layoutState) {
                        case 1:
                            gridView.setSize(gridView.width, gridView.height - keyboardHeight);
                            width = gridView.width;
                            break;
                        case 2:
                            clueListView.setSize(clueListView.width, clueListView.height - keyboardHeight);
                            width = clueListView.width;
                            break;
                        case 3:
                            gridView.setSize(gridView.width, gridView.height - keyboardHeight);
                            clueListView.setSize(clueListView.width, clueListView.height - keyboardHeight);
                            break;
                    }
                }
                letterPicker.setSize(width, keyboardHeight);
            }
        }


        @Override
        public boolean isPanelVisible() {
            // Popup buttons count as visible only while the full clue list and the keyboard are
            // hidden and the current app id is not 29.
            boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
            return !clueListShown && showButtons && !letterPicker.isVisible() && super.isPanelVisible();
        }


        @Override
        public void onTouchEvent(TouchEvent event) {
            // The grid sees every event while it is visible. Then, by pointer position, at most
            // one other widget gets it, in the order clue list, arrow bar, keyboard, popup.
            if (gridView.isVisible()) gridView.onTouchEvent(event);
            if (clueListView.isVisible() && clueListView.containsPointer(event)) {
                clueListView.onTouchEvent(event);
            } else if (portraitClueList.isVisible() && portraitClueList.containsPointer(event)) {
                portraitClueList.onTouchEvent(event);
            } else if (letterPicker.isVisible() && letterPicker.containsPointer(event)) {
                letterPicker.onTouchEvent(event);
            } else if (isPanelVisible() && popupView.containsPointer(event)) {
                popupView.onTouchEvent(event);
            }
        }

    }
}
