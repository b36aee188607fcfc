/*
 * Shows the options of one SettingsValue as a scrollable grid of rows and lets the user pick among
 * them, rendering colour swatches, hub images, font samples or text rows with optional tick boxes
 * and item images. setData must run first, since the layout and drawing code reads the data source
 * it stores. onSizeChanged then derives column count, padding and cell sizes and calls
 * layoutItems, which precomputes per-item font size, line count and line split. drawRow and
 * getRowHeight read those arrays, and handleTouch writes the chosen index back to the settings
 * value. One bold paint is shared and reconfigured before every measure or draw.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.grid.GridView;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.Widget;
import crossword.io.ColorOptions;
import crossword.io.ListOptions;
import crossword.io.MultiSelectOptions;
import crossword.io.OptionType;
import crossword.io.OptionsHub;
import crossword.io.SelectableOptions;
import crossword.io.SettingsListener;
import crossword.io.SettingsValue;

import java.util.HashMap;

/**
 * Per-item arrays (lineCounts, textSizes, firstLines, secondLines) are rebuilt by layoutItems and
 * indexed by data index, not by row. selectedIndex is -1 for multi-select lists.
 */
public class OptionListView extends GridView {

    private int leftPadding;
    private int selectedIndex;
    private int[] lineCounts;
    private int[] textSizes;
    private boolean hasImages;
    private int imageSize;
    private int imageMargin;
    private int tickSize;
    private boolean showTicks = true;
    private Bitmap2 tickOnBitmap;
    private Bitmap2 tickOffBitmap;
    private SelectableOptions dataSource;
    private SettingsValue selectionModel;
    private String[] firstLines;
    private String[] secondLines;
    private int columnCount = 1;
    private HashMap bitmapCache = new HashMap();
    private int shortCellWidth, longCellWidth;
    private int titleTextSize;
    private int subTextSize;
    private Paint2 fillPaint;
    private Paint2 boldPaint;
    private Paint2 plainPaint;
    private Paint2 strokePaint;

    public OptionListView(Widget parentPanel) {
    	super(parentPanel);

        ScreenMetrics m = App.platform.getScreenMetrics();

        // Cells are 50 dp tall on large tablets and 35 dp elsewhere; two-line rows use 85 or 65
        // dp. For hidden data sources, onSizeChanged later replaces shortCellWidth with a
        // width-derived value.
        shortCellWidth = m.dpToPx(m.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 50 : 35);
        longCellWidth = m.dpToPx(m.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 85 : 65);

        // For example, with shortCellWidth 70 the title size is 45 and the sub size is 38 (from
        // 38.5).
        titleTextSize = (int)(shortCellWidth * 0.65);
        subTextSize = (int)(shortCellWidth * 0.55);

        boldPaint = App.platform.createStyle();
        boldPaint.setColor(Colors.black);
        boldPaint.setFontStyle(FontStyle.BOLD);
        boldPaint.setTextSize(titleTextSize);
        boldPaint.setAlign(Align.LEFT);
        // Centre vertical alignment makes the y passed to drawText the text's middle, so drawRow
        // passes y + h / 2 for single-line rows.
        boldPaint.setVerticalAlign(Align.CENTER);

        plainPaint = App.platform.createStyle();
        plainPaint.setColor(Colors.blue);

        strokePaint = App.platform.createStyle();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setStrokeWidth(2);

        fillPaint = App.platform.createStyle();
        fillPaint.setStyle(PaintStyle.FILL);
    }

