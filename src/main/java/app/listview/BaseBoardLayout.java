/*
 * Lays out a main view, a side view and a panel view for a puzzle, and toggles the overlay.
 * setSize derives the child sizes from the puzzle's aspect ratio and the screen. setPosition then
 * places the children using those sizes, so setSize must run before setPosition. A small content
 * view gets a stacked layout, anything else gets side-by-side columns. Nothing is sized or drawn
 * until setPanelSource supplies a puzzle. requestRedraw arms a one-shot slide transition of the
 * panel, which starts on the next setPosition.
 */
package app.listview;

import app.ads.App;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.about.GameOverlay;
import app.crossword2.BaseCrosswordPuzzle;
import app.game.view.ScreenHolder;
import app.ui.Canvas2;
import app.pager.PopupItemView;
import app.render.SlideTransition;
import app.ui2.Widget;

public abstract class BaseBoardLayout extends Widget {

    private BaseCrosswordPuzzle puzzle;
    private Widget mainView;
    private Widget sideView;
    private PopupItemView panelView;
    private GameOverlay overlay;
    private ScreenMetrics metrics;
    private boolean showPanel;
    /**
     * -1 means no fixed size. A positive fixed side width or height replaces the ratio-based
     * split.
     */
    private int fixedSideWidth = -1;
    private int fixedSideHeight = -1;
    /**
     * Share of the width given to the main view in the side-by-side layout when no fixed side
     * width is set.
     */
    private double mainRatio = 0.65d;
    /**
     * Caps the main view height, as a share of the total height, in the stacked layout.
     */
    private double maxHeightRatio = 0.75d;
    private boolean redrawPending;
    /**
     * In the stacked layout, true puts the main view above the side view and false puts it below.
     */
    private boolean keepFocus;
    private int sidePadding;
    private int verticalPadding;
    /**
     * Fifteen dp on Android and zero elsewhere. It is applied only on LARGE_PHONE screens,
     * shifting the columns right in setPosition and narrowing the side view in setSize.
     */
    private int androidPadding;
    /**
     * When true, the main view width is not capped by what the available height allows for the
     * puzzle's ratio.
     */
    private boolean fixedWidth;
    private boolean compactMode;

    public BaseBoardLayout(Widget parent, Widget mainView, PopupItemView panelView, Widget sideView, GameOverlay overlay) {
        super(parent);
        this.mainView = mainView;
        this.panelView = panelView;
        this.sideView = sideView;
        this.overlay = overlay;
        this.showPanel = true;
        this.keepFocus = true;
        this.metrics = App.platform.getScreenMetrics();
        this.androidPadding = App.platform.getPlatformType() == PlatformType.ANDROID ? this.metrics.dpToPx(15) : 0;
    }

