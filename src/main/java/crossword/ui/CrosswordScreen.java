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
import app.crossword.market.GlobalSettings;
import app.crossword.market.TutorialOverlay;
import app.crossword2.BaseCrosswordPuzzle;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleOptions;
import app.crossword2.PuzzleType;
import app.crossword3.BaseGridService;
import app.crossword3.GridGenerator;
import app.prileto.PrileToView;
import app.prileto.ResultsView;
import app.prileto.SettingsPanel;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.editor.EditorGrid;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.grid.GridDialogs;
import app.labels.PuzzleLabels;
import app.language.KeyboardModel;
import app.language.LanguageManager;
import app.language.LayoutFactory;
import app.language.TextConverter;
import app.listview.BaseBoardLayout;
import app.listview.BaseGameView;
import app.listview.ContentType;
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
import app.text.TextUtil;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full screen UI for one crossword.
 */
public class CrosswordScreen extends BaseGameView implements CrosswordListener, KeyboardCallback, KeyboardActions, SelectionListener, ArrowListener {

   /** Displays matching words for solver or definition */
    private PrileToView matchesPanel;
    private SettingsPanel matchesModel;
    /** Used to show word lists */
    private WikiPage wordListDialog;


    private TextLabel clearWrongLabel, revealLetterLabel, revealWordLabel, checkLabel, definitionLabel, hintLabel, reportLabel;

    /** In landscape, how clue details are displayed */
    private ClueDisplayMode layoutMode, preferredLayoutMode;
    /** For some layout modes in portrait, list of clues */
    private ArrowBar portraitClueList;
    /** For some layout modes, Text view showing details of one clue */
    private RichTextView landscapeClueList;
    private boolean clueListShown;
    private PaddedWidget cluePanel;
    private boolean keyboardSuspended;
    /** Fades in clue */
    private FadeAnimator hintFader;
    /** True if we are showing an arrow puzzle */
    private boolean arrowPuzzle;
    private boolean jumpFilledSquares;
    private boolean smallScreen;

    /** Panel containing popup and clue list */
    private LayoutPanel layoutPanel;
    /** Popup prompt and buttons */
    private PopupItemView popupView;
    /** Grid of chars */
    private CrosswordView gridView;
    /** List of clues */
    private ClueListView clueListView;

    private CrosswordPuzzleGame puzzle;

    private KeyboardListener keyboardController;
    private KeyboardView letterPicker;
    private String languageCode;
    private ArrayList languages;
    private int keyboardSize;
    private boolean keyboardUppercase;
    private boolean useQwerty = false;

    /**
     * Key is 2 chars, Value overall letter freq score for that language
     */
    private HashMap letterScores = new HashMap();
    private boolean pinchHintShown = false;
    private int gameType;
    private GamePreferences preferences;


    public CrosswordScreen(int type, String hint, GamePreferences prefs) {
        super(hint, prefs, true);
        gameType = type;
        preferences = prefs;
        initLetterScores();
    }