    private void layoutItems() {
        // Scan text values to determine which ones should be
        // shortened, split into 2 lines, etc.

        int itemCount = dataSource.getCount();

        lineCounts = new int[itemCount];
        firstLines = new String[itemCount];
        secondLines = new String[itemCount];
        textSizes = new int[itemCount];

        // Lists of these three kinds are only shrunk to fit, never split onto two lines.
        boolean localized = dataSource instanceof ColorOptions ||
                            dataSource instanceof OptionsHub ||
                            dataSource instanceof ListOptions;

        int minCellWidth = getRowHeight(0);
        int imageWidth = (int)Math.round(imageSize * dataSource.getScaleY());
        int tickOuterSize = Math.min(tickSize, (int)(minCellWidth * 0.8));
        // Space left for text in one column after padding, the tick box and the item image. For
        // example, width 720, one column, padding 15, tick 56 and a 70 px first row leave 720 - 30
        // - (56 + 14) = 620.
        int textWidth = viewWidth / columnCount - leftPadding * 2 -
                (showTicks ? tickOuterSize + 2 * (int)(minCellWidth * 0.1) : 0) -
                (hasImages ? 2 * imageMargin + imageWidth : 0);

        for (int i = 0; i < itemCount; i++) {
            String item = dataSource.getItemText(i);

            // List options (font names) draw each item in its own font
            if (dataSource instanceof ListOptions) {
                // The typeface must be set before measuring, so each font name is measured in its
                // own font.
                boldPaint.setTypeface(((ListOptions)dataSource).getItem(i));
            }

            // Measuring always starts at the full single-line size, because an earlier item may
            // have left the paint smaller.
            boldPaint.setTextSize(shortCellWidth);
            int textLength = boldPaint.measureText(item);

            // A one-character item is kept on one line even when it measures wider than the space.
            if (textLength <= textWidth || item.length() == 1) {
                // Text fits on a single line
                textSizes[i] = shortCellWidth;
                lineCounts[i] = 1;
            }
            else if (localized) {
                // Text is too long to fit on one line - shrink it
                textSizes[i] = TextFitter.fitFontSize(item, textWidth, shortCellWidth, boldPaint);
            }
            else {
                // The split goes at the last space. With no space, it goes just after the last
                // slash, so "Folk/Rock" becomes "Folk/" and "Rock".
                int splitPos = item.lastIndexOf(" ");

                if (splitPos == -1 && item.indexOf("/") != -1) {
                    splitPos = item.lastIndexOf("/") + 1;
                }

                // Two lines are used when a split point exists or the text is at least 1.3 times
                // the space. A shorter word with no split point is shrunk on one line instead.
                if (splitPos != -1 || textLength >= (int)(textWidth * 1.3)) {
                    // Text can be displayed on 2 lines

                    lineCounts[i] = 2;

                    if (splitPos == -1) {
                        // With no split point, the split starts at the middle, rounded up (9
                        // characters give 5), and adjustIndex may move it.
                        int midPos = (int)Math.ceil(item.length() / 2.0);
                        splitPos = GameCatalog.adManager.adjustIndex(item, midPos);
                    }

                    firstLines[i] = item.substring(0, splitPos).trim();
                    secondLines[i] = item.substring(splitPos).trim();

                    // Reduce text size if necessary

                    int fontSize = subTextSize;
                    // Both lines share one size: it starts at subTextSize and each line that still
                    // overflows can only lower it further.
                    boldPaint.setTextSize(fontSize);

                    if (boldPaint.measureText(firstLines[i]) > textWidth) {
                        fontSize = TextFitter.fitFontSize(firstLines[i], textWidth, fontSize, boldPaint);
                    }
                    if (boldPaint.measureText(secondLines[i]) > textWidth) {
                        fontSize = TextFitter.fitFontSize(secondLines[i], textWidth, fontSize, boldPaint);
                    }

                    textSizes[i] = fontSize;
                }
                else {
                    textSizes[i] = TextFitter.fitFontSize(item, textWidth, shortCellWidth, boldPaint);
                    lineCounts[i] = 1;
                }
            }
        }
    }

    /**
     * Replaces any popups with a new screen that hosts a fresh list for settingsValue. The list
     * returns to backScreen when a single choice is made.
     */
    public static void showSettingsList(SettingsValue settingsValue, BaseScreen backScreen) {
        ScreenHolder.screens.dismissPopups();

        KeyboardScreen panel = new KeyboardScreen("SettingsList", null);
    	OptionListView settingsList = new OptionListView(panel);
    	panel.setContent(settingsList);

    	settingsList.setData(settingsValue);
        panel.setTitleStyle(settingsValue.getDisplayId());
        panel.setParent(backScreen);
        settingsList.setReturnScreen(backScreen);

        ScreenHolder.screens.switchView(panel);
    }

    /**
     * Rows are counted in grid rows, so a selected item index is divided by the column count. For
     * example, item 25 in one column with 10 visible rows scrolls to row 20, which places it
     * mid-view.
     */
    private void scrollToSelected() {
        int visibleCount = getVisibleRowCount();
        int index = -1;

        // Option hubs stay at the top; otherwise centre the selected row
        // once it would be out of view.

        if (selectionModel.getType() instanceof OptionsHub) {
            index = 0;
        }
        else if (selectedIndex != -1) {
            index = selectedIndex / columnCount;
        }

        if (index != -1 && index >= visibleCount) {
            scrollToRow(index - visibleCount / 2);
        }
    }

