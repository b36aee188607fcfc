/*
 * Draws a grid of word rows in one of three layouts and turns taps on a row's button into actions.
 * Rows come from a WordEntry list in the default layout, and from a ListItem list when displayMode
 * is TWOSTRING or layoutMode is 1. getRowCount, getItemCount, drawRow and handleTouch all pick the
 * list by that same test. onSizeChanged measures the buttons, chooses one or two columns and
 * derives the offsets and text limits that drawing and hit testing share, so changes to mode,
 * sizes or lists show only once it runs again. Taps go to navigator.revealWord, listener.onSelect
 * or the subclass's onItemSelected.
 */
package app.listview;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.grid.GridView;
import app.language.LanguageManager;
import app.render.TextFitter;
import app.codes.ExtraCodesQ;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui2.ButtonShape;
import app.ui2.TextLabel;
import app.ui2.Widget;

import java.util.ArrayList;

public abstract class ItemListView extends GridView {
    /**
     * True when each grid row holds two items side by side; only onSizeChanged sets it, from
     * shouldUseColumns.
     */
    private boolean twoColumns = false;
    private TextLabel itemButton, selectedButton, unselectedButton, moreButton;
    /**
     * Pixel metrics set by updateSizes and onSizeChanged: vertical button offsets within a row,
     * the two row heights, the full text size, where a column's button starts, text width limits
     * and the x of the column split.
     */
    private int itemCenterY, secondCenterY, padding, singleRowHeight, doubleRowHeight, maxTextHeight, leftOffset, itemTextLimit, primaryTextLimit, secondaryTextLimit, columnCenter;
    private ArrayList<WordEntry> items;
    private ConstraintMode displayMode;
    private ArrayList<ListItem> entries;
    /**
     * When false, an extra last row shows moreButton in the ListItem layouts.
     */
    private boolean moreHidden = true;
    private SelectionListener listener;
    private Paint2 primaryPaint, secondaryPaint;
    private PreferencesScreen settings;
    private GameActions navigator;
    private ViewMode viewMode;
    private boolean numbered;
    /**
     * 1 picks the selected/unselected button layout over entries; 2 with ONESTRING reserves the
     * item button's width in onSizeChanged.
     */
    private int layoutMode;

    @Override
    protected int getRowCount() {
        int count = 0;
        // ListItem rows are used for TWOSTRING or layoutMode 1 and WordEntry rows otherwise; a
        // null list gives zero rows. With two columns the count rounds up, so 5 entries need 3
        // rows.
        if (displayMode == ConstraintMode.TWOSTRING || layoutMode == 1) {
            if (entries != null) {
                count = twoColumns ? (int) Math.ceil((double) entries.size() / 2.0) : entries.size();
                // extra row for the "more" button
                count += moreHidden ? 0 : 1;
            }
        } else {
            if (items != null) {
                count = twoColumns ? (int) Math.ceil((double) items.size() / 2.0) : items.size();
            }
        }
        return count;
    }

    public void onMoreClicked() {}

    @Override
    protected void drawRow(Canvas2 canvas2, int row, int topY) {
        int rowHeight = getRowHeight();
        // Outside ONESTRING, the last row becomes the more button whenever it is shown, so it is
        // never drawn as an item.
        if (!moreHidden && displayMode != ConstraintMode.ONESTRING && row >= (getRowCount() - 1)) {
            moreButton.setPosition(viewLeft + padding, topY + itemCenterY);
            moreButton.draw(canvas2);
        } else if (twoColumns) {
            // The left cell takes item row*2 at offset 0, so row 1 shows items 2 and 3.
            if (displayMode == ConstraintMode.TWOSTRING) {
                drawTwoColumnRow(canvas2, row * 2, topY, 0);
            } else if (layoutMode == 1) {
                drawSelectableRow(canvas2, row * 2, topY, 0);
            } else {
                drawItemRow(canvas2, row * 2, topY, 0);
            }

            // A 2dp divider is centred on columnCenter and spans the full row height.
            int dividerWidth = App.platform.getScreenMetrics().dpToPx(2);
            canvas2.fillRect(columnCenter - dividerWidth / 2, topY, dividerWidth, rowHeight, dividerPaint);

            // With an odd item count the right cell of the last row stays empty: 5 items leave row
            // 2 with item 4 only.
            if (row * 2 + 1 < getItemCount()) {
                if (displayMode == ConstraintMode.TWOSTRING) {
                    drawTwoColumnRow(canvas2, row * 2 + 1, topY, columnCenter);
                } else if (layoutMode == 1) {
                    drawSelectableRow(canvas2, row * 2 + 1, topY, columnCenter);
                } else {
                    drawItemRow(canvas2, row * 2 + 1, topY, columnCenter);
                }
            }
        } else {
            if (displayMode == ConstraintMode.TWOSTRING) {
                drawTwoColumnRow(canvas2, row, topY, 0);
            } else if (layoutMode == 1) {
                drawSelectableRow(canvas2, row, topY, 0);
            } else {
                drawItemRow(canvas2, row, topY, 0);
            }
        }
    }

