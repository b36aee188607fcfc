/*
 * Builds the settings screen as a LayoutPanel whose first child is a scrolling list of setting
 * rows, followed by one child for each filter in Choice.filters that reports itself available. The
 * inner list works everything out from the SettingsPage on each call: rowAt turns a flat row index
 * into a group title or a SettingsValue, and the row count, row heights, drawing and touches all
 * go through that mapping. Sizes and the tick images are set only in onSizeChanged, so rows need a
 * known size before they are laid out. A touch is handled by the item's type, and option lists
 * return to the screen last passed to setContent.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.grid.GridView;
import app.pager.LayoutPanel;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui2.Widget;
import crossword.io.BaseSettings;
import crossword.io.BaseSettingsItem;
import crossword.io.GameSettings;
import crossword.io.ItemFilter;
import crossword.io.PrefsManager;
import crossword.io.SelectableOptions;
import crossword.io.SettingsGroup;
import crossword.io.SettingsItem;
import crossword.io.SettingsPage;
import crossword.io.SettingsValue;
import crossword.io.ToggleSettingsItem;

import java.util.ArrayList;

/**
 * The settings screen's content: the groups of a SettingsPage as a list of rows (the group's title, then a row per
 * setting with its name and its value), followed by the available panels registered with Choice.addItemFilter.
 * A row opens the setting's option list, switches a toggle, or runs the item's action.
 */
public class SettingsLayout extends LayoutPanel {
    /**
     * Null when the layout is built from a bare SettingsPage, which is why setChanged checks it
     * before use.
     */
    private final GameSettings settings;
    private final SettingsPage page;
    /**
     * Not final: setContent replaces it, and handleTouch reads it at touch time, so an option list
     * always goes back to the latest screen.
     */
    private KeyboardScreen screen;

    /** The settings of the app, as the main screen creates them. */
    public SettingsLayout(KeyboardScreen screen) {
        this(screen, ScreenHolder.screens.createScreen());
    }

    public SettingsLayout(KeyboardScreen screen, BaseSettings settings) {
        // Both casts throw ClassCastException for a BaseSettings that is not a GameSettings,
        // before any child is added.
        this(screen, (GameSettings) settings, ((GameSettings) settings).getSettingsPage());
    }

    public SettingsLayout(KeyboardScreen screen, SettingsPage page) {
        // Without a GameSettings, setChanged does nothing for this layout.
        this(screen, null, page);
    }

    private SettingsLayout(KeyboardScreen screen, GameSettings settings, SettingsPage page) {
        super(screen, true);
        this.screen = screen;
        this.settings = settings;
        this.page = page;
        // The list is added before the loop, so it always comes ahead of every filter panel.
        addChild(new SettingsList(this), 100, STRETCH_RATIO);
        for (ItemFilter filter : Choice.filters) {
            // transform is called for every registered filter, with this layout as parent, even
            // when isAvailable then keeps its panel out of the layout.
            Widget panel = filter.transform(this);
            if (filter.isAvailable()) {
                addChild(panel, 100, STRETCH_RATIO);
            }
        }
    }

    /** The screen that the option lists opened from here go back to. */
    public void setContent(KeyboardScreen screen) {
        this.screen = screen;
    }

    /** Marks the settings as changed, so that the game applies them when it is shown again. */
    public void setChanged(boolean changed) {
        if (settings != null) {
            settings.setChanged(changed);
        }
    }

    /**
     * Inner (non-static) class, so it reads the enclosing layout's page and its current screen.
     */
    private class SettingsList extends GridView {
        private final Paint2 textPaint = App.platform.createStyle();
        private final Paint2 fillPaint = App.platform.createStyle();
        /**
         * Both stay zero until onSizeChanged runs, so every row height is 0 before the first size
         * arrives.
         */
        private int rowHeight, padding;
        private Bitmap2 tickOn, tickOff;

        SettingsList(Widget parent) {
            super(parent);
            setFocusable(true);
            setFillColor(Colors.white);
            textPaint.setVerticalAlign(Align.CENTER);
        }

        // a group (its title) or a SettingsValue; groups without a title have no row
        private Object rowAt(int index) {
            for (SettingsGroup group : page.getGroups()) {
                // The post-decrement compares first and decrements afterwards. With group A
                // (titled, 2 items) and group B (untitled, 3 items): row 0 gives A; row 1 gives
                // 1≠0, then index 0, A's item 0; row 3 gives index 2, which is not below 2, minus
                // 2 gives 0, then B's item 0.
                if (group.getTitleId() != 0 && index-- == 0) {
                    return group;
                }
                if (index < group.getItems().size()) {
                    return group.getItems().get(index);
                }
                index -= group.getItems().size();
            }
            // Past the last row; handleTouch ignores it because null is neither a group nor a
            // value.
            return null;
        }

        @Override
        protected int getRowCount() {
            int count = 0;
            for (SettingsGroup group : page.getGroups()) {
                // Must count rows exactly as rowAt walks them: a title adds a row only when its id
                // is non-zero.
                count += group.getItems().size() + (group.getTitleId() != 0 ? 1 : 0);
            }
            return count;
        }