    // ListPanel methods

    @Override
    public int getRowCount() {
        if (columnCount == 1) {
            return dataSource.getCount();
        }
        else {
            // When it has more than one column, each row here represents a
            // row of columns

            double dataCount = dataSource.getCount();
            double colCount = columnCount;

            // For example, 7 items in 3 columns give ceil(7 / 3.0) = 3 rows, the last holding one
            // item.
            return (int)Math.ceil(dataCount / colCount);
        }
    }

    @Override
    public void layoutRows() {
        // Item layout must be refreshed before the base class lays out rows, because row heights
        // depend on lineCounts.
        layoutItems();
        super.layoutRows();
    }

    @Override
    public void drawRow(Canvas2 g, int index, int y) {
        int h = getRowHeight(index);

        // Colour lists fill the whole row with the item's colour and draw no text.
        if (dataSource instanceof ColorOptions) {
            Color color = ((ColorOptions)dataSource).getColorAt(index);
            fillPaint.setColor(color);
            g.fillRect(viewLeft, y, viewWidth, h, fillPaint);
            return;
        }
        else if (dataSource instanceof OptionsHub) {
            // Draw images side by side

            int offset = 0;

            for (int col = 0; col < columnCount; col++) {
                int dataIndex = index * columnCount + col;
                // The last grid row may be partly filled, so the loop stops at the first missing
                // item.
                if (dataIndex >= dataSource.getCount() || dataIndex >= textSizes.length) {
                    break;
                }

                OptionType optionType = ((OptionsHub)dataSource).getOptionType(dataIndex);
                Object value = ((OptionsHub)dataSource).getOptionValue(dataIndex);

                // Each hub cell is an equal share of the width minus one spacing. getRowHeight
                // makes the row 1.5 times shorter than a cell is wide: with width 720, spacing 3
                // and 2 columns, cells are 358 wide and rows 239 tall.
                int imageSize = (viewWidth - spacing) / columnCount;
                int imageX = 0, imageY = 0;

                if (optionType == OptionType.GENERIC_COLOR) {
                    Color color = (Color)value;
                    fillPaint.setColor(color);
                    g.fillRect(viewLeft + offset, y, imageSize, h, fillPaint);
                }
                else if (optionType == OptionType.BITMAP_NAME) {
                    String resourceName = (String)value;
                    // Names without "full" keep the default cell-sized bitmap. Names with "full"
                    // get a black cell with the image inset.
                    boolean isFixed = !resourceName.contains("full");
                    int bitmapWidth = imageSize;
                    int bitmapHeight = h;

                    if (dataSource.isHidden()) {
                        // "full" images are centred on a black cell, others are drawn square

                        if (!isFixed) {
                            boolean isPortrait = resourceName.contains("_p.");

                            // Draw an opaque background

                            fillPaint.setColor(Colors.black);
                            g.fillRect(viewLeft + offset, y, imageSize, h, fillPaint);

                            if (isPortrait) {
                                // Portrait images are narrowed and centred horizontally. With a
                                // 300 px cell the icon is 200 wide at x offset 50.
                                int iconSize = (int) (imageSize * 0.6666666666666666);
                                imageX = (imageSize - iconSize) / 2;
                                bitmapHeight = imageSize;
                                bitmapWidth = iconSize;
                            } else {
                                // Other images are shortened and centred vertically. With a 300 px
                                // cell the icon is 205 tall at y offset 47.
                                int iconSize = (int) (imageSize / 1.4594594594594594);
                                imageY = (imageSize - iconSize) / 2;
                                bitmapHeight = iconSize;
                            }
                        }
                        else {
                            bitmapHeight = imageSize;
                        }
                    }

                    Bitmap2 bitmap = (Bitmap2) bitmapCache.get(resourceName);
                    // Cached bitmaps are keyed by resource name only, so a size change reloads the
                    // image and replaces the entry.
                    if (bitmap == null || bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
                        bitmap = App.platform.loadImage(resourceName, bitmapWidth, bitmapHeight);
                        bitmapCache.put(resourceName, bitmap);
                    }
                    g.drawBitmap(bitmap, viewLeft + offset + imageX, y + imageY);
                }

                offset += imageSize + spacing;
            }
            return;
        }

        if (dataSource instanceof ListOptions) {
            String language = ((ListOptions)dataSource).getItem(index);
            String name = ((ListOptions)dataSource).getItemText(index);
            // Selection is read from the stored preference on every draw rather than from
            // selectedIndex.
            boolean isSelected = ((ListOptions)dataSource).
                    indexOfPref(selectionModel.getKey()) == index;

            boldPaint.setColor(isSelected ? Colors.blue : Colors.black);
            boldPaint.setTypeface(language);
            boldPaint.setTextSize(textSizes[index]);

            g.drawText(name, viewLeft + leftPadding, y + h / 2, boldPaint);
            return;
        }

        int offset = 0;

        for (int col = 0; col < columnCount; col++) {
            int dataIndex = index * columnCount + col;
            if (dataIndex >= dataSource.getCount() || dataIndex >= textSizes.length) {
                break;
            }

            boolean isSelected;

            if (dataSource instanceof MultiSelectOptions) {
                // Multi-select state lives in the option type itself, filled by loadSelection in
                // setData.
                isSelected = ((MultiSelectOptions)selectionModel.getType()).isSelected(dataIndex);
            }
            else {
                isSelected = (selectedIndex == dataIndex);
            }

            if (showTicks) {
                // The tick is capped at 80% of the row height and sits a little above centre. For
                // example, h 70 and tick size 56 give x margin 7 and y offset (70 - 56) * 0.4 = 5.
                int size = Math.min(tickSize, (int)(h * 0.8));
                int margx = (int)(h * 0.1);
                int margy = (int)((h - size) * 0.4);

                if (isSelected) {
                    g.drawBitmap(tickOnBitmap, viewLeft + offset + margx, y + margy);
                }
                else {
                    g.drawBitmap(tickOffBitmap, viewLeft + offset + margx, y + margy);
                }

                offset += size + margx * 2;
            }

            if (hasImages) {
                int imageWidth = (int)Math.round(imageSize * dataSource.getScaleY());
                Bitmap2 bitmap = dataSource.getImage(dataIndex, imageWidth, imageSize);
                g.drawBitmap(bitmap, viewLeft + offset + imageMargin, y + imageMargin);
                offset += imageWidth + imageMargin * 2;
            }

            boldPaint.setColor(isSelected ? Colors.blue : Colors.black);
            boldPaint.setTextSize(textSizes[dataIndex]);

            if (lineCounts[dataIndex] == 1) {
                g.drawText(dataSource.getItemText(dataIndex), viewLeft + leftPadding + offset, y + h / 2,
                        boldPaint);
            }
            else {
                // Two baselines straddle the row's middle by 85% of the font size. For example, h
                // 90 and size 38 give a height of 32, with lines at 29 and 61.
                int textHeight = (int)(textSizes[dataIndex] * 0.85);
                int yPos1 = (h - textHeight) / 2;
                int yPos2 = (h + textHeight) / 2;

                g.drawText(firstLines[dataIndex], viewLeft + leftPadding + offset, y + yPos1,
                        boldPaint);

                g.drawText(secondLines[dataIndex], viewLeft + leftPadding + offset, y + yPos2,
                        boldPaint);
            }

            // Each column starts at a fixed fraction of the width, however much space the tick and
            // image took.
            offset = viewWidth / columnCount * (col + 1);
        }
    }

