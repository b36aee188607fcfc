package app.about;

import java.util.ArrayList;
import java.util.Collections;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.FontDefaults;
import app.crossword.market.GameCatalog;
import app.dialog.PanelLayout;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.packs.ChoiceItem;
import app.packs.CurrencyWallet;
import app.packs.DateFormat;
import app.packs.StudyItem;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.TouchEvent;
import app.ui.TouchListener;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.TextButton;
import app.ui2.TextWidget;
import app.ui2.Widget;

/**
 * Heads-up-display widget rendered inside the game view.
 *
 * <p>The overlay hosts a collection of "rows" (back, menu, coins, score,
 * timer, progress and buttons).  Each row is responsible for drawing its own
 * content and for telling the overlay how wide it should be.
 * {@link #layoutVisibleRows()} picks the rows that fit, and
 * {@link #setSize(int, int)} lets the score row grow into the space that is
 * left over.</p>
 */
public class GameOverlay extends Widget {

    /** When true, incremental balance updates skip the visible animation. */
    private boolean suppressed;

    // === Theme colours and metrics ===
    private Color background;
    private Color brightColor;
    private Color dimColor;

    /** Horizontal spacing between rows (in px). */
    private int rowGap;
    /** Extra left inset used on some device models. */
    private int extraGap;
    /** Minimum horizontal gap after applying spare-width growth to a row. */
    private int minSpacing;
    private int barHeight;

    /** Vertical offset of the label baseline within the overlay. */
    private int rowTop;

    /** Padding around the score/timer text (px). */
    private int padding;

    // === Layout state populated during setSize() and consumed during setPosition() ===
    /** Rows sorted left→centre→right and clipped against the overlay width. */
    private ArrayList visibleRows = new ArrayList();
    /** Horizontal slack left after the rows were packed into the overlay. */
    private int spareSpace;

    // === Data ===
    private AppInfo playerState;
    private StudyItem currentGame;
    private String subtitle;
    private boolean timerEnabled;
    private boolean highlighted;
    /** Gain taken from the game, shown by the timer row while the ticker runs. */
    private int pendingCoins;

    // === Helpers ===
    private BaseGameView screen;
    private BaseScreen returnTarget;
    private boolean showBackButton;

    // === Painting ===
    private Paint2 textStyle;
    private Paint2 panelStyle;
    private Paint2 highlightStyle;
    /** Reused coin-animation frames to avoid reallocating per tick. */
    private Bitmap2[] coinCircles = new Bitmap2[3];

    // === Views ===
    private ImageWidget arrowButton;
    private ImageWidget backButton;
    private ImageWidget menuButton;
    private ImageWidget trolleyButton;
    private GameInfoButton progressBar;
    private GameSwitcher boardView;
    private CoinLabel coinLabel;
    private CoinCounter coinCounter = null;

    // === Pluggable row framework ===
    private ArrayList rows = new ArrayList();
    private ScoreRow scoreRow;
    private ProgressRow progressRow;
    /** Menu button row pinned to the right edge. */
    private MenuRow menuRow;
    /** Ticker that blinks the timer row after a gain. */
    private ScoreTicker scoreTicker = new ScoreTicker();
    // Pack Title *********************************************************
    private Bitmap2 titleImage;
    private String titleText;

    /**
     * Builds the overlay for the given screen. Depending on the currently selected
     * app and whether ads are enabled, a different row layout is assembled below.
     */
    public GameOverlay(Widget parent, PanelLayout layout) {
        super(parent);
        this.screen = (BaseGameView) parent;

        this.textStyle = App.platform.createStyle();
        this.textStyle.setAlign(Align.CENTER);
        this.textStyle.setVerticalAlign(Align.CENTER);

        ScreenMetrics metrics = App.platform.getScreenMetrics();

        this.panelStyle = App.platform.createStyle();
        Color bgColor = screen.currentStyle();
        if (bgColor != null) {
            this.panelStyle.setColor(bgColor);
        }
        // Accent colours used when the active row is highlighted.
        this.highlightStyle = App.platform.createStyle();
        this.brightColor = App.platform.createColor(160, 200, 0, 0);
        this.dimColor = App.platform.createColor(200, 255, 0, 0);
        this.highlightStyle.setColor(brightColor);

        // Row spacing is 3 dp on phones and 6 dp otherwise. setSize recomputes it.
        this.rowGap = metrics.dpToPx(metrics.isPhone() ? 3 : 6);
        // Some device models get an extra horizontal inset.
        if (App.platform.getVersionName().startsWith("SM-G95")) {
            this.extraGap = metrics.dpToPx(12);
        }
        // Minimum gap left after the score row grows: 20 dp on small phones, 80 dp otherwise.
        this.minSpacing = metrics.dpToPx(metrics.screenSize ==
                ScreenMetrics.ScreenSize.SMALL_PHONE ? 20 : 80);

        this.playerState = GameCatalog.getSelectedGame();
        AppInfo current = GameCatalog.getCurrentGame();

        // === Row objects ===
        // Coin graphics + shopping trolley are only shown when free-mode currency
        // is wired up.
        if (playerState.freeEnabled) {
            coinCounter = new CoinCounter();
            coinLabel = new CoinLabel(getParent(), "shop/coin.png");
            coinLabel.setCentered(true);
            coinLabel.setFillColor2(null);
            coinLabel.setClickHandler(new ShopClickHandler());
            coinLabel.setAutoShrink(false);
            if (playerState.freeEnabled) {
                trolleyButton = new ImageWidget(this, "shop/shopping_trolley.png");
                trolleyButton.setListener(new TrolleyClickHandler());
            }
        }

        boardView = new GameSwitcher(this);

        progressBar = new GameInfoButton(screen);
        progressBar.setPadding(metrics.getSmallPadding());
        // Arrow button that opens the board switcher.
        arrowButton = new ImageWidget(this, "base/double_arrow.png");
        arrowButton.setScaleMode(ImageWidget.SCALE_FIT_HEIGHT);
        arrowButton.setBorder(0, metrics.getSmallPadding(), null, null);
        arrowButton.setBordered(false);
        arrowButton.setListener(new ClickListener() {

            @Override
            public void onClick(ClickableWidget widget) {
                // The switcher receives the current game, screen and session before initialize(),
                // so it starts from the overlay's present state.
                boardView.setGame(currentGame);
                boardView.setScreen(screen);
                boardView.setSession(playerState);
                boardView.initialize();
            }
        });
        // Which of the back and menu buttons exist depends on the current and
        // the selected app.
        if (current.showAds && !playerState.isFeatured()) {
            if (AppTypes.isPaidType(playerState.appId) || playerState.appId == 3) {
                backButton = new ImageWidget(parent, "base/back.png");
                backButton.setBorder(0, metrics.getSmallPadding(), null, null);
                backButton.setBordered(false);
                backButton.setListener(new BackClickHandler());
            }
        } else {
            backButton = new ImageWidget(parent, "base/back.png");
            backButton.setBorder(0, metrics.getSmallPadding(), null, null);
            backButton.setBordered(false);
            backButton.setListener(new BackClickHandler());
            // Menu button: reuse anchor button created by the dialog layout if
            // present, otherwise create a new one.
            ImageWidget menu = (ImageWidget) layout.getAnchor();
            menuButton = (menu == null) ? new ImageWidget(this, "base/menu3D.png") : menu;
            menuButton.setBorder(0, metrics.getSmallPadding(), null, null);
            menuButton.setBordered(false);
            layout.setAnchor(menuButton, 0, 3);
            layout.setAnchorSide(Align.BOTTOM);
            menuButton.setListener(new ClickListener() {

                @Override
                public void onClick(ClickableWidget widget) {
                    screen.openMainMenu();
                }
            });
        }
        buildRows(current);
    }