    /**
     * The list is not checked for null, so the list for the current layout must be set before
     * drawing or touch handling.
     */
    protected int getItemCount() {
        int itemCount;
        if (displayMode == ConstraintMode.TWOSTRING || layoutMode == 1) {
            itemCount = entries.size();
        } else {
            itemCount = items.size();
        }
        return itemCount;
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        super.onSizeChanged(width, height);
        // Each button's label is measured at half its row height as text size, and the button is
        // made three quarters of that row tall.
        primaryPaint.setTextSize(singleRowHeight / 2);
        int itemWidth = primaryPaint.measureText(App.platform.getString(LanguageIds.itemAction));
        itemButton.setSize(itemWidth, singleRowHeight * 3 / 4);
        final String selectedString = App.platform.getString(LanguageIds.selectedAction);

        primaryPaint.setTextSize(doubleRowHeight / 2);
        int selectedWidth = primaryPaint.measureText(selectedString);
        // In layoutMode 1 the selected and unselected buttons fit the single-height rows;
        // otherwise they use doubleRowHeight.
        selectedButton.setSize(selectedWidth, (layoutMode == 1 ? singleRowHeight : doubleRowHeight) * 3 / 4);

        final String unSelectedString = App.platform.getString(ExtraCodesQ.unselectedAction);

        int unselectedWidth = primaryPaint.measureText(unSelectedString);
        unselectedButton.setSize(unselectedWidth, (layoutMode == 1 ? singleRowHeight : doubleRowHeight) * 3 / 4);

        // width reserved for the buttons at the right of each column
        int buttonWidth = selectedWidth;
        // Layout 1 reserves the wider of the two toggle labels, so both buttons fit the same slot.
        if (layoutMode == 1) {
            buttonWidth = selectedWidth;
            buttonWidth = Math.max(buttonWidth, unselectedWidth);
        } else if (layoutMode == 2 && displayMode == ConstraintMode.ONESTRING) {
            buttonWidth = itemWidth;
        }
        // Must come after the selectedButton.setSize above, since shouldUseColumns subtracts that
        // width from half the view.
        twoColumns = shouldUseColumns();

        columnCenter = width / 2;

        // Centres the button vertically: an 80 px row with a 60 px button gives an offset of 10.
        itemCenterY = (singleRowHeight - itemButton.getHeight()) / 2;

        secondCenterY = (doubleRowHeight - selectedButton.getHeight()) / 2;

        leftOffset = (twoColumns ? (columnCenter - buttonWidth - padding) : (width - buttonWidth - padding));
        itemTextLimit = leftOffset - padding;
        primaryTextLimit = leftOffset - padding;
        secondaryTextLimit = leftOffset - (padding * 2);

        // The more button spans the width less one padding on each side.
        moreButton.setSize(width - padding * 2, getRowHeight() * 3 / 4);

        super.onSizeChanged(width, height);
    }

