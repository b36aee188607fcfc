/*
 * A single keyboard screen that shows wiki content in a HistoryBrowser. loadPage shows raw HTML,
 * and loadPageUrl loads a URL and records it as loadedUrl. finishLoading stops the spinner only
 * for a null message or the page matching that URL. Back steps through browser history first and
 * falls back to the screen's own back when it is empty. Reparenting clears page info and content.
 */
package app.wiki;

import app.ads.App;
import app.ads.LanguageIds;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import ui.listeners.WordAction;

public class WikiPage extends KeyboardScreen {

    private HistoryBrowser browser;

    private String redirectUrl, title, link;

    private static WikiPage instance;

    private String loadedUrl;

    private WikiPage(BaseScreen parent) {
        super("WikiPage", parent);
        browser = new HistoryBrowser(this);
        setContent(browser);
    }

    /**
     * The first call builds the page with its link handler and side panel; later calls only move
     * it to the new parent.
     */
    public static WikiPage getInstance(BaseScreen parent) {
        if (instance == null) {
            instance = new WikiPage(parent);
            instance.setLinkHandler(new WikiLinkHandler(instance));
            instance.createSidePanel(LanguageIds.SIDE_PANEL_LABEL);
        } else {
            instance.setParent(parent);
        }
        return instance;
    }

    /**
     * replaceUrl stores the content as a non-recorded history entry.
     */
    private void displayHtml(String url) {
        browser.replaceUrl(url);
        browser.hideSpinner();
        ScreenHolder.screens.requestFocusFor(this);
    }

    private void setLinkHandler(WordAction handler) {
        browser.setLinkHandler(handler);
    }

    @Override
    protected void goBack2() {
        // popHistory runs only when the browser actually stepped back.
        if (!browser.goBack()) {
            super.goBack2();
        } else {
            popHistory();
        }
    }

    @Override
    public void setParent(BaseScreen parent) {
        // setPageInfo(null, null) hides the side panel before the content is blanked.
        super.setParent(parent);
        setPageInfo(null, null);
        resetText();
    }

    @Override
    protected void onSidePanelClick() {
        sidePanel.setVisible2(false);
        loadPageUrl(title, link);
    }

    @Override
    public void resetText() {
        super.resetText();
        // reset runs after replaceUrl, so even the blank page's entry is dropped and history ends
        // up empty.
        browser.replaceUrl("<html></html>");
        browser.reset();
    }

    @Override
    public void draw(Canvas2 canvas2) {
        super.draw(canvas2);

        // The spinner is a square over the title label, sized by the label's height.
        browser.drawSpinner(canvas2, titleLabel.getX(), titleLabel.getY(), titleLabel.getHeight(), titleLabel.getFillPaint());
    }

    @Override
    public void onShow() {
        super.onShow();
        finishLoading(null);
    }

    public void setPageInfo(String title, String linked) {
        // The side panel is shown only when there is a link to open from it.
        sidePanel.setVisible2(linked != null);
        this.title = title;
        link = linked;
    }


    public void loadPage(String title, String content, String url) {
        // Kept as the subtitle that later loadPageUrl calls display.
        this.redirectUrl = url;
        setTitleWithSubtitle(title, url);

        displayHtml(content);
    }

    public void loadPageUrl(String title, String url) {
        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        // The subtitle is the redirectUrl from the last loadPage, not this URL.
        setTitleWithSubtitle(title, redirectUrl);

        loadedUrl = url;
        browser.loadUrl(url);

        ScreenHolder.screens.requestFocusFor(this);

    }

    public void showLoading() {
        browser.showSpinner();
    }

    public void finishLoading(String msg) {

        String translated = msg == null ? null : App.platform.translate(msg);

        // A null message always finishes. A non-null one finishes only if its translation equals
        // loadedUrl; otherwise it is logged and the spinner keeps running.
        if (msg != null && loadedUrl != null && loadedUrl.equals(translated) || msg == null) {
            browser.hideSpinner();
            ScreenHolder.screens.requestFocusFor(this);
            loadedUrl = null;
        } else {
            System.out.println(msg + " " + loadedUrl);
        }
    }
}