    // === Layout helpers ===

    /**
     * Measures every row and keeps, in order, those that are visible and still
     * fit into the overlay width, then sorts them by {@link HudRow#getOrder()}.
     * The width that is left over is stored in {@link #spareSpace}.
     */
    private void layoutVisibleRows() {
        // extraGap is counted once as used width, and a second time once the screens are past
        // their threshold. setPosition also starts placing rows at x + extraGap.
        int totalWidthLeft = width;
        int rowWidth = extraGap;
        if (rowWidth > 0 && ScreenHolder.screens.isPastThreshold()) {
            rowWidth += extraGap;
        }

        visibleRows.clear();
        for (HudRow row : (ArrayList<HudRow>) rows) {
            // Each row is measured before its visibility check, so measure() must not fail for
            // rows that are then skipped.
            int rowHeight = row.measure();
            if (!row.isVisible() || (ScreenHolder.screens.isPastThreshold() && !row.isEnabled())) {
                continue;
            }
            // The first visible row that does not fit ends the pass, so later rows are dropped
            // even if they are narrower. The check ignores rowGap, but the subtraction below
            // includes it.
            if (totalWidthLeft < rowHeight) {
                break;
            }
            totalWidthLeft -= rowGap + rowHeight;
            rowWidth += rowHeight;
            // Rows are clipped in the order buildRows added them and only sorted afterwards. The
            // sort is stable, so rows with equal getOrder() values (trolley and arrow both return
            // 7) keep their insertion order.
            visibleRows.add(row);
        }
        // Sort by getOrder().
        Collections.sort(visibleRows);

        // Gaps are not part of rowWidth, so spare width is the overlay width minus the row widths
        // and the counted insets. For example, width 600 with rows of 100, 200 and 150 and no
        // inset leaves 150. setPosition later spreads this value, so setSize must run before it.
        spareSpace = width - rowWidth;
    }

    /** Notifies the screens that this overlay changed. */
    private void notifyHudChanged() {
        ScreenHolder.screens.requestFocusFor(this);
    }

    // === Overlay variants: bonus vs. full-featured ===

    private void buildRows(AppInfo info) {
        if (AppTypes.isBonusType(info.appId)) {
            rows.add(new BackRow());
            menuRow = new MenuRow(false);
            rows.add(menuRow);
            rows.add(new CoinRow());
            scoreRow = new ScoreRow(!AppTypes.isRestrictedType(info.appId));
            rows.add(scoreRow);
            if (playerState.isFeatured()) {
                rows.add(new TimerRow(playerState.freeEnabled));
            }
            progressRow = new ProgressRow(true);
            rows.add(progressRow);
            if (info.appId == 31) {
                rows.add(new TitleRow(App.platform.getScreenMetrics().dpToPx(3)));
            }
            rows.add(new ArrowRow());
        } else {
            // Same condition as the back and menu buttons in the constructor. BackRow and MenuRow
            // take their widget from those fields, so the two places must stay in step.
            if (info.showAds && !playerState.isFeatured()) {
                if (AppTypes.isPaidType(playerState.appId) || playerState.appId == 3) {
                    rows.add(new BackRow());
                }
            } else {
                rows.add(new BackRow());
                menuRow = new MenuRow(playerState.isFeatured());
                rows.add(menuRow);
            }
            if (playerState.freeEnabled) {
                rows.add(new CoinRow());
            }
            scoreRow = new ScoreRow(true);
            rows.add(scoreRow);
            rows.add(new TimerRow(playerState.freeEnabled));
            progressRow = new ProgressRow(true);
            rows.add(progressRow);
            rows.add(new ArrowRow());
            if (info.freeEnabled) {
                rows.add(new TrolleyRow());
            }
        }
    }

    /** Forwards the coordinates to the board switcher. */
    public void moveBoard(int x, int y) {
        boardView.replaceRound(x, y);
    }

    /** @return the progress-bar widget inside this overlay. */
    public GameInfoButton getProgressBar() {
        return progressBar;
    }

    /** @return the double-arrow button that opens the board switcher. */
    public ImageWidget getArrowButton() {
        return arrowButton;
    }

    // === Drawing ===

    /**
     * Paints the overlay background, then each visible row once a game is set.
     * When highlighted the widget's own fill is drawn, otherwise a plain
     * rectangle in the panel style.
     */
    @Override
    public void draw(Canvas2 canvas) {
        canvas.setFill(panelStyle);
        canvas.setTextStyle(textStyle);

        if (highlighted) {
            super.draw(canvas);
        } else {
            canvas.fillRect(posX, posY, width, height);
        }

        // The background is painted even without a game. Rows are skipped because several of them
        // read currentGame.
        if (currentGame == null) {
            return;
        }
        for (int i = 0; i < visibleRows.size(); ++i) {
            ((HudRow) visibleRows.get(i)).drawRow(canvas);
        }
    }

    // === Public API / state toggles ===

    /** Toggles focus styling (fill colours + outline text). */
    public void setHighlighted(boolean z) {
        highlighted = z;
        highlightStyle.setColor(z ? brightColor : dimColor);
        setFillColor(z ? null : screen.currentStyle());
    }

