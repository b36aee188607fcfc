/*
 * Base for a widget that draws a scroll thumb, sized and placed from the subclass's getLength and
 * getOffset, which shows while the user scrolls and then fades out. Moves inside the widget, or
 * calls to onActivity, make the thumb visible and set a deadline one second ahead. A one-shot
 * ShowTimerTask reschedules itself until that deadline passes, and then a repeating FadeStepTask
 * lowers fadeAlpha until the thumb hides. The timer tasks lock this instance while touching the
 * shared timer fields, thumbVisible, fadeAlpha and fadeDeadline. Subclasses draw with paintBase
 * and then paintThumb.
 */
package app.ui2;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.ads.ScreenMetrics;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

public abstract class FadingScrollBar extends Widget {
  private boolean hideWhenIdle;
  private Cancellable fadeTimer;
  private Cancellable showTimer;
  private boolean thumbVisible;
  /**
   * Opacity as a percentage of the thumb colour's base value; it is reset to 100 whenever the show
   * timer restarts.
   */
  private int fadeAlpha = 100;
  private boolean vertical;

  private int thumbWidth;
  private int thumbPadding;
  private Paint2 thumbPaint;
  private Color thumbColor;
  /**
   * Time in milliseconds after which ShowTimerTask starts the fade; each move while the show timer
   * is pending pushes it forward.
   */
  private long fadeDeadline;

  public FadingScrollBar(Widget parent, boolean vertical) {
    super(parent);
    this.vertical = vertical;

    ScreenMetrics m = App.platform.getScreenMetrics();

    thumbWidth = m.dpToPx(5);
    thumbPadding = m.dpToPx(3);
    thumbPaint = App.platform.createStyle();
    thumbColor = App.platform.createColor(128, 0, 0, 0);
    thumbPaint.setColor(thumbColor);
    thumbPaint.setStyle(PaintStyle.FILL);
  }

  /**
   * Cancels any fade in progress and restores full opacity, so a thumb that was fading reappears
   * solid.
   */
  private synchronized void restartShowTimer() {
    if (fadeTimer != null) {
      this.fadeTimer.cancel();
      fadeTimer = null;
    }
    this.showTimer = App.platform.schedule(new ShowTimerTask(), 1000, true);
    fadeDeadline = App.platform.currentTimeMillis() + 1000;
    fadeAlpha = 100;
  }

  private boolean isScrollNeeded() {
    int trackStart = getTrackStart();
    int maxOffset = getLength() - trackStart;
    int viewLen = vertical ? height - trackStart : width;
    // True only when the content is longer than the visible extent, for example length 1000 in a
    // 400-pixel view.
    return maxOffset > 0 && maxOffset > viewLen;
  }
  
  public void setHideWhenIdle(boolean hideWhenIdle) {
    this.hideWhenIdle = hideWhenIdle;
  }
  
  public void setVertical(boolean vertical) {
    this.vertical = vertical;
  }

  // stops the fading and hides the thumb
  public synchronized void release() {
    if (fadeTimer != null) {
      fadeTimer.cancel();
      fadeTimer = null;
    }
    if (showTimer != null) {
      showTimer.cancel();
      showTimer = null;
    }
    thumbVisible = false;
  }
  
  public void onActivity() {
    if (isScrollNeeded()) {
      thumbVisible = true;
      restartShowTimer();
    }
  }
  
  public int getTrackStart() {
    return 0;
  }
  
  @Override
  public void onTouchEvent(TouchEvent e) {
    if (containsPointer(e)) {
      if (e.isMove()) {
        synchronized (this) {
          if (isScrollNeeded()) {
            thumbVisible = true;
            if (showTimer != null) {
              // While the show timer is pending, only the deadline moves; the pending task sees
              // the later deadline and reschedules itself for the remaining time.
              fadeDeadline = App.platform.currentTimeMillis() + 1000;
            } else {
              restartShowTimer();
            }
          }
          if (hideWhenIdle) {
            ScreenHolder.screens.requestRender();
          }
        }
      }
    }
  }
  
  // draws the widget itself; the thumb is drawn by paintThumb
  public void paintBase(Canvas2 canvas) {
    super.draw(canvas);
  }

  public void paintThumb(Canvas2 canvas) {
    if (thumbVisible) {
      int trackStart = getTrackStart();
      int maxOffset = getLength() - trackStart;
      int viewLen = vertical ? height - trackStart : width;
      if (maxOffset != 0) {
        if (maxOffset > viewLen) {
          // For example, viewLen 400 and thumbPadding 6 give trackLen 388. With maxOffset 1000 the
          // thumb is 388*0.388 = 150 long, and offset 300 of the 600 scrollable places it 119
          // along the track.
          int trackLen = viewLen - thumbPadding * 2;
          int thumbLen = (int) (trackLen * ((double) trackLen / maxOffset));
          int offset = getOffset();
          int thumbStart = (int) ((trackLen - thumbLen) * ((double) offset / (maxOffset - viewLen)));

          if (fadeAlpha == 100) {
            thumbPaint.setColor(thumbColor);
          } else {
            // Scales the colour's 128 base by the percentage; for example, fadeAlpha 60 gives 76.
            thumbPaint.setColor(App.platform.createColor(fadeAlpha * 128 / 100, 0, 0, 0));
          }
          if (vertical) {
            canvas.drawRoundRect(
              posX + width - thumbWidth - thumbPadding,
              posY + trackStart + thumbPadding + thumbStart,
              thumbWidth,
              thumbLen,
              thumbWidth / 2,
              thumbWidth / 2,
              thumbPaint);
          } else {
            canvas.drawRoundRect(
              posX + thumbPadding + thumbStart,
              posY + height - thumbWidth - thumbPadding,
              thumbLen,
              thumbWidth,
              thumbWidth / 2,
              thumbWidth / 2,
              thumbPaint);
          }
        }
      }
    }
  }

  public abstract int getOffset();
  
  public abstract int getLength();

  // waits until the deadline has passed, then starts fading the thumb out
  private class ShowTimerTask implements DelayedAction {
    @Override
    public void run2() {
      synchronized (FadingScrollBar.this) {
        long now = App.platform.currentTimeMillis();
        // The deadline may have been pushed back by later moves, so the task waits out the
        // remaining time instead of fading early.
        if (now >= fadeDeadline) {
          if (fadeTimer != null) {
            fadeTimer.cancel();
          }
          fadeTimer = App.platform.scheduleRepeating(new FadeStepTask(), 50, true);
          showTimer = null;
          
          ScreenHolder.screens.requestRender();
        } else {
          showTimer = App.platform.schedule(new ShowTimerTask(), (int) (fadeDeadline - now), true);
        }
      }
    }
  }

  private class FadeStepTask implements DelayedAction {
    @Override
    public void run2() {
      synchronized (FadingScrollBar.this) {
        // Returns without any change once release or restartShowTimer has cleared fadeTimer.
        if (fadeTimer == null) {
          return;
        }
        // Starting from 100, five 50 ms steps (80, 60, 40, 20, 0) fade the thumb, and the fifth
        // step hides it and stops the timer.
        fadeAlpha -= 20;
        if (fadeAlpha <= 0) {
          thumbVisible = false;
          fadeTimer.cancel();
          fadeTimer = null;
        }

        ScreenHolder.screens.requestRender();
      }
    }
  }
}