    @Override
    public void draw(Canvas2 canvas) {
        // Without a puzzle nothing is drawn, not even the children.
        if (this.puzzle == null) {
            return;
        }
        super.draw(canvas);
        // The panel is skipped while isRunning reports true. The main view is drawn last, so it
        // paints over the side and panel views.
        if (this.panelView.isVisible() && !this.panelView.isRunning()) {
            this.panelView.draw(canvas);
        }
        if (this.sideView.isVisible()) {
            this.sideView.draw(canvas);
        }
        if (this.mainView.isVisible()) {
            this.mainView.draw(canvas);
        }
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        // A hidden panel takes no height, so the views below it move up to the top.
        int panelHeight = this.panelView.isVisible() ? this.panelView.getHeight() : 0;
        if (ScreenHolder.screens.getContentView().isSmall()) {
            if (this.panelView.isVisible()) {
                this.panelView.setPosition(x, y);
            }
            if (this.keepFocus) {
                this.mainView.setPosition(this.sidePadding + x, this.verticalPadding + y + panelHeight);
                this.sideView.setPosition(x, y + this.verticalPadding + panelHeight + this.mainView.height);
            } else {
                this.sideView.setPosition(x, y + panelHeight);
                this.mainView.setPosition(x + this.sidePadding, y + this.verticalPadding + panelHeight + this.sideView.height);
            }
        } else {
            // X offset of the right column, equal to the main width plus padding on both sides.
            // For example, sidePadding 10 and main width 600 put the right column at x + 620.
            int reqSidePadding = (this.sidePadding * 2) + this.mainView.width;
            if (this.showPanel) {
                if (this.panelView.isVisible()) {
                    this.panelView.setPosition(x + reqSidePadding, y);
                }
                // The shift is applied after the panel is placed, so on LARGE_PHONE the main and
                // side views move right but the panel does not.
                if (this.metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE) {
                    x += this.androidPadding;
                }
                this.mainView.setPosition(this.sidePadding + x, this.verticalPadding + y);
                this.sideView.setPosition(x + reqSidePadding, y + panelHeight);
            } else {
                if (this.panelView.isVisible()) {
                    this.panelView.setPosition(x, y);
                }
                this.sideView.setPosition(x, y + panelHeight);
                this.mainView.setPosition(x + this.sideView.width + this.sidePadding, y + this.verticalPadding);
            }
        }
        // The flag is cleared first, so the transition runs only once per requestRedraw.
        if (this.redrawPending) {
            this.redrawPending = false;
            new SlideTransition(this.panelView, this.overlay.getProgressBar(), this.panelView, 50, 10).start();
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (this.puzzle == null) {
            return;
        }
        // Puzzle width over height. For example, a 15 by 15 puzzle gives 1.0.
        double ratio = ((double) this.puzzle.getWidth()) / ((double) this.puzzle.getHeight());
        boolean hasOverlay = this.overlay.isVisible();
        // Panel height is 80 dp on large tablets, 70 dp on other tablets and 50 dp on phones.
        int panelHeight = this.metrics.isTablet() ? this.metrics.dpToPxVertical(this.metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 80 : 70) : this.metrics.dpToPxVertical(50);
        if (ScreenHolder.screens.getContentView().isSmall()) {
            // Stacked layout: main view above or below the side view
            if (this.panelView.isVisible()) {
                this.panelView.setSize(width, panelHeight);
            }
            // Height the main view needs to show the puzzle at full width less the side padding.
            // For example, width 720, sidePadding 20 and ratio 1.0 give 680.
            int reqHeight = (int) (((double) (width - (this.sidePadding * 2))) / ratio);
            int availableHeight = height;
            // The top panel height is subtracted only while the overlay is hidden. The check runs
            // before the overlay is made visible below.
            if (!hasOverlay) {
                availableHeight -= this.metrics.getTopPanelHeightPortrait();
            }
            int mainHeight;
            int sideHeight;
            // With no side view, the main view takes all available height, less the panel height
            // unless compact mode is on.
            if (!this.sideView.isVisible()) {
                mainHeight = availableHeight - (this.compactMode ? 0 : panelHeight);
                sideHeight = -1;
            } else {
                sideHeight = this.fixedSideHeight;
                if (sideHeight > 0) {
                    mainHeight = availableHeight - sideHeight - (this.compactMode ? 0 : panelHeight);
                } else {
                    // Without a fixed side height, the main height is the puzzle height plus
                    // vertical padding, capped at maxHeightRatio of the total. For example, height
                    // 1200, reqHeight 680 and verticalPadding 10 give min(700, 900) = 700.
                    mainHeight = Math.min(reqHeight + (this.verticalPadding * 2), (int) (((double) height) * this.maxHeightRatio));
                    sideHeight = -1;
                }
            }
            this.panelView.setVisible2(isPanelVisible());
            if (!this.overlay.isVisible()) {
                this.overlay.setVisible2(true);
            }
            this.mainView.setSize(width - (this.sidePadding * 2), mainHeight - (this.verticalPadding * 2));
            // A side height of -1 means the side view takes whatever is left of the full height
            // after the main view and any visible panel. In the example above that is 1200 - 700 -
            // panel.
            this.sideView.setSize(width, sideHeight == -1 ? height - mainHeight - (!this.panelView.isVisible() ? 0 : panelHeight) : sideHeight);
            return;
        }
        // Side-by-side layout
        int maxHeight = height - (this.verticalPadding * 2);
        int mainViewWidth;
        int sideWidth = 0;
        // With the side view hidden in compact mode, the main view spans the full width less
        // padding and the side width stays 0.
        if (!this.sideView.isVisible() && this.compactMode) {
            mainViewWidth = width - (this.sidePadding * 2);
        } else {
            if (this.fixedSideWidth > 0) {
                // A fixed side width is raised to at least a fifth of the width. For example,
                // width 1000 and fixed 150 give 200, leaving 800 minus padding for the main view.
                sideWidth = Math.max(this.fixedSideWidth, width / 5);
                mainViewWidth = (width - sideWidth) - (this.sidePadding * 2);
            } else {
                // The main view gets mainRatio of the width, capped by maxHeight times the puzzle
                // ratio unless fixedWidth is set. For example, width 1000, maxHeight 500 and ratio
                // 1.0 give min(500, 650) = 500.
                mainViewWidth = (int) (((double) width) * this.mainRatio);
                if (!this.fixedWidth) {
                    mainViewWidth = Math.min((int) (((double) maxHeight) * ratio), mainViewWidth);
                }
                sideWidth = (width - mainViewWidth) - (this.sidePadding * 2);
                // A subclass can demand a wider side column. When its extra width exceeds the
                // computed side width, the main view shrinks to make room.
                int extraWidth = getExtraWidth();
                if (extraWidth > sideWidth) {
                    mainViewWidth = (width - extraWidth) - (this.sidePadding * 2);
                    sideWidth = extraWidth;
                }
            }
        }
        // Narrows the side view by the amount setPosition shifts the columns right on LARGE_PHONE,
        // so the right column stays within the width.
        if (this.metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE) {
            sideWidth -= this.androidPadding;
        }
        this.panelView.setVisible2(isPanelVisible());
        int sideHeight;
        if (this.panelView.isVisible()) {
            // The panel spans the right column. Its height is a quarter of its width, capped by
            // the same dp table. For example, a panel width of 400 gives min(100, cap).
            int panelWidth = (width - mainViewWidth) - (this.sidePadding * 2);
            int maxPanelHeight = this.metrics.dpToPxVertical(this.metrics.isTablet() ? this.metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 80 : 70 : 50);
            int sidePanelHeight = Math.min(panelWidth / 4, maxPanelHeight);
            this.panelView.setSize(panelWidth, sidePanelHeight);
            sideHeight = height - sidePanelHeight;
        } else {
            sideHeight = height;
        }
        // The main view always gets the full height less vertical padding, whether or not the
        // panel is shown.
        this.mainView.setSize(mainViewWidth, height - (this.verticalPadding * 2));
        this.sideView.setSize(sideWidth, sideHeight);
        this.overlay.setVisible2(true);
    }

    public void requestRedraw() {
        this.redrawPending = true;
        // Dismisses the panel now. The transition that brings it back runs on the next
        // setPosition.
        this.panelView.setDismissed(100);
    }

    public Widget getMainView() {
        return this.mainView;
    }

    /**
     * Subclass hook for a minimum side width in the side-by-side layout. The base value of 0 never
     * overrides the split.
     */
    public int getExtraWidth() {
        return 0;
    }

    /**
     * setSize applies this each time it runs, so the panel shows exactly when compact mode is off.
     */
    public boolean isPanelVisible() {
        return !this.compactMode;
    }

    public void setPanelSource(BaseCrosswordPuzzle panelSource) {
        this.puzzle = panelSource;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    public void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
    }

    /**
     * Hides the panel and locks the progress bar at once. Child sizes change only on the next
     * setSize.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        this.panelView.setVisible2(!compactMode);
        this.overlay.getProgressBar().setLocked(compactMode);
        this.overlay.getProgressBar().updateImages();
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }
}