    /** Enables/disables the elapsed-time row. */
    public void setTimerEnabled(boolean z) {
        timerEnabled = z;
    }

    /** Sets the font family of the overlay's text style. */
    public void setFontFamily(String family) {
        textStyle.setTypeface(family);
    }

    /**
     * Tells the overlay which {@link StudyItem} it is currently decorating so
     * the rows can show the correct progress, timer start, etc.
     */
    public void setGame(StudyItem item) {
        // Only the first non-null game after construction triggers a relayout, and only if the
        // overlay already has a size. Later game changes rely on the next setSize call.
        boolean postLayout = currentGame == null;
        currentGame = item;
        progressBar.setGame(item);
        if (postLayout && height > 0) {
            // First game set after the overlay was already sized: lay it out now.
            setSize(width, height);
            setPosition(posX, posY);
        }
        ScreenHolder.screens.requestRender();
    }

    /** Where the back button should navigate to (defaults to the default view). */
    public void setReturnTarget(BaseScreen screen) {
        this.returnTarget = screen;
    }

    /** Forces the back button row to be shown. */
    public void setShowBackButton(boolean z) {
        showBackButton = z;
    }

    /** Updates the overlay fill colour; does not change layout. */
    @Override
    public void setFillColor(Color color) {
        super.setFillColor(color);
    }

    /** Routes a click target to the score row (makes it tappable). */
    public void setScoreStyle(TouchListener t) {
        // Score rows have no widget, so this target is what receives their touches, within the
        // row's rectangle.
        for (int i = 0; i < rows.size(); ++i) {
            HudRow row = (HudRow) rows.get(i);
            if (row instanceof GameOverlay.ScoreRow) {
                row.target = t;
            }
        }
    }

    // === Layout / measurement ===