    private void drawItemRow(Canvas2 canvas2, int row, int topY, int offset) {
        WordEntry item = items.get(row);

        // Each row starts at full text size and calls TextFitter.fitFontSize only when the
        // measured width passes itemTextLimit, with maxTextHeight - 1 as the upper bound.
        primaryPaint.setTextSize(maxTextHeight);

        String itemText = item.toString();
        int textWidth = primaryPaint.measureText(itemText);
        if (textWidth > itemTextLimit) {
            TextFitter.fitFontSize(itemText, itemTextLimit, maxTextHeight - 1, primaryPaint);
        }
        // The paint is vertically centred, so a y at half the cell height centres the text in the
        // row.
        canvas2.drawText(itemText, viewLeft + offset + padding, topY + cellHeight / 2, primaryPaint);

        itemButton.setPosition(viewLeft + offset + leftOffset, topY + itemCenterY);
        itemButton.draw(canvas2);
    }

    private void drawSelectableRow(Canvas2 canvas2, int itemIndex, int topY, int offset) {
        ListItem item = entries.get(itemIndex);


        primaryPaint.setTextSize(maxTextHeight);

        final String itemText = item.getText();

        int textWidth = primaryPaint.measureText(itemText);
        if (textWidth > itemTextLimit) {
            TextFitter.fitFontSize(itemText, itemTextLimit, maxTextHeight - 1, primaryPaint);
        }
        canvas2.drawText(itemText, viewLeft + offset + padding, topY + cellHeight / 2, primaryPaint);

        // The button drawn matches the item's selected flag, and handleTouch tests the same button
        // for that item.
        if (item.isSelected()) {
            selectedButton.setPosition(viewLeft + offset + leftOffset, topY + itemCenterY);
            selectedButton.draw(canvas2);
        } else {
            unselectedButton.setPosition(viewLeft + offset + leftOffset, topY + itemCenterY);
            unselectedButton.draw(canvas2);
        }
    }

    private void drawTwoColumnRow(Canvas2 canvas2, int itemIndex, int topY, int offset) {
        ListItem item = entries.get(itemIndex);

        String primaryText;
        // Numbering follows the list position, so index 0 shows as "1. " followed by the sort key.
        if (numbered) {
            primaryText = Integer.toString(itemIndex + 1) + ". " + item.getSortKey();
        } else {
            primaryText = item.getSortKey();
        }

        primaryPaint.setTextSize(maxTextHeight);
        int textWidth = primaryPaint.measureText(primaryText);
        if (textWidth > primaryTextLimit) {
            TextFitter.fitFontSize(primaryText, primaryTextLimit, maxTextHeight - 1, primaryPaint);
        }
        // The primary line is centred at a quarter of the cell height; the label below sits at
        // three quarters, indented by one more padding.
        canvas2.drawText(primaryText, offset + padding * 1, (cellHeight / 2) / 2 + topY, primaryPaint);

        secondaryPaint.setTextSize(maxTextHeight);

        int labelWidth = secondaryPaint.measureText(item.getLabel());
        if (labelWidth > secondaryTextLimit) {
            TextFitter.fitFontSize(item.getLabel(), secondaryTextLimit, maxTextHeight - 1, secondaryPaint);
        }
        canvas2.drawText(item.getLabel(), offset + padding * 2, cellHeight * 3 / 4 + topY, secondaryPaint);

        // secondCenterY centres the button in the taller double row.
        selectedButton.setPosition(viewLeft + offset + leftOffset, topY + secondCenterY);
        selectedButton.draw(canvas2);
    }

