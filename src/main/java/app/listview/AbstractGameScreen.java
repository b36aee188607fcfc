/*
 * Routes a word lookup to a lazily created WikiPage and back. submitWord checks connectivity,
 * shows the page in a loading state and hands off to selectWord. selectWord builds a pending title
 * and calls gameActions.submitAnswer. The looked-up text later arrives through onTextChanged,
 * which loads it into the page under that title, or returns to this screen with a message when the
 * text is null. attachGame must run before selectWord or accepts, because it sets gameActions and
 * wordSource.
 */
package app.listview;

import app.crossword.market.GameCatalog;
import app.crossword.market.StringFilter;
import app.crossword3.BaseGridService;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.ads.App;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.loader.GridLoader;
import crossword.io.GameSettings;
import app.codes.ExtraCodesQ;
import v8.TextUtil;
import app.wiki.WikiPage;

public abstract class AbstractGameScreen extends BaseGameView implements PuzzleCallbacks, StringFilter, OrientationListener {

    /**
     * Set to 2 in selectWord when the lookup is deferred because a grid load had to be started
     * first.
     */
    protected int pendingAction = 0;
    protected GameActions gameActions;
    protected WordSource wordSource;
    private WikiPage wikiPage;
    /**
     * Built in selectWord as the match plus an optional language suffix, and read by onTextChanged
     * when the page content arrives.
     */
    private String pendingTitle;
    private GameSettings screenBase;

    public AbstractGameScreen(String title, GameSettings tabSet, boolean modal) {
        super(title, tabSet, modal);
        this.screenBase = tabSet;
    }

    protected void submitWord(String text, String display, String sourceId, String language) {
        // With both inputs null there is nothing to look up, so nothing happens. Otherwise text
        // wins over display, and convertCase is true only when display is null.
        if (text == null && display == null) {
            return;
        }
        // The offline check comes before any view switch, so an offline user stays on the current
        // view and only sees the message.
        if (!App.platform.isConnected()) {
            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.OFFLINE_MESSAGE));
            return;
        }
        WikiPage page = getGameSession();
        page.resetText();
        page.showLoading();
        ScreenHolder.screens.switchView(page);
        selectWord(TextUtil.normalize(text == null ? display : text), display == null, sourceId, language);
    }

    @Override
    public void onTextChanged(String text) {
        // A null text means the lookup produced nothing, so the user goes back to this screen with
        // a message instead of an empty page.
        if (text != null) {
            // This relies on wikiPage having been created by getGameSession, which submitWord and
            // selectWord both call before any answer is submitted.
            this.wikiPage.loadPageUrl(this.pendingTitle, text);
            this.wikiPage.showLoading();
            return;
        }
        ScreenHolder.screens.switchView(this);
        ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.NO_TEXT_MESSAGE));
    }

    @Override
    public void onLayoutChanged(boolean tablet, boolean landscape) {
        ScreenHolder.screens.requestRender();
    }

    @Override
    public void onSelected(SortedLabelIndex item) {
    }

    @Override
    public boolean accepts(String code) {
        // Returns true only when the settings allow switching dictionaries. Picking the language
        // already in use returns to the content view without reloading anything.
        if (this.screenBase.canSwitchDictionary()) {
            if (LanguageManager.getCurrentLangCode().equals(code)) {
                ScreenHolder.screens.switchView(ScreenHolder.screens.getContentView());
            } else {
                System.out.println("Switching dictionary to " + code);
                this.wordSource.switchDictionary(code);
            }
            return true;
        }
        return false;
    }

    public void selectWord(String match2, boolean convertCase, String appCode, String dict) {
        WikiPage page = getGameSession();
        BaseGridService grid = (BaseGridService) this.gameActions;
        // When no grid is loaded yet for a featured app, the lookup is not performed. A grid load
        // is started and pendingAction records that a lookup is waiting.
        if (grid.getGrid() == null && this.appInfo.isFeatured()) {
            ((GridLoader) this.wordSource).loadGrid(this, grid);
            this.pendingAction = 2;
            return;
        }
        // If this screen is still showing, the page is switched in first, so the next check finds
        // the page as the current screen.
        if (ScreenHolder.screens.getCurrentScreen() == this) {
            page.resetText();
            page.showLoading();
            ScreenHolder.screens.switchView(page);
        }
        // Nothing is submitted unless the page is on screen, so a user who has navigated elsewhere
        // triggers no request.
        if (ScreenHolder.screens.getCurrentScreen() == page) {
            if (match2 == null) {
                ScreenHolder.screens.switchView(this);
                return;
            }
            String lang = appCode;
            // The language suffix is added only when the lookup language differs from
            // GameCatalog.appTitle. For example, match "cat" with title "xyz" gives the pending
            // title "cat (Xyz)".
            boolean translated = !lang.equals(GameCatalog.appTitle);
            TextConverter conv = LanguageManager.getInstance().findLanguage(lang);
            // An explicit dict name overrides the converter's name for the language.
            String title = dict != null ? dict : conv.getConvertedName();
            TextConverter appLang = LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
            // Only the first character is uppercased, using the app language's converter; the rest
            // of the title is kept as is.
            String title2 = appLang.toUpperChar(title.charAt(0)) + title.substring(1);
            this.pendingTitle = match2 + (translated ? " (" + title2 + ")" : "");
            gameActions.submitAnswer(appInfo.title, match2, convertCase, GameCatalog.appTitle, title2, lang);
        }
    }

    /**
     * Creates the page on first use. On later calls it re-attaches the existing page to this
     * screen, so its callbacks reach the screen that last asked for it.
     */
    public WikiPage getGameSession() {
        if (this.wikiPage == null) {
            this.wikiPage = WikiPage.getInstance(this);
        } else {
            this.wikiPage.setParent(this);
        }
        return this.wikiPage;
    }

    /**
     * Stores the service and source and registers this screen for puzzle callbacks. With
     * registerForLang set, it also attaches the source to the settings. It listens for language
     * changes only when the selected game is the current game.
     */
    public void attachGame(GameActions service, WordSource source, int layout, boolean registerForLang) {
        super.onAttach(service, layout);
        this.gameActions = service;
        this.wordSource = source;
        service.registerCallbacks(this);
        if (registerForLang) {
            this.screenBase.attachWordSource(getOrCreateSettings(null), source);
            if (GameCatalog.getSelectedGame() == GameCatalog.getCurrentGame()) {
                app.crossword.market.LanguageManager.getInstance().addListener(this);
            }
        }
    }
}