    @Override
    public void handleTouch(int index, int x, int y) {
        if (columnCount > 1) {
            // Translate rows and columns to an item index
            // Each row represents one row of all columns.

            double x1 = x - viewLeft;
            double x2 = viewWidth;
            // The touch x picks the column by its share of the width. For example, width 600, 3
            // columns and x 450 give column 2, so touching grid row 1 selects item 5.
            index = index * columnCount + (int)(x1 / x2 * columnCount);
        }

        // Touches in the empty part of a partly filled last row are ignored.
        if (index >= dataSource.getCount()) {
            return;
        }

        // The selection is written before any navigation, so the previous screen sees the new
        // value.
        selectionModel.setIntValue(index);

        if (!(dataSource instanceof MultiSelectOptions) && !dataSource.isEnabled()) {
            // Single-choice lists return to the previous screen once an option is picked

            ScreenHolder.screens.switchView(getReturnScreen());
        }
    }

    @Override
    public void onHide() {
        // Leaving the list notifies the data source's secondary listener, if any, so dependent
        // settings can react.
        SettingsListener secondaryListener = dataSource.getSecondaryListener();
        if (secondaryListener != null) {
            secondaryListener.onChanged(dataSource);
        }
    }

    @Override
    public int getRowHeight(int index) {
        // Checks run in priority order: hidden sources use the width-derived cell size, then hubs,
        // then image rows, then one- or two-line text.
        if (dataSource.isHidden()) {
            return shortCellWidth;
        }
        else if (dataSource instanceof OptionsHub) {
            int gap = spacing * (columnCount - 1);
            double factor = 1.5 * columnCount;
            return (int)((viewWidth - gap) / factor);
        }
        else if (hasImages) {
            return (int)Math.round(shortCellWidth * dataSource.getScaleX());
        }
        else if (index < lineCounts.length && lineCounts[index] == 1) {
            return shortCellWidth;
        }
        else {
            // Height needs to be big enough for 2 lines to fit

            return longCellWidth;
        }
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }

