/*
 * Slides a widget between two widgets' positions and sizes on a repeating timer, drawing it as the
 * content view's overlay meanwhile. start captures the geometry and registers the overlay. Each
 * tick runs run2, which moves and resizes the view one step, and the last tick restores normal
 * layout. start must come before the first tick.
 */
package app.render;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.crossword.market.ResultListener;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.ui2.Widget;

public class SlideTransition implements ResultListener, DelayedAction {
    private Cancellable timer;
    private int destX;
    private int destY;
    private int duration;
    private int endX;
    private int endY;
    private int fromX;
    private int fromY;
    private Widget startView;
    private Widget endView;
    private int frame = 0;
    private int frames;
    private int originX;
    private int originY;
    private boolean reversed = false;
    private Widget view;

    /**
     * Forward slide: the view itself supplies the start geometry, and it ends hidden.
     */
    public SlideTransition(Widget widget, Widget view2, int i, int i2) {
        this.view = widget;
        this.startView = widget;
        this.endView = view2;
        this.duration = i;
        this.frames = i2;
    }

    /**
     * Reversed slide: the view is snapped to startView's geometry first, and it ends visible.
     */
    public SlideTransition(Widget widget, Widget view2, Widget view3, int i, int i2) {
        this.view = widget;
        this.startView = view2;
        this.endView = view3;
        this.duration = i;
        this.frames = i2;
        this.reversed = true;
    }

    public void onItemSelected(Canvas2 canvas2) {
        this.view.draw(canvas2);
    }

    public void onSizeChanged(int i, int i2) {
    }

    public void onScrollChanged(int i, int i2) {
    }

    public void start() {
        this.timer = App.platform.scheduleRepeating(this, this.duration, true);
        // Geometry is captured once, so later changes to either widget do not affect this run.
        // destX and destY hold the start size, and fromX and fromY hold the end size.
        this.originX = this.startView.posX;
        this.originY = this.startView.posY;
        this.destX = this.startView.width;
        this.destY = this.startView.height;
        this.endX = this.endView.posX;
        this.endY = this.endView.posY;
        this.fromX = this.endView.width;
        this.fromY = this.endView.height;
        this.frame = 1;
        if (this.reversed) {
            this.view.setSize(this.destX, this.destY);
            this.view.setPosition(this.originX, this.originY);
        }
        ScreenHolder.screens.getContentView().setOverlayHandler(this);
    }

    public void run2() {
        int i = this.frame;
        // There are frames plus one ticks in all. When frames is zero or less, the first tick
        // finishes without dividing.
        if (i > this.frames) {
            this.timer.cancel();
            this.view.setVisible2(this.reversed);
            ((FrameCallback) this.view).onAnimationEnd();
            ScreenHolder.screens.getContentView().setOverlayHandler(null);
            ScreenHolder.screens.refreshLayout();
            return;
        }
        // position moves from start to end while the size shrinks back from end to start
        int i2 = this.originX;
        // Worked example with frames 10 at frame 3: originX 0 and endX 100 give x 30. fromX 50 and
        // destX 200 give width 50 + 150*7/10 = 155, which reaches 50 at frame 10. Integer division
        // truncates.
        int i3 = i2 + (((this.endX - i2) * i) / this.frames);
        int i4 = this.originY;
        int i5 = i4 + (((this.endY - i4) * i) / this.frames);
        int i6 = this.fromX;
        int i7 = this.frames;
        int i8 = i6 + (((this.destX - i6) * (i7 - i)) / this.frames);
        int i9 = this.fromY;
        int i10 = i9 + (((this.destY - i9) * (i7 - i)) / this.frames);
        this.view.setSize(i8, i10);
        this.view.setPosition(i3, i5);
        this.frame++;
        ScreenHolder.screens.requestRender();
    }
}