    @Override
    public void handleTouch(int row, int x, int y) {
        // Buttons are placed as drawRow places them, except that no row top is added to y before
        // the hit test.
        boolean handled = false;

        int count = getRowCount();

        // Mirrors drawRow, where the last row holds only the more button.
        if (!moreHidden && displayMode != ConstraintMode.ONESTRING && row >= (getRowCount() - 1)) {
            moreButton.setPosition(viewLeft + padding, itemCenterY);

            handled = moreButton.containsPoint(x, y);

            if (handled) {
                onMoreClicked();
            }
        } else {
            if (row < count) {

                for (int column = 0; (column < (twoColumns ? 2 : 1)) && !handled; ++column) {

                    // With one column the row is the item index; with two, columns 0 and 1 map to
                    // row*2 and row*2+1.
                    int itemIndex = row;

                    if (twoColumns) {
                        itemIndex = row * 2 + column;
                    }

                    // Stops at the empty right cell of an odd final row.
                    if (itemIndex >= getItemCount()) {
                        break;
                    }

                    // In TWOSTRING every item shows selectedButton, and a hit reveals that item's
                    // word for the selected game and the current language.
                    if (displayMode == ConstraintMode.TWOSTRING) {

                        selectedButton.setPosition(
                                viewLeft + leftOffset + (column == 1 ? columnCenter : 0),
                                displayMode == ConstraintMode.TWOSTRING ? secondCenterY : itemCenterY);

                        handled = selectedButton.containsPoint(x, y);
                        if (handled) {
                            ListItem item = entries.get(itemIndex);
                            navigator.revealWord(GameCatalog.getSelectedGame().domainName, LanguageManager.getCurrentLangCode(),
                                    item.getIndex(), item.getWidth(), item.getSortKey());
                            break;
                        }
                    } else {
                        // displayMode is never TWOSTRING on this path, so both buttons sit at
                        // itemCenterY; only the button matching the item's flag is tested.
                        if (layoutMode == 1) {
                            ListItem item = entries.get(itemIndex);

                            selectedButton.setPosition(viewLeft + leftOffset + (column == 1 ? columnCenter : 0),
                                    displayMode == ConstraintMode.TWOSTRING ? secondCenterY : itemCenterY);

                            unselectedButton.setPosition(viewLeft + leftOffset + (column == 1 ? columnCenter : 0),
                                    displayMode == ConstraintMode.TWOSTRING ? secondCenterY : itemCenterY);

                            if (item.isSelected()) {
                                handled = selectedButton.containsPoint(x, y);
                                if (handled) {
                                    navigator.revealWord(GameCatalog.getSelectedGame().domainName,
                                            LanguageManager.getCurrentLangCode(), item.getIndex(),
                                            item.getWidth(),
                                            item.getSortKey());
                                    break;
                                }
                            } else {
                                handled = unselectedButton.containsPoint(x, y);
                                if (handled) {
                                    // Spaces in the sort key become underscores, so "Big Cat"
                                    // reaches the listener as "Big_Cat". getParent must return a
                                    // BaseScreen, or the cast fails.
                                    final String itemName = item.getSortKey().replace(" ", "_");
                                    listener.onSelect((BaseScreen) getParent(), itemName);
                                    break;
                                }
                            }
                        } else {
                            // Default layout: a hit on the item button passes the WordEntry to
                            // onItemSelected.
                            itemButton.setPosition(viewLeft + leftOffset + (column == 1 ? columnCenter : 0), itemCenterY);
                            handled = itemButton.containsPoint(x, y);

                            if (handled) {
                                onItemSelected(items.get(itemIndex));
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two columns need at least two items in the list for the current display mode; a null list
     * does not block them. Smart mode fits a sample text into half the view less the button and
     * three paddings, and allows columns only at 90 percent of maxTextHeight or more, for example
     * 36 when maxTextHeight is 40. Two allows columns when the list permits them, and One rules
     * them out.
     */
    private boolean shouldUseColumns() {
        boolean should;
        should = !(displayMode == ConstraintMode.TWOSTRING && (entries != null && entries.size() < 2));
        should &= !(displayMode == ConstraintMode.ONESTRING && (items != null && items.size() < 2));

        if (viewMode == ViewMode.Smart) {
            // use two columns only if a long sample text still fits at nearly full size
            secondaryPaint.setTextSize(maxTextHeight);
            int desiredHeight = maxTextHeight;

            int resultingSize = TextFitter.fitFontSize("American Writer (1910-1988)",
                    (viewWidth / 2) - selectedButton.getWidth2() - (padding * 3), maxTextHeight, secondaryPaint);

            should &= resultingSize >= (int) ((double) (desiredHeight) * 0.9);
        } else {
            should &= (viewMode == ViewMode.Two);
        }

        return should;
    }

    @Override
    public int getRowHeight() {
        // TWOSTRING rows hold two text lines, so they use the taller height.
        if (displayMode == ConstraintMode.TWOSTRING) {
            return doubleRowHeight;
        } else {
            return singleRowHeight;
        }
    }

    /**
     * settings is assigned before updateSizes, which reads the font size from it; row heights are
     * ready here, but the layout waits for onSizeChanged.
     */
    public ItemListView(Widget parent, PreferencesScreen settings, GameActions navigator, SelectionListener listener) {
        super(parent);
        displayMode = ConstraintMode.ONESTRING;
        this.settings = settings;
        this.navigator = navigator;
        this.listener = listener;

        primaryPaint = App.platform.createStyle();
        primaryPaint.setVerticalAlign(Align.CENTER);
        primaryPaint.setColor(Colors.black);

        secondaryPaint = App.platform.createStyle();
        secondaryPaint.setVerticalAlign(Align.CENTER);
        secondaryPaint.setColor(Colors.blue);
        itemButton = new TextLabel(this, LanguageIds.itemAction);
        itemButton.setShape(ButtonShape.EDGED);
        itemButton.setBackgroundColor(Colors.yellow);

        selectedButton = new TextLabel(this, LanguageIds.selectedAction);
        selectedButton.setShape(ButtonShape.EDGED);
        selectedButton.setBackgroundColor(Colors.yellow);

        unselectedButton = new TextLabel(this, ExtraCodesQ.unselectedAction);
        unselectedButton.setShape(ButtonShape.EDGED);
        unselectedButton.setBackgroundColor(Colors.yellow);

        moreButton = new TextLabel(this, ExtraCodesQ.moreLabel);

        // This padding serves both as the margin and as the gap before each button.
        padding = App.platform.getScreenMetrics().dpToPxVertical(8);

        viewMode = settings.getNumOfColumns();
        updateSizes();
    }

    public final ArrayList<WordEntry> getItemList() {
        return items;
    }

    public final ArrayList<ListItem> getEntryList() {
        return entries;
    }

    public abstract void onItemSelected(WordEntry item);

    /**
     * Lays out again at the current size, because row height, reserved button width and column
     * choice all depend on the mode.
     */
    public final void setDisplayMode(ConstraintMode displayMode) {
        this.displayMode = displayMode;
        onSizeChanged(viewWidth, viewHeight);
    }

    /**
     * Stores the list reference only; column choice and limits refresh at the next onSizeChanged.
     */
    public final void setItems(final ArrayList<WordEntry> items) {
        this.items = items;
    }

    public final void setEntries(final ArrayList<ListItem> entries) {
        this.entries = entries;
    }

    /**
     * Row heights derive from the font size setting in dp: 20 gives single rows of 40 dp and
     * double rows of 50 dp, converted to pixels. The full text size is half the single row
     * (integer division). No relayout happens here.
     */
    public void updateSizes() {
        int preferredRowHeight = settings.getWordFontSize();

        singleRowHeight = App.platform.getScreenMetrics().dpToPxVertical(preferredRowHeight * 2);
        doubleRowHeight = App.platform.getScreenMetrics().dpToPxVertical((int) ((double) preferredRowHeight * 2.5));

        maxTextHeight = (int) Math.ceil(singleRowHeight / 2);
    }

    /**
     * Takes effect the next time onSizeChanged calls shouldUseColumns.
     */
    public final void setViewMode(final ViewMode mode) {
        this.viewMode = mode;
    }

    /**
     * Resizes selectedButton to the new layout's row height, measuring its label at whatever text
     * size primaryPaint last had; other metrics wait for onSizeChanged.
     */
    public final void setLayoutMode(int mode) {
        layoutMode = mode;
        final String selectedString = App.platform.getString(LanguageIds.selectedAction);

        int selectedWidth = primaryPaint.measureText(selectedString);

        if (mode == 1) {
            selectedButton.setSize(selectedWidth, (singleRowHeight * 3) / 4);
        } else {
            selectedButton.setSize(selectedWidth, (doubleRowHeight * 3) / 4);
        }
    }
}