    public void setData(SettingsValue model) {
        selectionModel = model;
        // The settings value's type doubles as the list's data source, so both fields refer to one
        // object.
        dataSource = (SelectableOptions)model.getType();

        // Multi-select lists load their saved selection and show tick boxes. Single-choice lists
        // track one index and hide ticks.
        if (model.getType() instanceof MultiSelectOptions) {
            ((MultiSelectOptions)dataSource).loadSelection(model.getKey());
            selectedIndex = -1;
            showTicks = true;
        }
        else {
            selectedIndex = dataSource.indexOfPref(model.getKey());
            showTicks = false;
        }

        hasImages = dataSource.isFixed();

        // No left padding when images are shown

        if (hasImages) {
            leftPadding = 0;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.viewWidth = width;
        ScreenMetrics m = App.platform.getScreenMetrics();
        // Spacing is 1 dp vertically, tripled for hubs to separate their images.
        spacing = m.dpToPxVertical(1);

        if (dataSource instanceof OptionsHub) {
            spacing *= 3;
        }

        if (ScreenHolder.screens.getCurrentScreen().isPastThreshold()) {
            // The column count comes from the data source and depends on the current screen's
            // threshold state.
            columnCount = dataSource.getSelectedIndex();
        }
        else {
            columnCount = dataSource.getRowCount();
        }

        // Padding is 15 dp at most, or a twentieth of the width on narrow views. It is dropped
        // when images are shown.
        leftPadding = hasImages ? 0 : Math.min(m.dpToPx(15), width / 20);
        tickSize = m.dpToPx(m.isTablet() ? 45 : 30);
        imageMargin = m.dpToPx(4);

        if (dataSource.isHidden()) {
            // Hidden sources split the width into square cells with a margin before, between and
            // after them. For example, width 720, margin 8 and 3 columns give (720 - 32) / 3 =
            // 229.
            shortCellWidth = (width - imageMargin * (columnCount + 1)) / columnCount;
            imageSize = shortCellWidth;
        }
        else {
            double param = shortCellWidth * dataSource.getScaleX();
            imageSize = (int)Math.round(param * 0.8);
        }

        // Both layout passes must follow the size updates above, since they read viewWidth,
        // columnCount and the cell sizes.
        layoutItems();
        layoutRows();
        scrollToRow(0);

        if (showTicks) {
            int size = Math.min(tickSize, (int)(getRowHeight(0) * 0.8));
            // Tick bitmaps are reloaded only when the needed size differs from the loaded one.
            if (tickOnBitmap == null || tickOnBitmap.getWidth() != size) {
                tickOnBitmap = App.platform.loadImage("base/tick_on.png", size, size);
                tickOffBitmap = App.platform.loadImage("base/tick_off.png", size, size);
            }
        }

        super.onSizeChanged(width, height);
        // The selection scroll runs after the base class has handled the new size, and it
        // overrides the reset to row 0 above.
        scrollToSelected();

        if (dataSource instanceof OptionsHub) {
            setFillColor(Colors.white);
        }
        else {
            boolean proVersion = GameCatalog.proVersion;
            setFillColor(proVersion ? Colors.lightGray : Colors.black);
        }
    }
}