    /**
     * Called by the framework whenever the overlay needs to be positioned.
     * The logic walks left/center/right groups and spaces them evenly
     * when there is spare width left over.
     */
    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        if (currentGame == null) {
            return;
        }
        // Only LEFT rows at the start and RIGHT rows at the end of the sorted list count as
        // anchored. A LEFT row after a CENTER row is placed as a CENTER row.
        int left = 0;
        int right = 0;
        int count;
        // Count how many rows anchor to the left edge.
        for (count = left; count < visibleRows.size(); ++count) {
            if (((HudRow) visibleRows.get(count)).side == Align.LEFT) {
                ++left;
            } else {
                break;
            }
        }
        // Count how many rows anchor to the right edge.
        for (count = visibleRows.size() - 1; count >= 0; --count) {
            if (((HudRow) visibleRows.get(count)).side == Align.RIGHT) {
                ++right;
            } else {
                break;
            }
        }
        // Leading and trailing gaps are used when nothing is anchored and there
        // are at most two rows, or when rows are anchored to the left.
        boolean b = (left == 0 && right == 0 && visibleRows.size() <= 2)
                || left > 0
                || left > 0;
        // Count the number of slots between rows where spare space can be inserted.
        int gaps = (b ? (visibleRows.size() + 1) : (visibleRows.size() - 1)) - (left + right);
        // Spare space is shared out in equal integer shares, one share per slot. With five rows,
        // one LEFT and one RIGHT, and leading and trailing gaps in use, there are 5 + 1 - 2 = 4
        // slots. A spareSpace of 150 then gives spaceInc 37 and leaves 2 pixels. When there are no
        // slots at all, spaceInc keeps the whole spare width.
        int spaceInc = spareSpace;
        if (gaps > 0) {
            spaceInc /= gaps;
        }
        // Pixels lost to integer division. They are handed out one at a time, first to the leading
        // gap and then to the first CENTER slots, so the total placed width still adds up to
        // spareSpace.
        int spareLeft = spareSpace - (gaps * spaceInc);
        int clickSpace = extraGap;
        clickSpace = x + clickSpace;
        // Place LEFT rows from the left edge outward.
        int i;
        // LEFT rows are packed edge to edge with no gap between them.
        for (i = 0; i < left; ++i) {
            HudRow row = (HudRow) visibleRows.get(i);
            row.placeAt(clickSpace);
            clickSpace += row.getRowHeight();
        }
        if (b) {
            clickSpace += spaceInc;
        }
        // The first leftover pixel goes into the gap after the left block.
        if (clickSpace > 0 && spareLeft > 0) {
            --spareLeft;
            ++clickSpace;
        }
        // Place CENTER rows between the left block and the right block.
        i = left;
        // Each CENTER row is followed by one share of spare space plus one leftover pixel while
        // any remain.
        while (i < visibleRows.size() - right) {
            HudRow row;
            row = (HudRow) visibleRows.get(i);
            int tmpWidth = clickSpace;
            row.placeAt(tmpWidth);
            tmpWidth += row.getRowHeight() + spaceInc;
            if (spareLeft > 0) {
                --spareLeft;
                ++tmpWidth;
            }
            clickSpace = tmpWidth;
            ++i;
        }
        // Place RIGHT rows from the right edge inward.
        i = x + width;
        // RIGHT rows are placed from the right edge inward, so the last sorted row touches the
        // edge.
        for (count = visibleRows.size() - 1; count >= visibleRows.size() - right; --count) {
            HudRow row = (HudRow) visibleRows.get(count);
            i -= row.getRowHeight();
            row.placeAt(i);
        }
    }

    /**
     * When the overlay's size changes, recompute colors, paddings, fonts and
     * ask each row to re-lay itself out.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        Color backgroundColor = screen.currentStyle();
        this.background = backgroundColor;
        if (backgroundColor != null) {
            panelStyle.setColor(backgroundColor);
        }
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        this.rowGap = metrics.dpToPx(metrics.isPhone() ? 3 : 6);
        this.padding = metrics.dpToPx(metrics.isPhone() ? 5 : 7);
        FontDefaults style = GameCatalog.getThemeStyle();
        textStyle.setShadowColor(style.secondaryFont);
        textStyle.setColor(style.primaryFont);
        textStyle.setFontStyle(style.fontWeight);
        if (!highlighted) {
            setFillColor(background);
        }
        // Without a game only colours and fonts are refreshed. Row layout is deferred until
        // setGame, which calls setSize and setPosition again.
        if (currentGame == null) {
            return;
        }
        double d = height;
        // The text size depends on whether the overlay spans its parent: 60% of the height when it
        // does, 50% when it does not. A height of 80 gives 48 or 40.
        double d2 = width != getParent().width ? 0.5f : 0.6f;
        Double.isNaN(d);
        this.barHeight = (int) (d * d2);
        textStyle.setTextSize(barHeight);
        d = barHeight;
        Double.isNaN(d);
        // Baseline sits below the vertical centre by 37.5% of the text size. With height 80 and
        // barHeight 48 this is 18 + 40 = 58.
        this.rowTop = (int) Math.round(d * 0.375) + (height / 2);
        layoutVisibleRows();
        // The score row may take part of the spare horizontal space.
        for (HudRow row : (ArrayList<HudRow>) visibleRows) {
            // Only a row that uses full width gets extra width. It is offered the spare width
            // minus minSpacing, clamped to 0, and spareSpace drops by what it takes. With spare
            // 150 and minSpacing 80 it may take up to 70. Every other row just lays itself out.
            if (row.usesFullWidth() && spareSpace > 0) {
                int shrink = spareSpace;
                int limit = shrink - minSpacing;
                if (limit < 0) {
                    limit = 0;
                }
                shrink -= row.measureRow(limit);
                spareSpace -= spareSpace - shrink;
            } else {
                row.layout();
            }
        }
    }

    /** Hands touch events to each visible row so taps on buttons land correctly. */
    @Override
    public void onTouchEvent(TouchEvent touchEvent) {
        // Every visible row receives every event. Rows with a widget leave hit-testing to that
        // widget.
        for (int i = 0; i < visibleRows.size(); ++i) {
            ((HudRow) visibleRows.get(i)).drawHitLayer(touchEvent);
        }
    }

    // === Row abstractions ===

    /**
     * Base class for a HUD row. Subclasses implement a row's drawing and width
     * measurement; the overlay handles left/center/right positioning plus
     * highlight and touch forwarding.
     */
    private abstract class HudRow implements Comparable {
        /** Weight used when {@link GameOverlay#visibleRows} is sorted: lower numbers land on the left. */
        abstract int getOrder();

        protected Widget owner;
        /** Fallback click target used when {@link #owner} is null (raw text rows). */
        protected TouchListener target;
        protected String label;
        /** Side this row hugs; determines left/center/right packing behaviour. */
        protected Align side = align = Align.CENTER;
        /** Horizontal alignment used when painting {@link #label}. */
        protected Align align;
        protected int rowHeight;
        protected int x;

        /** Whether {@link #measureRow(int)} should be called to fill the leftover width. */
        boolean usesFullWidth() {
            return false;
        }

        /** Natural horizontal extent the row wants (default is full height). */
        int measure() {
            // Default width equals the overlay height, matching getRowHeight().
            return height;
        }

        /** Width used to offset the label according to its alignment. */
        int labelWidth() {
            return 0;
        }

        /** Width that will actually be allocated after spare-space distribution. */
        int getRowHeight() {
            // Width allocated to the row. By default it is the overlay height, so plain button
            // rows are square.
            return height;
        }

        /** Rows that return false are skipped during packing (see isEnabled for narrow screens). */
        boolean isVisible() {
            return currentGame != null;
        }

        /** Paints the row's label (if present), then draws the underlying widget. */
        void drawRow(Canvas2 canvas) {
            if (owner != null) {
                owner.draw(canvas);
            }
            if (label != null) {
                textStyle.setAlign(align);
                // textStyle is shared by all rows, so each row sets its own alignment before
                // drawing.
                int lx = x + labelOffset();
                if (textStyle.getShadowColor() != null) {
                    if (highlighted) {
                        canvas.drawShadowed(label, lx, posY + rowTop);
                    } else {
                        // Without highlight the shadowed text is drawn black. The shared colour is
                        // restored afterwards so later rows are unaffected.
                        Color color = textStyle.getColor();
                        textStyle.setColor(Colors.black);
                        canvas.drawText(label, lx, posY + rowTop);
                        textStyle.setColor(color);
                    }
                } else {
                    canvas.drawText(label, lx, posY + rowTop);
                }
            }
        }

        /** Horizontal shift of the label for its alignment. */
        int labelOffset() {
            if (align == Align.CENTER) {
                return labelWidth() / 2;
            }
            if (align == Align.RIGHT) {
                return labelWidth();
            }
            return 0;
        }

        /** Lets the row take part of the given spare width; returns the width taken. */
        int measureRow(int currentWidth) {
            return 0;
        }

        /** Compares rows by {@link #getOrder()}. */
        public int compareRow(HudRow hudRow) {
            // Returns -1, 0 or 1 by getOrder(), so lower orders sort to the left.
            return getOrder() < hudRow.getOrder() ? -1 : getOrder() > hudRow.getOrder() ? 1 : 0;
        }

        @Override
        public int compareTo(Object obj) {
            return compareRow((HudRow) obj);
        }

        /** Called after size/position has been resolved so the row can adjust itself. */
        void layout() {
            rowHeight = 0;
            if (owner != null) {
                owner.setSize(getRowHeight(), height);
            }
        }

        /** Forwards raw touch events so internal widgets receive them. */
        void drawHitLayer(TouchEvent event) {
            // Rows with a widget forward every event and leave hit-testing to it. Rows without one
            // only pass events inside their own rectangle, which includes the left and top edges
            // and excludes the right and bottom edges.
            if (owner != null) {
                owner.onTouchEvent(event);
            } else if (target != null && event.getCurrentY() >= posY && event.getCurrentY() < posY + height
                    && event.getCurrentX() >= x && event.getCurrentX() < x + getRowHeight()) {
                target.onTouchEvent(event);
            }
        }

        /** Assigns a horizontal position and syncs the underlying widget's bounds. */
        void placeAt(int position) {
            x = position;
            if (owner != null) {
                owner.setPosition(position, posY);
            }
        }

        boolean isEnabled() {
            return true;
        }
    }

    /** Ticker that blinks the timer row's highlight after a gain. */
    class ScoreTicker implements DelayedAction {

        Cancellable timer;
        int ticks;

        /** Draws the highlight behind the timer text, except on ticks 1 and 3 so it blinks. */
        public void drawText(Canvas2 canvas, String text, Paint2 style, int width, int position) {
            // Ticks run from 1 to 9, and skipping ticks 1 and 3 makes the highlight blink twice
            // before staying on.
            if (ticks != 1 && ticks != 3) {
                canvas.fillRect(position, posY, width, height, highlightStyle);
            }
        }

        /** Kicks off a fresh animation (cancelling any previous timer). */
        void restart() {
            if (timer != null) {
                timer.cancel();
            }
            // A 500 ms repeating timer. ticks is reset after scheduling, so the first run2 sees
            // tick 1.
            timer = App.platform.scheduleRepeating(this, 500, true);
            ticks = 0;
        }

        @Override
        public void run2() {
            if (timer != null) {
                ++ticks;
                GameOverlay.this.notifyHudChanged();
                // Stops on the ninth tick, about 4.5 s after restart. Clearing timer also ends the
                // "+MM:SS" display in TimerRow.
                if (ticks > 8) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    /**
     * Animates the coin label when the wallet balance changes
     * ({@link CurrencyWallet.BalanceListener}): shows the changed amount and
     * spins the coin icon, then restores the balance text.
     */
    class CoinCounter implements DelayedAction, CurrencyWallet.BalanceListener {

        /** Pending animation or reset timer. */
        Cancellable timer;
        int ticks;
        boolean animating;

        /** {@code true} when the session is not ready and only the delayed reset runs. */
        boolean idle;
        int displayedCoins;

        CoinCounter() {
            CurrencyWallet.getInstance().addBalanceListener(this);
        }

        @Override
        public void onBalanceChanged(int i, boolean z) {
            // Balance changes arriving before the overlay has a height are ignored entirely.
            if (height <= 0) {
                return;
            }
            // Only flagged changes add to the running delta. Other changes just re-evaluate the
            // current delta.
            if (z) {
                displayedCoins += i;
                coinLabel.setCoinCount(displayedCoins);
            }
            // A delta back at zero stops the animation instead of showing "+0". A suppressed
            // change still triggers a redraw but no animation.
            if (displayedCoins == 0) {
                GameOverlay.this.coinCounter.reset();
            } else if (!suppressed) {
                GameOverlay.this.coinCounter.update();
            }
            notifyHudChanged();
        }

        /** Stops any pending animation and puts the label back in static mode. */
        void reset() {
            // Does nothing unless a timer is pending. The label is restored only when an animation
            // or delayed reset was actually running.
            if (timer != null) {
                timer.cancel();
                timer = null;
                ticks = 0;
                coinLabel.setCoinCount(0);
                animating = false;
                coinLabel.restoreIcon();
                coinLabel.resetScale();
                coinLabel.setTextColor(Colors.white);
                coinLabel.setText(CurrencyWallet.getInstance().getFormattedBalance());
                displayedCoins = 0;
            }
        }

        /**
         * Starts the coin animation. When the session is not ready only a
         * delayed reset is scheduled (2 s when centered, otherwise 5 s).
         */
        void update() {
            if (timer != null) {
                timer.cancel();
            }
            // With animations disabled, only the delta text is shown, and a one-shot timer
            // restores the balance after 2 s when centered or 5 s otherwise.
            idle = !screen.getAppSession().isAnimationsEnabled();
            if (idle) {
                timer = App.platform.schedule(this, coinLabel.isCentered() ? 2000 : 5000,
                        true);
                animating = false;
            } else {
                animating = true;
                // Spin animation runs at 100 ms per frame.
                timer = App.platform.scheduleRepeating(this, 100, true);
                ticks = 0;
                // Frames are sized to the current icon width. Without an icon the width is 0.
                int diameter = coinLabel.getIcon() != null ? coinLabel.getIcon().getWidth() : 0;
                // Reload the animation frames when the icon size changed.
                if (coinCircles[0] == null || coinCircles[0].getWidth() != diameter) {
                    coinCircles[0] = App.platform.loadImage("shop/coin_circle_1.png", diameter, diameter);
                    coinCircles[1] = App.platform.loadImage("shop/coin_circle_2.png", diameter, diameter);
                    coinCircles[2] = App.platform.loadImage("shop/coin_circle_3.png", diameter, diameter);
                }
                coinLabel.setIcon(coinCircles[0]);
                coinLabel.setFillColor2(highlighted ? Colors.white : null);
            }
            if (coinLabel.isCentered()) {
                coinLabel.setTextColor(idle ? Colors.white :
                        displayedCoins > 0 ? Colors.green : Colors.red);
                coinLabel.fixedText = true;
                if (idle) {
                    coinLabel.resetScale();
                } else {
                    // Bigger amounts get a bigger scale.
                    coinLabel.setScale(displayedCoins > 1000 ? 0.6 : 0.45);
                }
                // Positive deltas get a leading "+". fixedText stops CoinLabel from overwriting
                // this text on later balance events.
                coinLabel.setText((displayedCoins > 0 ? "+" : "") +
                        CurrencyWallet.formatAmount(displayedCoins));
            }
        }

        @Override
        public void run2() {
            if (animating) {
                // Spin animation frame.
                ticks = ticks + 1;
                // Three frames cycle: tick 1 shows frame 1, tick 3 shows frame 0.
                int tick = ticks % 3;
                int d = coinLabel.getIcon() != null ? coinLabel.getIcon().getWidth() : 0;
                if (coinCircles[0] == null || coinCircles[0].getWidth() != d) {
                    coinCircles[0] = App.platform.loadImage("shop/coin_circle_1.png", d, d);
                    coinCircles[1] = App.platform.loadImage("shop/coin_circle_2.png", d, d);
                    coinCircles[2] = App.platform.loadImage("shop/coin_circle_3.png", d, d);
                }
                coinLabel.setIcon(coinCircles[tick]);
                // After 21 frames (about 2.1 s) the spin ends. The delayed branch below then
                // restores the balance text.
                if (ticks > 20) {
                    if (coinLabel.isCentered()) {
                        coinLabel.resetScale();
                        coinLabel.setTextColor(Colors.white);
                    }
                    animating = false;
                    coinLabel.restoreIcon();
                    coinLabel.setFillColor2(null);
                    timer.cancel();
                    // The repeating timer is swapped for a one-shot one, so the next run2 takes
                    // the non-animating branch.
                    timer = App.platform.schedule(this, coinLabel.isCentered() ? 2000 : 5000, true);
                    displayedCoins = 0;
                }
            } else {
                // Animation over: show the balance again.
                if (coinLabel.isCentered()) {
                    coinLabel.resetScale();
                    displayedCoins = 0;
                    // Only the centered label froze its text, so only it is unfrozen and reset to
                    // the balance.
                    coinLabel.fixedText = false;
                    coinLabel.setTextColor(Colors.white);
                    coinLabel.setText(CurrencyWallet.getInstance().getFormattedBalance());
                }
                coinLabel.setCoinCount(0);
                timer = null;
            }
            notifyHudChanged();
        }
    }

    // === Row implementations ===

    // --- Back button ---
    private class BackRow extends HudRow {

        @Override
        public int getOrder() {
            return -2;
        }

        BackRow() {
            owner = backButton;
            side = Align.LEFT;
        }

        @Override
        boolean isVisible() {
            // Shown for app id 33 or when a back button was requested. The result does not depend
            // on whether a game is set.
            return GameCatalog.getSelectedGame().appId == 33 || showBackButton;
        }
    }

    private class BackClickHandler implements ClickListener {

        @Override
        public void onClick(ClickableWidget widget) {
            // Go to the return target if one is set, else to the default view.
            if (returnTarget != null) {
                ScreenHolder.screens.switchView(returnTarget);
            } else {
                ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
            }
        }
    }

    // --- Menu button ---
    private class MenuRow extends HudRow {

        /** When true, the row is only shown while the screen's menu is available. */
        boolean expandable;

        @Override
        public int getOrder() {
            return 10;
        }

        MenuRow(boolean z) {
            owner = menuButton;
            side = Align.RIGHT;
            expandable = z;
        }

        @Override
        boolean isVisible() {
            // An expandable menu row is shown only while the screen can go back.
            return !expandable || screen.canGoBack();
        }

        @Override
        void layout() {
            rowHeight = 0;
            // Unlike the base class there is no null check here, so a MenuRow needs menuButton to
            // exist.
            owner.setSize(getRowHeight(), height);
            menuButton.setPath("base/menu3D.png");
        }

        @Override
        void placeAt(int position) {
            x = position;
            owner.setPosition(position, posY);
        }
    }

    // --- TrolleyRow ---
    private class TrolleyRow extends HudRow {

        @Override
        public int getOrder() {
            return 7;
        }

        TrolleyRow() {
            owner = trolleyButton;
        }

        @Override
        boolean isVisible() {
            return true;
        }
    }

    /** Trolley button clicked: opens the panel on the game view. */
    private class TrolleyClickHandler implements ClickListener {

        @Override
        public void onClick(ClickableWidget widget) {
            screen.showPanel(screen);
        }
    }

    // --- Coin/trolley display ---
    private class CoinRow extends HudRow {

        @Override
        public int getOrder() {
            return 3;
        }

        CoinRow() {
            owner = coinLabel;
        }

        @Override
        void drawRow(Canvas2 canvas) {
            super.drawRow(canvas);
        }

        @Override
        public void layout() {
            super.layout();
        }
    }

    /** Opens the currency pack screen when the coin button is clicked. */
    private class ShopClickHandler implements TextButton.ButtonClickHandler {

        @Override
        public void onActivated(TextButton button) {
            CurrencyWallet.getInstance().openPack((BaseScreen) getParent());
        }
    }

    /**
     * Coin button that shows the wallet balance and a ±N counter.
     */
    private class CoinLabel extends TextButton implements CurrencyWallet.BalanceListener {

        protected TextWidget countLabel;
        private boolean fixedText;

        public CoinLabel(Widget widget, String imagePath) {
            super(widget, imagePath);
            countLabel = new TextWidget(this);
            countLabel.setAlignment(Align.RIGHT);
            countLabel.setFillColor(null);
            countLabel.setShrinkToFit(true);
            countLabel.setHeightRatio(1.0);
            countLabel.setTypeface(FontStyle.BOLD);
            labelWidget.setWidthRatio(0.92);
            labelWidget.setHeightRatio(1.0);
            labelWidget.setTypeface(FontStyle.BOLD);
            CurrencyWallet.getInstance().addBalanceListener(this);
            labelWidget.setText(CurrencyWallet.getInstance().getFormattedBalance());
        }

        @Override
        public void onBalanceChanged(int i, boolean z) {
            // While the counter shows a delta, balance updates must not replace that text.
            if (fixedText) {
                return;
            }
            labelWidget.setText(CurrencyWallet.getInstance().getFormattedBalance());
        }

        /**
         * Displays a small "±N" counter next to the coin, used when coins are
         * awarded or spent. Zero clears it.
         */
        public void setCoinCount(int n) {
            // 0 clears the counter. Otherwise 5 shows "+5" and -3 shows "-3", with the minus sign
            // coming from Integer.toString.
            if (n == 0) {
                countLabel.setText("");
            } else {
                countLabel.setText((n > 0 ? "+" : "") + Integer.toString(n));
            }
        }
    }

    // --- Score display ---
    private class ScoreRow extends HudRow {

        @Override
        public int getOrder() {
            return 2;
        }

        /** Font size of the subtitle text. */
        private int fitWidth = -1;
        private int smallWidth;
        private int baseWidth;
        private int totalWidth;
        private int fullWidth;
        private int textWidth;

        boolean twoLines;
        private String[] twoLineText;
        /** Paint used only for measuring the subtitle. */
        private Paint2 measureStyle;
        /** Paint used to draw the row's text. */
        private Paint2 textStyle;
        /** Show the row even when the overlay has no subtitle. */
        private boolean alwaysShow;

        /**
         * @param show display the row even when no subtitle is set
         */
        ScoreRow(boolean show) {
            alwaysShow = show;
            textStyle = App.platform.createStyle();
            textStyle.setAlign(Align.LEFT);
            textStyle.setVerticalAlign(Align.CENTER);
            measureStyle = App.platform.createStyle();
        }

        private int measureWidth(int height, Paint2 style) {
            style.setTextSize(height);
            // Also caches the last measured progress-text width in textWidth as a side effect.
            textWidth = style.measureText(currentGame.getProgressText());
            return textWidth;
        }

        @Override
        boolean usesFullWidth() {
            return true;
        }

        @Override
        public int measure() {
            if (subtitle == null) {
                // Without a subtitle the row is as wide as the progress text.
                int total = currentGame.getTotal();
                // Sample digits stand in for the current values, so the width changes only with
                // the digit count of the total. Totals of 1000 or more still use the three-digit
                // sample.
                String sample = total < 100 ? "88/88" : "888/888";
                baseWidth = GameOverlay.this.textStyle.measureText(sample);
                // placeAt moves a row at position 0 to position padding. A row sitting there
                // therefore reserves that padding in its measured width.
                if (x == padding) {
                    baseWidth += padding;
                }
                return baseWidth;
            }
            double d = height;
            Double.isNaN(d);
            // The subtitle is measured at 30% of the height and the progress text at a third of
            // it. The wider of the two sets the base width; at height 90 these are sizes 27 and
            // 30.
            measureStyle.setTextSize((int) (d * 0.3));
            double d2;
            int n;
            if (twoLineText == null) {
                n = measureStyle.measureText(subtitle);
            } else {
                n = measureStyle.measureText(twoLineText[0]);
                d = measureStyle.measureText(twoLineText[1]);
                n = Math.max(n, (int) d);
            }
            d2 = height;
            Double.isNaN(d2);
            d2 = (int) (d2 / 3.0);
            baseWidth = Math.max(n, measureWidth((int) d2, measureStyle));
            if (x == padding) {
                baseWidth += padding;
            }
            return baseWidth;
        }

        @Override
        int getRowHeight() {
            return totalWidth;
        }

        @Override
        boolean isVisible() {
            return subtitle != null || alwaysShow;
        }

        @Override
        public void drawRow(Canvas2 canvas) {
            textStyle.setColor(highlighted ? GameOverlay.this.textStyle.getColor() : Colors.blue);
            textStyle.setTextSize(fitWidth);
            String sentence = currentGame.getProgressText();
            int lineY;
            if (twoLineText != null) {
                // Progress line baseline at 80% of the height for two-line subtitles, 83.3%
                // otherwise. At height 90 these are 72 and 74.
                lineY = posY + ((int) (height * 0.8));
            } else {
                lineY = posY + ((int) (height * 0.833));
            }
            // Without a subtitle the progress text is drawn as the row label.
            // Otherwise the subtitle (on one or two lines) is drawn above the
            // progress text.
            if (subtitle == null || subtitle.length() == 0) {
                label = currentGame.getProgressText();
                super.drawRow(canvas);
            } else if (twoLines) {
                // Subtitle split over two lines.
                if (highlighted && GameOverlay.this.textStyle.getShadowColor() != null) {
                    // Two subtitle lines at 16.6% and 49.9% of the height, which is 14 and 44 for
                    // height 90.
                    int second = (int) (height * 0.166);
                    canvas.drawShadowedWith(twoLineText[0], x, posY + second, textStyle);
                    second = (int) (height * 0.499);
                    canvas.drawShadowedWith(twoLineText[1], x, posY + second, textStyle);
                } else {
                    int lineY2 = (int) (height * 0.166);
                    canvas.drawText(twoLineText[0], x, posY + lineY2, textStyle);
                    lineY2 = (int) (height * 0.499);
                    canvas.drawText(twoLineText[1], x, posY + lineY2, textStyle);
                }
                textStyle.setColor(highlighted ? GameOverlay.this.textStyle.getColor() : Colors.green);
                textStyle.setTextSize(smallWidth);
                if (highlighted && GameOverlay.this.textStyle.getShadowColor() != null) {
                    canvas.drawShadowedWith(sentence, x, lineY, textStyle);
                } else {
                    canvas.drawText(sentence, x, lineY, textStyle);
                }
            } else {
                if (subtitle != null) {
                    if (highlighted && GameOverlay.this.textStyle.getShadowColor() != null) {
                        canvas.drawShadowedWith(subtitle, x, posY + ((int) (height * 0.3)), textStyle);
                    } else {
                        canvas.drawText(subtitle, x, posY + ((int) (height * 0.3)), textStyle);
                    }
                }
                textStyle.setColor(highlighted ? GameOverlay.this.textStyle.getColor() : Colors.green);
                textStyle.setTextSize(smallWidth);
                if (highlighted && GameOverlay.this.textStyle.getShadowColor() != null) {
                    canvas.drawShadowedWith(sentence, x, lineY, textStyle);
                } else {
                    canvas.drawText(sentence, x, lineY, textStyle);
                }
            }
        }

        @Override
        void layout() {
            measureRow(0);
        }

        /**
         * Fits the subtitle into the row's width plus the given spare width.
         * A two-line subtitle whose font would drop below a third of the height
         * is fitted by its longer line at that size; otherwise the progress
         * text font is shrunk until it fits. Returns the extra width taken.
         */
        @Override
        int measureRow(int spareSpace) {
            super.layout();
            double d;
            int n = height;
            Double.isNaN(n);
            n = (int) (n / 3.0);
            int n2 = 0;
            if (subtitle == null) {
                totalWidth = baseWidth;
                return 0;
            }
            d = height;
            Double.isNaN(d);
            // Subtitle font starts at 60% of the height and is fitted into the row's base width
            // plus the spare width offered. At height 90 it starts at 54, and the one-third
            // threshold is 30.
            fitWidth = (int) (d * 0.6);
            spareSpace = baseWidth + spareSpace;
            fitWidth = TextFitter.fitFontSize(GameOverlay.this.subtitle, spareSpace, fitWidth, textStyle);
            fullWidth = textStyle.measureText(subtitle);
            int n3 = fullWidth - baseWidth;
            twoLines = false;
            // Use the single-line layout unless a two-line subtitle would need a
            // font below a third of the height.
            if (twoLineText == null || fitWidth >= n) {
                // Progress text starts at 39% of the height (35 for height 90) and shrinks until
                // its width fits the available width.
                double factor = 0.39;
                d = height;
                Double.isNaN(d);
                smallWidth = (int) (d * factor);
                int measured;
                for (measured = measureWidth(smallWidth, textStyle);
                     measured > spareSpace;
                     measured = measureWidth(smallWidth, textStyle)) {
                    int n6 = smallWidth;
                    // Keep shrinking the progress text until it fits, stepping
                    // the factor until the font size actually changes.
                    do {
                        // Lowering the factor by 0.01 may not change the integer size, so it keeps
                        // stepping until the size actually drops. This way each outer pass
                        // measures a new size.
                        factor -= 0.01;
                        smallWidth = (int) (height * factor);
                    } while (smallWidth == n6);
                }
                if (measured > fullWidth) {
                    n3 = measured - baseWidth;
                }
            } else {
                // In the two-line layout the progress text is fixed at a third of the height, and
                // only the longer subtitle line decides the subtitle font size.
                smallWidth = n;
                String longer;
                if (textStyle.measureText(twoLineText[0]) >= textStyle.measureText(twoLineText[1])) {
                    longer = twoLineText[0];
                } else {
                    longer = twoLineText[1];
                }
                fitWidth = TextFitter.fitFontSize(longer, spareSpace, n, textStyle);
                textStyle.setTextSize(fitWidth);
                fullWidth = textStyle.measureText(longer);
                n3 = fullWidth - baseWidth;
                twoLines = true;
            }

            n = Math.max(n3, n2);
            // Small screens cap the subtitle font at 48% of the height.
            if (GameCatalog.adManager.hasSpecialCase() && fitWidth > (int) ((double) height * 0.48)) {
                // Cap applied after fitting. At height 90 the subtitle font becomes at most 43.
                fitWidth = (int) ((double) height * 0.48);
            }
            // Row width is the base width plus the extra width taken. Only positive extra width is
            // reported back to setSize as taken.
            totalWidth = baseWidth + n;
            if (n > 0) {
                n2 = n;
            }
            return n2;
        }

        @Override
        void placeAt(int position) {
            // A row at the very left edge is inset by padding. This is what measure() detects
            // through x == padding.
            if (position == 0) {
                position += padding;
            }
            super.placeAt(position);
        }
    }

    // --- Timer button ---
    private class TimerRow extends HudRow {

        @Override
        public int getOrder() {
            return 9;
        }

        int timeWidth;
        String timeText;
        boolean alwaysShown;

        TimerRow(boolean show) {
            alwaysShown = show;
            if (!show) {
                align = Align.RIGHT;
            }
        }

        @Override
        public int measure() {
            // The time sample grows by one digit for each power of ten above 99 minutes. A score
            // of 6000 gives 100 minutes and "888:88"; 60000 gives "8888:88".
            int nd = currentGame.getScore() / 60;
            String text = "88:88";
            while (nd >= 100) {
                text = "8" + text;
                nd /= 10;
            }
            // Measurement is cached against the text style revision and the sample text. It is
            // redone when either changes or no width has been stored yet.
            boolean refresh = timeWidth == textStyle.getRevision() && timeText != null &&
                    timeText.equals(text);
            if (!refresh || rowHeight <= 0) {
                nd = textStyle.getRevision();
                timeWidth = nd;
                rowHeight = textStyle.measureText(text);
                timeText = text;
                // A right-aligned timer reserves extra padding after the text.
                if (align == Align.RIGHT) {
                    rowHeight += padding;
                }
            }
            return rowHeight;
        }

        @Override
        int labelWidth() {
            // While the ticker runs, the label is shifted by the unused part of the row width.
            // Under RIGHT alignment this pushes "+MM:SS" to the row's right end.
            if (currentGame != null && scoreTicker.timer != null && !suppressed) {
                return (rowHeight) - (textStyle.measureText(label));
            }
            return 0;
        }

        @Override
        public int getRowHeight() {
            if (timeWidth != textStyle.getRevision()) {
                measure();
            }
            return rowHeight;
        }

        @Override
        boolean isVisible() {
            return timerEnabled && currentGame != null;
        }

        @Override
        public void drawRow(Canvas2 canvas) {
            if (currentGame != null && currentGame.getLastGain() > 0 && !suppressed) {
                // The gain is consumed here, by resetting it to 0, so one gain starts the ticker
                // only once. The amount is kept in pendingCoins for the following frames.
                pendingCoins = currentGame.getLastGain();
                currentGame.setLastGain(0);
                scoreTicker.restart();
            }
            // While the ticker runs, show the gained time as "+MM:SS" over a
            // blinking highlight clipped to the overlay; otherwise show the
            // game's time.
            if (scoreTicker.timer == null || suppressed) {
                label = DateFormat.formatDuration(currentGame != null ? currentGame.getScore() : 0, true);
            } else {
                label = "+" + DateFormat.formatDuration(pendingCoins, true);
                String framePattern = alwaysShown ? "88:88" : "+88:88";
                int frameWidth = textStyle.measureText(framePattern);
                int floatX = x + labelOffset();
                // The highlight is cut at the overlay's right edge. For example, posX 0, width
                // 600, text at 560 and a 70 px frame gives a 40 px highlight.
                int clipPixels = posX + width - floatX;
                if (clipPixels < frameWidth) {
                    frameWidth = clipPixels;
                }
                scoreTicker.drawText(canvas, label, textStyle, frameWidth, floatX);
            }
            super.drawRow(canvas);
        }

        @Override
        void layout() {
            super.layout();
            measure();
        }

        @Override
        void placeAt(int position) {
            super.placeAt(position);
        }
    }

    // --- Progress bar ---
    private class ProgressRow extends HudRow {

        @Override
        public int getOrder() {
            return 8;
        }

        ProgressRow(boolean z) {
            owner = progressBar;
        }

        @Override
        boolean isEnabled() {
            // Only checked once the screens are past their threshold. In featured sessions the bar
            // is then kept only for ChoiceItem games.
            if (!playerState.isFeatured()) {
                return true;
            }
            return currentGame != null && currentGame.resolveItem() instanceof ChoiceItem;
        }
    }

    // --- Arrow / board switcher button ---
    private class ArrowRow extends HudRow {

        @Override
        public int getOrder() {
            return 7;
        }

        ArrowRow() {
            owner = arrowButton;
        }

        @Override
        boolean isEnabled() {
            // Only checked past the threshold. Featured sessions keep the arrow only when the
            // current app is a bonus type.
            return !playerState.isFeatured() || AppTypes.isBonusType(GameCatalog.getCurrentGame().appId);
        }
    }

    // --- Pack title ---
    private class TitleRow extends HudRow {

        int inset;

        @Override
        public int getOrder() {
            return 1;
        }

        TitleRow(int i) {
            inset = i;
            side = Align.LEFT;
        }

        @Override
        void drawRow(Canvas2 canvas) {
            if (titleImage == null) {
                return;
            }
            canvas.drawBitmap(titleImage, x + inset, posY + inset);
        }

        @Override
        void layout() {
            if (titleText != null) {
                // Title image is square, with the overlay height minus the inset on both sides as
                // its side. It is reloaded only when that size changes.
                int size = height - (inset * 2);
                if (titleImage == null || titleImage.getWidth() != size) {
                    titleImage = App.platform.loadImage(titleText, height - (inset * 2), height - (inset * 2));
                }
            } else {
                titleImage = null;
            }
        }
    }
}