    private String formatClueNumber(String clue, boolean across) {
        if (((CrosswordPuzzle)puzzle.Q()).t() == GridStyle.ARROW) return clue;

        String acrossTag = "";
        int pos = clue.indexOf(":");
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


    private void loadLanguage() {
        useQwerty = preferences.n3();

        if (puzzle != null) languageCode = puzzle.L();
        else languageCode = LanguageManager.getCurrentLangCode();

        languages = LanguageManager.getInstance().getLanguage().getSourceCharList();
        letterPicker.setLayoutChars(languages);

        KeyboardModel model = LayoutFactory.forLanguage(languageCode);
        if (model.nonQwerty && useQwerty) model = LayoutFactory.forLanguage("en");

        keyboardUppercase = preferences.a3();
        letterPicker.setKeyset(model);

    }


    private int gridPixelWidth(ScreenMetrics metrics) {
        int size = 5;
        if (metrics.i == ScreenMetrics.ScreenSize.LARGE_TABLET) size = 7;
        return preferences.U2() * size;
    }


    private int gridPixelHeight(ScreenMetrics metrics) {
        int size = 5;
        if (metrics.i == ScreenMetrics.ScreenSize.LARGE_TABLET) size = 7;
        return metrics.i(preferences.U2() * size);
    }


    private String languageOf(GridWord word) {
        switch (word.m) {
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
                return puzzle.Q().c();
        }
    }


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


    private void updateClueLayout() {
        if (puzzle == null || puzzle.U0() == null) return;
        if (isLandscape()) {

            if (layoutMode == ClueDisplayMode.ClueList) {
                portraitClueList.l1(false);
                landscapeClueList.l1(false);
                clueListView.l1(true);
                gridView.l1(true);
                clueListShown = false;
                return;
            }

            boolean showClueText = arrowPuzzle && layoutMode == ClueDisplayMode.ArrowHideOtherSmart;
            if (layoutMode == ClueDisplayMode.PortraitSingleLandscapeList || clueListShown) {
                clueListView.l1(clueListShown);
                clueListView.E1(clueListShown);
                landscapeClueList.l1(!clueListShown);
                portraitClueList.l1(true);
                landscapeClueList.Q1(true);
                landscapeClueList.R1(false);
                portraitClueList.n1(clueListShown ? 2 : 1);
            } else if (showClueText) {
                gridView.l1(true);
                landscapeClueList.l1(false);
                landscapeClueList.R1(false);
                portraitClueList.l1(false);
                clueListView.l1(false);
            } else if (layoutMode == ClueDisplayMode.OnNeed || layoutMode == ClueDisplayMode.SingleClueBeneath) {
                clueListView.l1(false);
                portraitClueList.l1(false);
                landscapeClueList.Q1(false);
                landscapeClueList.R1(true);
                landscapeClueList.l1(true);
                boolean showPanel = puzzle.E1() != null && (gridView.n1(puzzle.E1()) || layoutMode == ClueDisplayMode.SingleClueBeneath);
                cluePanel.l1(showPanel);
            }
            gridView.l1(!clueListShown);
        } else {
            clueListShown = false;
            clueListView.E1(false);
            portraitClueList.l1(false);
            landscapeClueList.l1(false);
            clueListView.l1(true);
            gridView.l1(true);
        }
    }


    /**
     * Report a bad clue for this word
     */
    private void showMatches() {
        String title = App.platform.getString(ExtraCodesC.E);
        String nextCancel = App.platform.getString(ExtraCodesC.d);
        String yes = App.platform.getString(ExtraCodesC.L);
        String no = App.platform.getString(ExtraCodesC.M);
        ScreenHolder.screens.showThreeButtonDialog(title, null, yes, no, nextCancel, true, new ChoiceListener() {
            @Override
            public void a(PromoChoice choice) {
                submitReport(choice);
            }
        });
    }


    /**
     * Ask for a full reveal of word
     */
    private void revealWord() {
        if (puzzle == null || puzzle.C1() == null || puzzle.D1() == null) return;

        int cost = puzzle.w1();
        if (v3(cost, true, false)) {
            if (u0) {
                int score;
                if (appInfo.freeEnabled) score = puzzle.w1();
                else {
                    GridSquare square = puzzle.D1();
                    boolean isIntersection = square.h() != null && square.k() != null;
                    boolean isOnSlant = square.h() != null && square.h().F[0] == square;
                    isOnSlant = isOnSlant || (square.k() != null && square.k().F[0] == square);

                    int wordLength = puzzle.C1().F.length;
                    score = (int) ((puzzle.F1() / wordLength) * 1.5);
                    if (isIntersection) score = (int) ((puzzle.F1() / wordLength) * 3.3);
                    else if (isOnSlant) score = (int) ((puzzle.F1() / wordLength) * 2.3);
                }
                i4(0, 0, score, 0, ExtraCodesC.F, 0, 0, 0);
            } else puzzle.a2(jumpFilledSquares);
        }
    }


    /**
     * Ask for a reveal of a letter
     */
    private void revealLetter() {
        int cost = puzzle.P0();
        if (v3(cost, true, false)) {
            if (u0) {
                int score;
                if (appInfo.freeEnabled) score = cost;
                else score = puzzle.F1();
                i4(0, 0, score, 0, ExtraCodesQ.d0, 0, 0, 0);
            } else puzzle.h1();
        }
    }


    /**
     * When user leaves feedback on the currently selected clue
     *
     * @param result result of poll, yes, no or cancel
     */
    private void submitReport(PromoChoice result) {
        GridWord selectedClue = puzzle.E1();
        if (selectedClue == null) return;

        int pos = selectedClue.u.indexOf(':');

        String appName = GameCatalog.getSelectedGame().editionName;
        String cleanClue = "";
        if (pos < 0) cleanClue = selectedClue.u;
        else cleanClue = selectedClue.u.substring(pos + 2);

        String title = App.platform.getString(ExtraCodesC.e);
        hintFader = new FadeAnimator(this, 3000, new EventHandler() {
            @Override
            public void a(FadeAnimator e) {
                hintFader = null;
            }
        });
        hintFader.h1(width / 2, height / 4);
        hintFader.g1(width / 4, height * 3 / 8);
        hintFader.V1(title);


        String userResponse = "";
        if (result == PromoChoice.YES) userResponse = "TD";
        else if (result == PromoChoice.NO) userResponse = "TE";
        else userResponse = "BC";


        String gameCode = "CW";
        GridStyle ps = puzzle.T0().t();
        if (ps == GridStyle.ARROW) gameCode = "AC";
        if (ps == GridStyle.COMPACT) gameCode = "CC";
        if (ps == GridStyle.US) gameCode = "UC";
        if (PlaySession.getInstance() == null) return;

        BadClueMessage badClueMessage = new BadClueMessage();
        int userId = 1;
        if (PlaySession.getInstance() != null) userId = PlaySession.getInstance().getSlot();
        badClueMessage.setUserId(userId);
        badClueMessage.setLangCode(puzzle.T0().c());
        badClueMessage.setCountryCode(puzzle.T0().b());
        badClueMessage.setVersion(appName);
        badClueMessage.setGridType(gameCode);
        badClueMessage.setProblemCode(userResponse);
        String clueCode = selectedClue.w;
        String rawWord = selectedClue.x;


        badClueMessage.E(clueCode);
        badClueMessage.setAnswer(rawWord);
        badClueMessage.D(selectedClue.c(false));
        badClueMessage.setClue(cleanClue);
        PlaySession.getInstance().send(badClueMessage);
    }


    private void updateLayoutMode() {
        layoutMode = preferredLayoutMode;
        if (!isLandscape()) layoutMode = ClueDisplayMode.PortraitSingleLandscapeList;
        else if (layoutMode == ClueDisplayMode.Smart || layoutMode == ClueDisplayMode.ArrowHideOtherSmart && !arrowPuzzle) {
            if (!arrowPuzzle && (!smallScreen || !isLandscape())) {
                layoutMode = ClueDisplayMode.PortraitSingleLandscapeList;
            } else if (!arrowPuzzle || (puzzle != null && ((CrosswordPuzzle)puzzle.Q()).Y())) {
                layoutMode = ClueDisplayMode.SingleClueBeneath;
            } else {
                boolean showClueList = arrowPuzzle && puzzle != null && puzzle.W0() <= puzzle.X0();
                showClueList = showClueList && !isLandscape();
                layoutMode = showClueList ? ClueDisplayMode.PortraitSingleLandscapeList : ClueDisplayMode.OnNeed;
            }
        }
    }


    /**
     * Overwrites selected word with newWord. Used when showing matching words
     */
    private void showMatchingWord(String newWord) {

        String alignedWord = puzzle.U0().z().k0(newWord);

        if (alignedWord.length() == puzzle.C1().F.length) {
            System.out.println("ShowMatches selected Word " + alignedWord);
            puzzle.c2(alignedWord);
        }

    }

    /**
     * Hardcode letter frequency in all base languages
     */
    private void initLetterScores() {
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
        GridWord selectedClue = puzzle.C1();
        int hlpSize = puzzle.P1(selectedClue, false);

        if (hlpSize == 0) {
            puzzle.l1(true);

            String wikiPageName = selectedClue.e;
            if (wikiPageName == null || wikiPageName.length() == 0) {
                ScreenHolder.screens.showResourceMessage(ExtraCodesQ.z);
                return;
            }

            WikiPage wikiPage = y4();

            wikiPage.K1(this);

            String clean = TextUtil.a(selectedClue.e);
            boolean isPlural = selectedClue.f.indexOf('N') >= 0;
            boolean pluraliseNoun = selectedClue.f.indexOf('E') >= 0;
            if (selectedClue.l == 1 && !isPlural) {
                String lang = languageOf(selectedClue);
                x4(clean, false, lang, null);
            } else {
                String lang = puzzle.Q().c();
                String suggestedWord = TextUtil.b(selectedClue.e, lang, pluraliseNoun);
                V5(clean, suggestedWord);
            }
        } else {
            puzzle.l1(false);
            puzzle.G0(hlpSize);
            ScreenHolder.screens.showResourceMessage(ExtraCodesC.c);
        }
    }


    private void showMatchesHint2() {
        GridWord selectedClue = puzzle.C1();

        String wikiPageName = puzzle.A1(selectedClue);
        if (!puzzle.d1(selectedClue, wikiPageName, false)) {
            if (puzzle.P1(selectedClue, false) > 0) {
                int cost = puzzle.F1() / 2;
                puzzle.e(cost, false);
                puzzle.l(puzzle.y1(), "matches");
            }
        }
        matchesPanel.x5(this, ContentType.CROSSWORD, wikiPageName, 10, selectedClue.u);
        App.platform.getAnalytics().trackEvent("hint", "matches");
        x.b2(this);
        x.c2(true);
        x.f1(matchesPanel);

        ScreenHolder.screens.switchView(matchesPanel);
        matchesPanel.t5(true, this.puzzle.Q().e());
    }


    private void checkWord() {
        if (u3(ExtraCodesQ.o0, puzzle.O0(), puzzle.u(), ExtraCodesQ.H, puzzle.Q0())) {
            if (u0) {
                if (appInfo.freeEnabled)
                    i4(0, ExtraCodesQ.o0, puzzle.O0(), puzzle.u(), ExtraCodesQ.i0, ExtraCodesQ.H, puzzle.Q0(), 0);
                else i4(0, ExtraCodesQ.p0, puzzle.Y0(), 0, ExtraCodesQ.i0, ExtraCodesQ.H, 0, 0);
            } else puzzle.m1();
        }
    }


    private void checkGrid() {
        if (u3(ExtraCodesC.Q, puzzle.z1(), 0, ExtraCodesQ.H, 0)) {
            if (u0) {
                if (appInfo.freeEnabled)
                    i4(0, ExtraCodesC.Q, puzzle.z1(), 0, ExtraCodesC.P, ExtraCodesQ.H, 0, 0);
                else i4(0, ExtraCodesQ.n0, puzzle.G1(), 0, ExtraCodesC.P, ExtraCodesQ.H, 0, 0);
            } else puzzle.g2();
        }
    }


    private void revealAnswer() {
        if (u0) {
            if (appInfo.freeEnabled)
                i4(0, ExtraCodesQ.o0, puzzle.O0(), puzzle.u(), ExtraCodesC.R, ExtraCodesQ.H, puzzle.Q0(), 0);
            else i4(0, ExtraCodesQ.p0, puzzle.Y0(), 0, ExtraCodesC.R, ExtraCodesQ.H, 0, 0);
        } else puzzle.o1();
    }


    @Override
    public void C0() { //Label Text needs to change
        if (puzzle == null || puzzle.U0() == null) return;
        resetActionBar();
        boolean allCleared = puzzle.I1();
        boolean allFilled = puzzle.Q1();
        boolean allMarked = puzzle.K1();
        int hintId = h3();
        AppInfo selectedAppInfo = GameCatalog.getCurrentGame();

        // keyboard/info button [0]

        if (allCleared) actionLabels[0].K1(ExtraCodesC.R);
        else if (!clueListShown && puzzle.M1()) actionLabels[0].K1(ExtraCodesC.F);
        else if (!clueListShown && puzzle.N1()) actionLabels[0].K1(ExtraCodesC.P);

        else if (!clueListShown && puzzle.O1())
            actionLabels[0].K1(ExtraCodesC.F);

        else if (allFilled && puzzle.C1().e != null && puzzle.C1().e.length() > 0)
            actionLabels[0].K1(LanguageIds.p0);
        else if (puzzle.C1() != null && !allFilled) actionLabels[0].K1(ExtraCodesQ.d0);
        else actionLabels[0].K1(LanguageIds.A1);

        //clear button [1]

        if (puzzle.S1()) actionLabels[1].K1(ExtraCodesC.n);
        else if (allMarked) actionLabels[1].K1(ExtraCodesQ.g0);
        else if (allFilled && !puzzle.a0()) actionLabels[1].K1(ExtraCodesC.D);
        else if (puzzle.d0()) actionLabels[1].K1(hintId);
        else actionLabels[1].K1(f3());


        puzzle.q1();
        boolean labelHasBeenFilled = puzzle.C1() != null;
        labelHasBeenFilled = labelHasBeenFilled && actionLabels[0].s1() != ExtraCodesQ.d0;
        labelHasBeenFilled = labelHasBeenFilled && !puzzle.Q1();

        //Main action button [2]
        if (puzzle.c1()) actionLabels[2].K1(ExtraCodesQ.i0);
        else if (puzzle.H1()) actionLabels[2].K1(ExtraCodesQ.m);
        else if (labelHasBeenFilled) actionLabels[2].K1(ExtraCodesQ.d0);
        else if (!puzzle.d0() && appInfo.freeEnabled && selectedAppInfo.gridVisible) {
            actionLabels[2].K1(hintId);
        } else actionLabels[2].K1(LanguageIds.s4);

        if (a2())
            checkLabel.l1(actionLabels[0].s1() != LanguageIds.A1);

        secondaryButton.l1(actionLabels[1].s1() != f3());
        if (!appInfo.h()) tertiaryButton.l1(actionLabels[2].s1() != LanguageIds.s4);
        if (trailingButton != null) {
            trailingButton.l1(selectedAppInfo.freeEnabled && !B3(actionLabels[1].s1()) && !B3(actionLabels[2].s1()));
            if (trailingButton.W0()) trailingButton.K1(h3());
        }

        revealWordLabel.l1(labelHasBeenFilled && actionLabels[2].s1() != ExtraCodesQ.d0);
        revealLetterLabel.l1(puzzle.N1() && actionLabels[0].s1() != ExtraCodesC.P);
        clearWrongLabel.l1(actionLabels[2].s1() != ExtraCodesQ.m && puzzle.H1());
        definitionLabel.l1(actionLabels[0].s1() != LanguageIds.p0 && (allCleared || allFilled) && puzzle.C1().e != null && puzzle.C1().e.length() > 0);
        hintLabel.l1(allMarked && actionLabels[1].s1() != ExtraCodesQ.g0);
        reportLabel.l1(allFilled && actionLabels[1].s1() != ExtraCodesC.D);

        int visibleCount = countVisibleButtons();
        if (visibleCount >= 7 && App.platform.getScreenMetrics().m()) {
            if ((a2() && visibleCount >= 8) || !definitionLabel.W0()) {
                if (a2()) checkLabel.l1(false);
            }
            definitionLabel.l1(false);
        }

        refreshActionBar();

        if (layoutMode == ClueDisplayMode.ClueList) return;

        //make sure clue text view agrees with selected word
        if (puzzle.E1() != null) {
            int lastClueHeight = landscapeClueList.H1();
            String clueNumber = formatClueNumber(puzzle.E1().v, puzzle.E1().g == Orientation.VERTICAL);
            landscapeClueList.V1(clueNumber);
            if (layoutMode == ClueDisplayMode.OnNeed) {
                boolean showPanel = gridView.n1(puzzle.E1());
                if (isLandscape()) {
                    if (showPanel != cluePanel.W0()) {
                        cluePanel.l1(showPanel);
                        ScreenHolder.screens.refreshLayout();
                    }
                } else if (showPanel && !letterPicker.W0()) {
                    keyboardController.openFor(this);
                    ScreenHolder.screens.refreshLayout();
                }
            }
            if (layoutMode == ClueDisplayMode.SingleClueBeneath || layoutMode == ClueDisplayMode.OnNeed) {
                if (lastClueHeight != landscapeClueList.H1()) ScreenHolder.screens.refreshLayout();
            }

        } else {
            landscapeClueList.V1("");
            if (isLandscape() && cluePanel.W0()) { //clue not selected but panel visible
                cluePanel.l1(false);
                ScreenHolder.screens.refreshLayout();
            }
        }
        if (clueListShown && clueListView.N1()) {
            clueListShown = false;
            updateClueLayout();

            keyboardController.openFor(this);
            ScreenHolder.screens.refreshLayout();
        }
    }


    @Override
    public int[] E2(ArrayList widgets, int[] startX) {
        if (appInfo.appId == 29) return startX;

        TableView.addColumn(widgets, ExtraCodesQ.E, Align.LEFT, null, 0);
        return z3(ExtraCodesQ.E, LanguageIds.x0, startX);
    }


    public CrosswordView getClueListView() {
        return gridView;
    }


    @Override
    public void H() {
        letterPicker.l1(false);
        boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
        popupView.l1(showButtons);
        ScreenHolder.screens.refreshIfOwned(this);
    }


    @Override
    public void I(ItemFactory entry) {
        if (ScreenHolder.screens.getCurrentScreen() == this) {
            V5(entry.a, entry.b);
        } else matchesPanel.I(entry);
    }

    //Gets list of buttons and listeners
    @Override
    public void I1(ArrayList description, ArrayList icon, ArrayList listener) {
        super.I1(description, icon, listener);
        description.add(Integer.valueOf(ExtraCodesC.P));
        icon.add("game/gift.png");
        listener.add(new RevealWordListener());

        description.add(Integer.valueOf(ExtraCodesQ.d0));
        icon.add("game/gift.png");
        listener.add(new RevealLetterListener());

        description.add(Integer.valueOf(ExtraCodesQ.m));
        icon.add("game/clear_wrong.png");
        listener.add(new ClearListener());

        description.add(Integer.valueOf(LanguageIds.p0));
        icon.add("word/definition.png");
        listener.add(new QuitListener());

        description.add(Integer.valueOf(ExtraCodesQ.g0));
        icon.add("base/first_aid.png");
        listener.add(new CheckGridListener());

        description.add(Integer.valueOf(ExtraCodesC.D));
        icon.add("game/report_issue.png");
        listener.add(new ReportIssueListener());

        AppInfo selectedAppInfo = GameCatalog.getSelectedGame();
        AppInfo ai = GameCatalog.getCurrentGame();
        if (selectedAppInfo.timeLimit == 27 && ai.appId != 29) {
            description.add(Integer.valueOf(LanguageIds.HIGH_SCORES));
            icon.add("game/high_scores.png");
            listener.add(new HighScoresListener());
        }
    }

    public void L5(ExtendedGameActions service, WordSource index) {
        super.restoreState(service, index, ExtraCodesC.m);

        ScreenMetrics metrics = App.platform.getScreenMetrics();
        GamePreferences prefs = preferences;

        if (a2()) checkLabel = P1(LanguageIds.A1);
        revealWordLabel = P1(ExtraCodesQ.d0);
        revealLetterLabel = P1(ExtraCodesC.P);
        clearWrongLabel = P1(ExtraCodesQ.m);
        definitionLabel = P1(LanguageIds.p0);
        hintLabel = P1(ExtraCodesQ.g0);
        reportLabel = P1(ExtraCodesC.D);

        matchesModel = new SettingsPanel(preferences.f());
        matchesPanel = new PrileToView(matchesModel, getBackground(), this);
        matchesPanel.C1("ShowMatches");
        matchesPanel.u5((ResultsView) service, index, ExtraCodesC.m);
        matchesPanel.y5(ViewMode.Smart);
        service.l(this);

        TextConverter converter = LanguageManager.getInstance().getLanguage();
        if (converter == null) {
            languageCode = "en";
            LanguageManager.getInstance().setLangCode(languageCode);
        } else {
            languageCode = converter.getSiteCode();
        }
        languages = LanguageManager.getInstance().getLanguage().getSourceCharList();

        letterPicker = new KeyboardView(this);
        letterPicker.setLayoutChars(languages);
        letterPicker.d1(Colors.e);
        letterPicker.l1(false);
        letterPicker.setEnterKeyVisible(true);

        KeyboardModel model = LayoutFactory.forLanguage(languageCode);

        keyboardUppercase = preferences.a3();
        letterPicker.setKeyset(model);

        keyboardController = new KeyboardListener(this);
        letterPicker.setListener(keyboardController);
        keyboardController.setActiveField(this);

        if (appInfo.h())
            K4(ExtraCodesQ.A);

        u.n1(x, metrics.e(), 2);

        clueListView = new ClueListView(this);
        clueListView.T1(prefs.W2());
        gridView = new CrosswordView(this);
        gridView.u1(preferences.S2());
        GridZoomMode zoom = preferences.T2();
        gridView.v1(zoom);

        preferredLayoutMode = preferences.O2();
        updateLayoutMode();
        jumpFilledSquares = preferences.N2();

        String fontName = preferences.B();
        int fontSize = preferences.Z2();
        clueListView.S1(fontName, fontSize);
        gridView.t1(fontName);
        popupView = J4(prefs.R1(), true, false);
        boolean isArrowPuzzle = GameCatalog.getCurrentGame().appId == 29;
        popupView.l1(!isArrowPuzzle && !letterPicker.W0());


        layoutPanel = new LayoutPanel(this, true);
        layoutPanel.n1(popupView, 50, 2);
        layoutPanel.n1(clueListView, 100, 1);

        q1 = new CrosswordLayout(this, gridView, popupView, clueListView, preferences, x);
        q1.t1(false);
        q1.s1(true);
        q1.u1(isArrowPuzzle || finished2);
        q1.v1(zoom == GridZoomMode.ExpandFullWidth);

        landscapeClueList = new RichTextView(this);
        landscapeClueList.T1(metrics.i((int) (fontSize * 1.3)));
        landscapeClueList.S1(Align.CENTER);
        landscapeClueList.d1(prefs.W2());
        landscapeClueList.Q1(true);
        portraitClueList = new ArrowBar(this);
        portraitClueList.o1(this);
        portraitClueList.l1(false);
        landscapeClueList.l1(false);

        landscapeClueList.P1(new ClickListener() {
            @Override
            public void f0(ClickableWidget w) {
                if (landscapeClueList.W0() && (layoutMode == ClueDisplayMode.SingleClueBeneath || layoutMode == ClueDisplayMode.OnNeed))
                    p(Direction.DOWN);
            }
        });
        cluePanel = new PaddedWidget(landscapeClueList, metrics.f(3), Colors.m);

        updateClueLayout();

        u.n1(q1, 100, 1);
        v.n1(q1, 100, 1);

        if (!appInfo.h()) K4(ExtraCodesQ.A);

        J1();
        a5();
        D1();
    }


    //customise options menu
    @Override
    public TutorialOverlay M1() {
        return new CrosswordTutorial(this);
    }


    @Override
    public void onBackspace() {
        if (puzzle == null || ScreenHolder.screens.getCurrentScreen() != this) return;
        puzzle.t1();
    }


    @Override
    public void N1(boolean showNext) {
        super.N1(showNext);
    }


    @Override
    public StudyItem N2(ItemInfo base) {
        return new CrosswordPuzzleGame(preferences, (CrosswordPuzzle) base, this, (ExtendedGameActions) gameService);
    }


    @Override
    protected void N4(int selectedId) {
        if (puzzle == null || puzzle.U0() == null) return;
        if (selectedId == ExtraCodesQ.d0) {
            revealLetter();
            return;
        }
        if (selectedId == ExtraCodesQ.i0) {
            checkWord();
            return;
        }
        super.N4(selectedId);
        if (selectedId == ExtraCodesC.F) revealWord();
        else if (selectedId == ExtraCodesC.P) checkGrid();
        else if (selectedId == ExtraCodesC.R) revealAnswer();
        else if (selectedId == ExtraCodesC.n) puzzle.K0();
        else if (selectedId == ExtraCodesC.D) showMatches();
    }


    @Override
    public void O(boolean refresh, boolean showText) {
        if (GameCatalog.debug) {
            EditorGrid activeGrid = ((GridGenerator)o3()).Z();
            preferences.m3(activeGrid);
        }
        if (pendingState == 3) {
            matchesPanel.O(false, false);
            super.O(false, false);
            k5();
        } else {
            matchesPanel.O(refresh, true);
            super.O(refresh, showText);
        }
    }


    @Override
    public ItemInfo O2() {
        return new CrosswordPuzzle();
    }


    /**
     * Summary text for a puzzle
     */
    @Override
    public String Q4(BaseCrosswordPuzzle puzzle) {
        CrosswordPuzzleGame crosswordGame = (CrosswordPuzzleGame) puzzle;
        StringBuilder sb = new StringBuilder();
        if (!puzzle.T0().f()) {
            sb.append(App.platform.getString(LanguageIds.m0));
            sb.append("  ");
        }
        sb.append(App.platform.getString(LanguageIds.y0)).append(":").append(puzzle.x()).append(" ").append(crosswordGame.W0()).append("x").append(crosswordGame.X0()).append(" (");
        int key = PuzzleLabels.c(((CrosswordPuzzle)crosswordGame.Q()).r());
        return sb.append(App.platform.getString(key)).append(")").toString();
    }


    @Override
    public void R(CrosswordPuzzle crossword, GridWord word, GridSquare selectedSquare) {
        if (!crossword.Y() || this.letterPicker == null) {
            letterPicker.setAllowedChars(null);
            return;
        }

        if (word == null || selectedSquare == null)
            letterPicker.setAllowedChars(null);
        else {
            ArrayList<Character> chars = new ArrayList<>();
            ArrayList<Character> hiddenChars = new ArrayList<>();

            GridSquare[] wordSquares = word.F;
            GridSquare square;
            TextConverter converter = LanguageManager.getInstance().findLanguage(crossword.c());
            for (int n = 0; n < word.F.length; n++) {
                square = wordSquares[n];
                chars.add(Character.valueOf(converter.toUpperChar(square.c().charAt(0))));
                if (square.j() != -1) hiddenChars.add(Character.valueOf(converter.toUpperChar(square.i().charAt(0))));
            }
            StringBuilder charString = new StringBuilder();


            if(selectedSquare.j() == -1) {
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
    public PuzzleType S4() {
        return PuzzleType.CROSSWORD;
    }


    @Override
    public void T(BaseScreen returnScreen, String query) {
        if (!App.platform.isConnected()) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.s0));
            return;
        }
        if (puzzle == null || puzzle.U0() == null) return;

        WikiPage wikiPage = y4();

        wikiPage.P1();
        wikiPage.m2();
        ScreenHolder.screens.switchView(wikiPage);

        wikiPage.K1(returnScreen);
        String lang = puzzle.Q().c();
        x4(query, false, lang, null);
    }


    @Override
    protected int T4(CrosswordSettings puzzleBase) {
        return U4(puzzleBase) * 2;
    }


    @Override
    protected int U4(CrosswordSettings puzzleBase) {
        CrosswordPuzzle puzzle = (CrosswordPuzzle)puzzleBase;
        int size, topLimit = 20;
        if (puzzle.t() != GridStyle.ARROW && puzzle.t() != GridStyle.US) {
            if (puzzle.T() == ClueSolveMode.GeneralKnowledgeOnly) {
                boolean[] slants = puzzle.U();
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
                if (puzzleBase.c().equals("de")) topLimit = 16;
                else topLimit = 20;
            }

        } else {
            size = puzzleBase.x() * puzzleBase.z();

            boolean isLarge = size > 225;
            boolean isHuge = size > 300;

            topLimit = 10;
            if (!isHuge) {
                if (isLarge) topLimit = 15;
                else topLimit = 20;
            }
            String lang = puzzleBase.c();
            if (puzzle.T() == ClueSolveMode.GeneralKnowledgeOnly) {
                topLimit = topLimit / 2;
            } else if (puzzle.T() == ClueSolveMode.StraightOnly) {
                if (puzzle.t() == GridStyle.US) {
                    if ((lang.equals("de") || lang.equals("fr")) || lang.equals("nl")) topLimit = topLimit / 10;
                    else topLimit = topLimit / 3;
                } else {
                    topLimit = topLimit / 2;
                    if ((isHuge || isLarge) && !lang.equals("de") && !lang.equals("fr") && !lang.equals("en"))
                        topLimit -= 2;
                }
            }
        }
        return Math.max(1, topLimit);
    }


    /**
     * Rates the puzzle from 1 to 5
     */
    @Override
    protected int V4(CrosswordSettings puzzleBase) {
        int topLimit = 5;
        CrosswordPuzzle puzzle = (CrosswordPuzzle)puzzleBase;
        if (puzzle.t() == GridStyle.ARROW) {
            boolean[] slants = puzzle.U();
            String lang = LanguageManager.getInstance().getLanguage().getSiteCode();
            boolean isCommon = (lang.equals("en") || lang.equals("fr") || lang.equals("de") || lang.equals("nl"));

            int wordCount = puzzle.x() * puzzle.z();
            double scaledCount = wordCount / 3d;


            int frequency = ((Integer)letterScores.get(lang)).intValue();
            double val = (frequency / 100d) * 2000.0;


            double multiplier = 1;
            if (puzzle.T() == ClueSolveMode.GeneralKnowledgeOnly) {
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
            } else if (puzzle.T() == ClueSolveMode.StraightOnly) {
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
        } else if (puzzle.t() == GridStyle.US) {
            String lang = LanguageManager.getInstance().getLanguage().getSiteCode();
            if (lang.equals("en")) {
                return 5;
            }
            if (puzzle.T() == ClueSolveMode.GeneralKnowledgeOnly) {
                topLimit = 3;
            } else if (puzzle.T() == ClueSolveMode.StraightOnly) {
                if (!lang.equals("fr")) topLimit = 1;
                else topLimit = 2;
            }
        } else {
            if (puzzle.T() == ClueSolveMode.GeneralKnowledgeOnly) {
                boolean[] slants = puzzle.U();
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


    public void V5(String title, String definition) {
        if (wordListDialog == null) wordListDialog = WikiPage.g2(this);
        else wordListDialog.K1(this);
        wordListDialog.l2(title, definition);
        wordListDialog.m2();
        ScreenHolder.screens.switchView(wordListDialog);
    }



    @Override
    public void X0(Canvas2 canvas) {
        if (W == null) return;
        super.X0(canvas);
        if (hintFader != null) hintFader.X0(canvas);
    }


    @Override
    public void a1() {
        M2(gameType);

        super.a1();


        if (preferences.j()) {
            GamePreferences prefs = preferences;
            jumpFilledSquares = prefs.N2();
            preferredLayoutMode = preferences.O2();
            updateLayoutMode();
            updateClueLayout();
            matchesModel.o(true);
            preferences.o(false);
            gridView.u1(preferences.S2());
            GridZoomMode zoom = preferences.T2();
            gridView.v1(zoom);
            q1.v1(zoom == GridZoomMode.ExpandFullWidth);

            ScreenMetrics metrics = App.platform.getScreenMetrics();

            if (keyboardSize != preferences.U2() || GlobalSettings.a) {
                keyboardSize = preferences.U2();
                u.t1(letterPicker, gridPixelWidth(metrics), 2);
                ScreenHolder.screens.refreshIfOwned(this);
            }
            String fontName = preferences.B();
            int fontSize = preferences.Z2();
            clueListView.S1(fontName, fontSize);
            gridView.t1(fontName);
            clueListView.T1(prefs.W2());
            landscapeClueList.d1(prefs.W2());
            int lastClueHeight = landscapeClueList.G1();
            if (GlobalSettings.a) {
                landscapeClueList.T1(metrics.i(fontSize * 2));
            } else
                landscapeClueList.T1(metrics.i((int) (fontSize * 1.3)));
            if (lastClueHeight != landscapeClueList.G1()) ScreenHolder.screens.refreshIfOwned(this);

            String languageOfGame;
            if (puzzle != null) languageOfGame = puzzle.L();
            else languageOfGame = LanguageManager.getCurrentLangCode();
            if (!languageCode.equals(languageOfGame) || keyboardUppercase != preferences.a3() || useQwerty != preferences.n3()) {
                keyboardUppercase = preferences.a3();
                loadLanguage();
            }
        } else {
            String word = App.platform.getPlatformName();
            if (word != null) {
                showMatchingWord(word);
            }
            String languageOfGame;
            if (puzzle != null) languageOfGame = puzzle.L();
            else languageOfGame = LanguageManager.getCurrentLangCode();

            if (!languageCode.equals(languageOfGame) || useQwerty != preferences.n3())
                loadLanguage();
        }
        C0();

        x.c2(false);
        x.b2(ScreenHolder.screens.getDefaultView());
        x.f1(this);

    }


    @Override
    public boolean b2() {
        return false;
    }

    @Override
    public void c() {
    }

    @Override
    public void c4(StudyItem puzzle) {
        super.c4(puzzle);
        this.puzzle = (CrosswordPuzzleGame) puzzle;
        q1.r1(this.puzzle);
    }


    @Override
    public void d5(int orientation) {
        preferences.l3(orientation);
        super.d5(orientation);
    }

    /**
     * Puts the chosen word into the selected clue
     */
    @Override
    public void h(SavedWord word) {
        if (puzzle == null || puzzle.U0() == null) return;
        String alignedWord = word.p();
        puzzle.c2(alignedWord);
    }


    @Override
    public void h1(int width, int height) {
        boolean isPortrait = height >= width;
        if (w != null) clueListView.F1(isPortrait);
        smallScreen = App.platform.getScreenMetrics().b() < 4;
        this.width = width;
        this.height = height;
        k1();
        updateLayoutMode();
        updateClueLayout();
        clueListView.U1(clueListShown);
        super.h1(width, height);
    }


    @Override
    protected void j5() {
        if (puzzle == null || puzzle.U0() == null) return;

        GridWord selectedClue = puzzle.C1();

        if (!App.platform.isConnected()) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.s0));
            return;
        }
        if (!selectedClue.z) {
            if (appInfo.freeEnabled) {
                i4(ExtraCodesQ.r, ExtraCodesQ.o0, 0, 0, LanguageIds.p0, ExtraCodesQ.H, 0, 0);
            } else
                i4(ExtraCodesQ.s, ExtraCodesQ.p0, 0, 0, LanguageIds.p0, ExtraCodesQ.H, 0, 0);
            return;
        }
        showMatchesHint();
    }


    @Override
    protected void k5() {
        if (puzzle == null || puzzle.U0() == null || puzzle.a0()) return;

        if (puzzle.C1() == null) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.h0));
            return;
        }
        String currentLanguageCode = LanguageManager.getCurrentLangCode();
        if (!currentLanguageCode.equals(puzzle.Q().c())) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.S));
            return;
        }
        BaseGridService service = (BaseGridService) gameService;
        if (service.Z() == null && appInfo.h()) {
            GridDialogs gridDialogs = (GridDialogs) dialogHost;
            gridDialogs.d(this, service);
            pendingState = 3;
            return;
        }

        GridWord selectedClue = puzzle.C1();
        String prevClue = puzzle.A1(selectedClue);


        boolean prevSolved = puzzle.d1(selectedClue, prevClue, true);
        boolean hasMatches = puzzle.P1(selectedClue, false) > 0;

        if (!prevSolved && hasMatches) {
            int prize = puzzle.y1();
            if (!v3(prize, true, false)) return;
        }
        if (u0 && !prevSolved && hasMatches) {
            int cost = 0;
            if (appInfo.freeEnabled) cost = puzzle.y1();
            else cost = puzzle.F1() / 2;
            i4(0, 0, cost, 0, ExtraCodesQ.g0, 0, 0, 0);
        } else showMatchesHint2();
    }


    @Override
    public void l2(BaseScreen screen) {
        super.l2(screen);
    }


    @Override
    public void p(Direction direction) {
        if (puzzle == null || puzzle.U0() == null) return;
        if (direction == Direction.LEFT || direction == Direction.RIGHT) {
            puzzle.T1(direction == Direction.RIGHT);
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
        C0();
    }


    @Override
    public void onEnter() {
    }


    /**
     * Enters a typed letter
     */
    @Override
    public void onCharTyped(char ch) {
        if (puzzle != null) puzzle.p1(ch, jumpFilledSquares);
    }


    @Override
    public void r(String[] result) {
        matchesPanel.z5(result);
    }


    @Override
    public void r0(SearchResult entry) {
        matchesPanel.r0(entry);
    }

    @Override
    public void s() {
        letterPicker.l1(false);
        boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
        popupView.l1(showButtons);
        ScreenHolder.screens.refreshIfOwned(this);
    }


    @Override
    protected void s4(boolean wordWasSelected) {
        super.s4(wordWasSelected);
        clueListView.V1(puzzle);
        gridView.w1(puzzle);
        arrowPuzzle = puzzle.T0().t() == GridStyle.ARROW;
        updateLayoutMode();
        String currentCode = puzzle != null ? puzzle.L() : LanguageManager.getCurrentLangCode();
        if (!languageCode.equals(currentCode)) loadLanguage();
        C0();
    }


    /**
     * Adjusts the entry's score depending on puzzle size and time
     */
    @Override
    protected boolean v4(ClueOption entry, StudyItem puzzle) {
        String word = entry.text;
        int size = puzzle.x();

        int id = Integer.parseInt(word.substring(2));

        if (id == 1) {
            entry.value = 10000;
            return true;
        }
        if (id == 2 && (size == 2 || size == 3) && puzzle.N() <= 480) {
            entry.value = 10000;
            return true;
        }
        if (id == 3 && (size == 4 || size == 5) && puzzle.N() <= 900) {
            entry.value = 10000;
            return true;
        }
        if (id == 4 && (size == 6 || size == 7) && puzzle.N() <= 1800) {
            entry.value += 1000;
            return true;
        }
        if (id == 5 && (size == 2 || size == 3) && puzzle.N() <= 480) {
            entry.value += 1000;
            return true;
        }
        if (id == 6 && (size == 4 || size == 5) && puzzle.N() <= 900) {
            entry.value += 1000;
            return true;
        }
        if (id == 7 && size >= 6 && puzzle.N() <= 1800) {
            entry.value += 1000;
            return true;
        }
        if (id == 8 && (size == 4 || size == 5) && puzzle.N() <= 900) {
            entry.value += 500;
            return true;
        }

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
            SlotTable table = ProgressBoard.getInstance().getSlot(4);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 20 * 60) {
                entry.value += 10000;
                return true;
            }
        } else if (id == 13 && size == 6) {
            SlotTable table = ProgressBoard.getInstance().getSlot(4);
            int score = table.averageScore();
            if (table.getInsertions() >= 10 && score < 30 * 60) {
                entry.value += 10000;
                return true;
            }
        }

        return false;
    }


    @Override
    public void w0(TouchEvent event) {
        super.w0(event);
        if (puzzle == null || puzzle.U0() == null) {
            System.out.println("No game");
            return;
        }
        if (event.getType() == TouchAction.PINCH) {
            if (!pinchHintShown && gridView.o1() != GridZoomMode.ExpandAndPinch) {
                pinchHintShown = true;
                ScreenHolder.screens.showResourceMessage(ExtraCodesC.S);
            }
            if (gridView.o1() == GridZoomMode.ExpandAndPinch)
                gridView.p1(event);
        }
    }


    @Override
    public void x() {
        letterPicker.l1(true);
        popupView.l1(false);
    }


    /**
     * Performs the action for the given id
     */
    @Override
    protected void x3(int selectedItem) {
        if (selectedItem == ExtraCodesC.P) {
            puzzle.g2();
        } else if (selectedItem == ExtraCodesC.F) {
            puzzle.a2(jumpFilledSquares);
        } else if (selectedItem == ExtraCodesQ.d0) {
            puzzle.h1();
        } else if (selectedItem == ExtraCodesQ.i0) {
            puzzle.m1();
        } else if (selectedItem == ExtraCodesC.R) {
            puzzle.o1();
        } else if (selectedItem == ExtraCodesQ.g0) {
            showMatchesHint2();
        } else if (selectedItem == LanguageIds.p0) {
            showMatchesHint();
        }
    }


    @Override
    public void y(int x, int y) {
        if (!keyboardController.isOpen()) {
            if (puzzle != null && puzzle.E1() != null && puzzle.E1().z) return;
            keyboardController.openFor(this);
            ScreenHolder.screens.refreshIfOwned(this);
        }
    }


    @Override
    public void y0(SearchResult entry) {
        matchesPanel.y0(entry);
    }


    private class ReportIssueListener implements ClickListener {

        @Override
        public void f0(ClickableWidget src) {
            if (puzzle == null || puzzle.U0() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            showMatches();
        }

    }


    private class CheckGridListener implements ClickListener {

        @Override
        public void f0(ClickableWidget src) {
            if (puzzle == null || puzzle.U0() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            k5();
        }
    }


    private class RevealWordListener implements ClickListener {

        @Override
        public void f0(ClickableWidget src) {
            if (puzzle == null || puzzle.U0() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            checkGrid();
        }
    }


    private class RevealLetterListener implements ClickListener {

        @Override
        public void f0(ClickableWidget src) {
            if (puzzle == null || puzzle.U0() == null) return;
            ScreenHolder.screens.popdownCurrentPopup();
            revealLetter();
        }
    }


    private class HighScoresListener implements ClickListener {

        @Override
        public void f0(ClickableWidget src) {
            KeyboardScreen gameView = showHighScores(CrosswordScreen.this, 0);
            ScreenHolder.screens.switchView(gameView);
            ScreenHolder.screens.popdownPopup(overlayScreen);
        }
    }


    private class CrosswordLayout extends BaseBoardLayout {

        private int layoutState;


        public CrosswordLayout(Widget gridLayout, Widget gridView, PopupItemView popupView, Widget clueListView, PuzzleOptions prefs, GameOverlay overlay) {
            super(gridLayout, gridView, popupView, clueListView, overlay);
        }


        private int computeMode() {
            ScreenMetrics metrics = App.platform.getScreenMetrics();
            if (metrics.i == ScreenMetrics.ScreenSize.SMALL_PHONE) return 3;
            if (gridView.width > clueListView.width) return 1;
            else return 2;
        }


        /**
         * Renders the panel
         */
        @Override
        public void X0(Canvas2 canvas) {
            super.X0(canvas);
            if (landscapeClueList.W0()) landscapeClueList.X0(canvas);
            if (portraitClueList.W0()) portraitClueList.X0(canvas);
            if (letterPicker.W0()) letterPicker.X0(canvas);
        }


        @Override
        public void g1(int x, int y) {
            super.g1(x, y);

            int hintTopY = 0;
            if (CrosswordScreen.this.s1()) {
                if (clueListShown) {
                    portraitClueList.g1(x, clueListView.top + clueListView.height);
                } else {
                    switch (layoutMode) {
                        case ClueList:
                            hintTopY = gridView.top + gridView.height;
                            break;
                        case PortraitSingleLandscapeList:
                            landscapeClueList.g1(x, clueListView.top);
                            portraitClueList.g1(x, landscapeClueList.top + landscapeClueList.height);
                            gridView.g1(x, portraitClueList.top + portraitClueList.height);
                            hintTopY = gridView.top + gridView.height;
                            break;
                        case SingleClueBeneath:
                        case OnNeed:
                            gridView.g1(x, clueListView.top);
                            landscapeClueList.g1(x, gridView.top + gridView.height);
                            hintTopY = landscapeClueList.top + landscapeClueList.height;
                            break;
                        case ArrowHideOtherSmart:
                            gridView.g1(x, clueListView.top);
                            hintTopY = gridView.top + gridView.height;
                            break;
                        default:
                            hintTopY = 0;
                    }
                }
            }

            if (letterPicker.W0()) {
                int xOffset = 0;
                if (CrosswordScreen.this.s1()) {
                    letterPicker.g1(x, hintTopY);
                } else {
                    if (layoutState != 3) xOffset = (layoutState == 1 ? gridView : clueListView).left;
                    if (layoutState == 3 || layoutState == 1) {
                        hintTopY = gridView.top + gridView.height;
                    } else {
                        hintTopY = clueListView.top + clueListView.height;
                    }
                    letterPicker.g1(xOffset, hintTopY); //under grid or clue list
                }
            }
        }


        /**
         * Resize multi widget layout
         */
        @Override
        public void h1(int width, int height) {
            super.h1(width, height);
            if (CrosswordScreen.this.W == null) return;

            ScreenMetrics metrics = App.platform.getScreenMetrics();

            if (CrosswordScreen.this.s1()) {
                int hintHeight = 0;
                if (popupView.W0()) hintHeight = popupView.height;
                boolean abovePopup = clueListShown;

                if (abovePopup) {
                    clueListView.h1(gridView.width, height - hintHeight - portraitClueList.height);
                } else {
                    switch (layoutMode) {
                        case ClueList:
                            break;
                        case PortraitSingleLandscapeList:
                            int fontSize = preferences.Z2();
                            landscapeClueList.h1(width, metrics.i(fontSize * 3));
                            int portraitClueHeight = 20;
                            if (metrics.i == ScreenMetrics.ScreenSize.LARGE_TABLET) portraitClueHeight = 40;
                            else if (metrics.i == ScreenMetrics.ScreenSize.SMALL_TABLET)
                                portraitClueHeight = 30;
                            else if (metrics.i == ScreenMetrics.ScreenSize.LARGE_PHONE)
                                portraitClueHeight = 25;
                            portraitClueList.h1(width, metrics.i(portraitClueHeight));
                            gridView.h1(gridView.width, height - hintHeight - landscapeClueList.height - portraitClueList.height);
                            break;
                        case SingleClueBeneath:
                        case OnNeed:
                            landscapeClueList.h1(gridView.width, landscapeClueList.N0());
                            gridView.h1(gridView.width, height - hintHeight - landscapeClueList.height);
                            break;
                        case ArrowHideOtherSmart:
                            gridView.h1(gridView.width, height - hintHeight);
                            break;
                    }
                }
            }

            if (letterPicker.W0()) {
                int keyboardHeight = gridPixelHeight(metrics);

                if (CrosswordScreen.this.s1()) {
                    gridView.h1(gridView.width, gridView.height - keyboardHeight);
                } else {

                    layoutState = preferences.V2();
                    if (layoutState == 4) {
                        layoutState = computeMode();
                    }

                    switch (layoutState) {
                        case 1:
                            gridView.h1(gridView.width, gridView.height - keyboardHeight);
                            width = gridView.width;
                            break;
                        case 2:
                            clueListView.h1(clueListView.width, clueListView.height - keyboardHeight);
                            width = clueListView.width;
                            break;
                        case 3:
                            gridView.h1(gridView.width, gridView.height - keyboardHeight);
                            clueListView.h1(clueListView.width, clueListView.height - keyboardHeight);
                            break;
                    }
                }
                letterPicker.h1(width, keyboardHeight);
            }
        }


        @Override
        public boolean q1() {
            boolean showButtons = GameCatalog.getCurrentGame().appId != 29;
            return !clueListShown && showButtons && !letterPicker.W0() && super.q1();
        }


        @Override
        public void w0(TouchEvent event) {
            if (gridView.W0()) gridView.w0(event);
            if (clueListView.W0() && clueListView.V0(event)) {
                clueListView.w0(event);
            } else if (portraitClueList.W0() && portraitClueList.V0(event)) {
                portraitClueList.w0(event);
            } else if (letterPicker.W0() && letterPicker.V0(event)) {
                letterPicker.w0(event);
            } else if (q1() && popupView.V0(event)) {
                popupView.w0(event);
            }
        }

    }
}
