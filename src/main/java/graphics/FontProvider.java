/*
 * Makes a hidden WebView with JavaScript on and adds it to the activity's content view. Its
 * margins and size come from one FrameLayout params object that the two scroll methods set. Page
 * loads, placement and visibility changes are posted to the UI thread, so these methods may be
 * called from other threads. Finished pages and link taps go to the WordAction handler, which may
 * take over a link.
 */
package graphics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import ui.listeners.ClueView;
import ui.listeners.WordAction;

/**
 * The in-app web page (PlatformServices.loadFile): an Android WebView laid over the game's view, placed and shown
 * by app.wiki.ViewWidget.
 */
public class FontProvider implements ClueView {

    private final Activity activity;
    private final WebView webView;
    /**
     * Shared by both scroll methods, so placing keeps the size and sizing keeps the position. It
     * starts at 0 by 0, so the view has no area until sized, and getHeight sees a new height only
     * once the posted scrollTo has run.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
    private WordAction handler;

    public FontProvider(Activity activity) {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // GONE takes no layout space until setVisible(true).
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for each finished page, whether loaded from a url or from html text.
                if (handler != null) {
                    handler.onSelect(FontProvider.this, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True stops the WebView loading the url; with no handler, every link loads in
                // place.
                return handler != null && handler.consumeSelect(FontProvider.this, url);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(webView, params);
    }

    /** Loads the page at the url. */
    @Override
    public void showInfo(final String url) {
        activity.runOnUiThread(() -> webView.loadUrl(url));
    }

    /** Shows the html text. */
    @Override
    public void showWarning(final String html) {
        // The html is loaded with no base or history url, read as UTF-8.
        activity.runOnUiThread(() -> webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null));
    }

    @Override
    public void setHandler(WordAction handler) {
        this.handler = handler;
    }

    /** Places the view at x, y. */
    @Override
    public void scrollBy(final int x, final int y) {
        activity.runOnUiThread(() -> {
            params.leftMargin = x;
            params.topMargin = y;
            webView.setLayoutParams(params);
        });
    }

    /** Sizes the view. */
    @Override
    public void scrollTo(final int width, final int height) {
        activity.runOnUiThread(() -> {
            params.width = width;
            params.height = height;
            webView.setLayoutParams(params);
        });
    }

    @Override
    public int getHeight() {
        return params.height;
    }

    @Override
    public boolean isVisible() {
        return webView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisible(final boolean visible) {
        activity.runOnUiThread(() -> webView.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}
