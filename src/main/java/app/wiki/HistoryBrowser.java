/*
 * Wraps a platform web view as a widget that keeps a back stack of shown pages and draws a
 * rotating loading spinner. loadUrl and replaceUrl first push the previous current entry onto the
 * stack, then show the new content. goBack pops the last entry and shows it again through the
 * display call that matches its recorded flag. The spinner is a repeating scheduled task that only
 * requests renders; the angle moves each time the owner calls drawSpinner.
 */
package app.wiki;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.ads.LanguageIds;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.Widget;
import ui.listeners.ClueView;
import ui.listeners.Surface;
import ui.listeners.WordAction;

import java.util.ArrayList;

public class HistoryBrowser extends ViewWidget implements DelayedAction {

  private ClueView webView;
  private int spinAngle;
  private Cancellable spinner;
  private Paint2 backgroundPaint, strokePaint, fillPaint7;
  /**
   * When false, pushEntry leaves both the stack and currentEntry untouched.
   */
  private boolean recordHistory = true;

  /**
   * After reset, goBack returns false until two pages have been pushed, because the first push
   * only sets currentEntry and leaves the stack empty.
   */
  public void reset() {
    currentEntry = null;
    history.clear();
    hideSpinner();
  }

  /**
   * recorded is true for entries from loadUrl and false for those from replaceUrl; goBack uses it
   * to pick showInfo or showWarning.
   */
  private class HistoryEntry {
    String url;
    boolean recorded;

    HistoryEntry(String msg, boolean match) {
      url = msg;
      recorded = match;
    }
  }

  /**
   * Used as a stack: the last element is the most recent previous page, and the current page is
   * never in it.
   */
  private ArrayList history = new ArrayList();
  private HistoryEntry currentEntry;

  public boolean goBack() {
    if(history.size() > 0) {
      // The popped entry becomes current and leaves the stack; the next push puts it back.
      currentEntry = (HistoryEntry) history.remove(history.size() - 1);
      if(currentEntry.recorded) {
        webView.showInfo(currentEntry.url);
      } else {
        webView.showWarning(currentEntry.url);
      }
      return true;
    }
    return false;
  }

  public HistoryBrowser(Widget parent) {
    super(parent);
    webView = App.platform.loadFile(App.platform.getString(LanguageIds.WEB_VIEW_LABEL));

    backgroundPaint = App.platform.createStyle();
    backgroundPaint.setColor(Colors.white);

    strokePaint = App.platform.createStyle();
    strokePaint.setStyle(PaintStyle.STROKE);
    strokePaint.setStrokeWidth(App.platform.getScreenMetrics().dpToPx(2));
    strokePaint.setColor(Colors.blue);

    fillPaint7 = App.platform.createStyle();
    fillPaint7.setStyle(PaintStyle.FILL);
    fillPaint7.setColor(Colors.black);

    setFillColor(Colors.white);
  }

  /**
   * Draws only while the repeating task is active: the square background, a circle outline, then a
   * 30-degree arc. Each call adds 5 degrees, wrapping at 360, so 355 becomes 0.
   */
  public void drawSpinner(Canvas2 canvas2, int x, int y, int size, Paint2 paint) {
    if(spinner != null) {
      canvas2.fillRect(x, y, size, size, paint);


      spinAngle += 5;
      spinAngle %= 360;

      canvas2.drawOval(x, y, size, size, strokePaint);

      canvas2.drawArc(x, y, size, size, spinAngle, 30, fillPaint7);
    }
  }

  public void replaceUrl(String html) {
    pushEntry(html, false);
    webView.showWarning(html);
  }

  public void setLinkHandler(WordAction linkHandler) {
    webView.setHandler(linkHandler);
  }

  private void pushEntry(String url, boolean recorded) {
    if(recordHistory) {
      if(currentEntry != null) {
        history.add(currentEntry);
      }
      currentEntry = new HistoryEntry(url, recorded);
    }
  }

  public void loadUrl(String url) {
    pushEntry(url, true);
    System.out.println("Setting URL to: " + url);
    webView.showInfo(url);
  }

  public void showSpinner() {
    // Prevents a second repeating task; the angle restarts at 0 for each new spinner.
    if(spinner == null) {
      spinAngle = 0;
      spinner = App.platform.scheduleRepeating(this, 50, true);
    }
  }

  public void hideSpinner() {
    if(spinner != null) {
      spinner.cancel();
      spinner = null;
    }
  }

  @Override
  public void run2() {
    ScreenHolder.screens.requestRender();
  }

  @Override
  public Surface getView() {
    return webView;
  }
}