        @Override
        public int getRowHeight(int row) {
            // Title rows are two thirds as tall, in integer math: a 90 px row height gives 60 px
            // titles.
            return rowAt(row) instanceof SettingsGroup ? rowHeight * 2 / 3 : rowHeight;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            super.onSizeChanged(width, height);
            ScreenMetrics m = App.platform.getScreenMetrics();
            // 60 dp rows on tablets, 45 dp otherwise, turned into pixels for this screen.
            rowHeight = m.dpToPx(m.isTablet() ? 60 : 45);
            padding = m.dpToPx(10);
            int size = rowHeight * 2 / 3;
            // Both images are reloaded only when the tick size changes, so a resize that keeps the
            // row height reuses them, and the two always share one size.
            if (tickOn == null || tickOn.getWidth() != size) {
                tickOn = App.platform.loadImage("base/tick_on.png", size, size);
                tickOff = App.platform.loadImage("base/tick_off.png", size, size);
            }
            // Runs after rowHeight is set, because getRowHeight depends on it.
            layoutRows();
        }

        @Override
        protected void drawRow(Canvas2 canvas, int row, int y) {
            Object item = rowAt(row);
            int h = getRowHeight(row);
            // 40% of the full row height, truncated, and used for title rows as well even though
            // they are shorter.
            int textSize = (int) (rowHeight * 0.4);
            if (item instanceof SettingsGroup) {
                fillPaint.setColor(Colors.lightGray);
                canvas.fillRect(viewLeft, y, viewWidth, h, fillPaint);
                drawText(canvas, App.platform.getString(((SettingsGroup) item).getTitleId()), viewLeft + padding,
                        y + h / 2, viewWidth - 2 * padding, textSize, Colors.darkGray, Align.LEFT);
                return;
            }
            SettingsValue value = (SettingsValue) item;
            SettingsItem type = value.getType();
            // the name takes the item's share of the width (0.65 as BaseSettingsItem's), its value the rest
            double weight = type instanceof BaseSettingsItem ? ((BaseSettingsItem) type).getWeight() : 0.65;
            // With viewWidth 1000 and weight 0.65, nameWidth is 650; the name is fitted into 650 −
            // 2·padding and the value into 350 − padding.
            int nameWidth = (int) (viewWidth * weight);
            drawText(canvas, App.platform.getString(value.getDisplayId()), viewLeft + padding, y + h / 2,
                    nameWidth - 2 * padding, textSize, Colors.black, Align.LEFT);

            int right = viewLeft + viewWidth - padding;
            if (type instanceof ToggleSettingsItem) {
                // The stored preference wins, and the item's own value serves only as the default
                // when the key has none.
                boolean on = PrefsManager.getInstance().getPrefs().getBoolean(value.getKey(),
                        ((ToggleSettingsItem) type).getValue());
                Bitmap2 tick = on ? tickOn : tickOff;
                // The tick sits at the right padding and is centred vertically in the row.
                canvas.drawBitmap(tick, right - tick.getWidth(), y + (h - tick.getHeight()) / 2);
            } else {
                // A BaseSettingsItem shows its subtitle instead of a stored value.
                String text = type instanceof BaseSettingsItem ? ((BaseSettingsItem) type).getSubtitle()
                        : value.getStringValue();
                drawText(canvas, text, right, y + h / 2, viewWidth - nameWidth - padding, textSize, Colors.blue,
                        Align.RIGHT);
            }
            fillPaint.setColor(Colors.lightGray);
            // A 1 px divider at the bottom of each setting row; title rows return earlier and get
            // none.
            canvas.fillRect(viewLeft, y + h - 1, viewWidth, 1, fillPaint);
        }

        private void drawText(Canvas2 canvas, String text, int x, int y, int width, int size, Color color,
                Align align) {
            // Null or empty text is skipped before any colour, style or fitting is applied.
            if (text == null || text.length() == 0) {
                return;
            }
            textPaint.setColor(color);
            textPaint.setAlign(align);
            // Left-aligned texts (names and titles) are bold, and right-aligned values are normal.
            textPaint.setFontStyle(align == Align.LEFT ? FontStyle.BOLD : FontStyle.NORMAL);
            // Starts from size and fits the paint's font so the text spans at most width.
            TextFitter.fitFontSize(text, width, size, textPaint);
            canvas.drawText(text, x, y, textPaint);
        }

        @Override
        public void handleTouch(int row, int x, int y) {
            Object item = rowAt(row);
            // Title rows and indices past the end do nothing.
            if (!(item instanceof SettingsValue)) {
                return;
            }
            SettingsValue value = (SettingsValue) item;
            SettingsItem type = value.getType();
            // The first matching branch wins, so a type that is more than one of these is handled
            // by the earliest check.
            if (type instanceof ToggleSettingsItem) {
                ((ToggleSettingsItem) type).toggle(value.getKey());
            } else if (type instanceof BaseSettingsItem) {
                ((BaseSettingsItem) type).onClick();
            } else if (type instanceof SelectableOptions) {
                // Receives the screen held at the moment of the touch, so a later setContent call
                // takes effect here.
                OptionListView.showSettingsList(value, screen);
            }
        }
    }
}
