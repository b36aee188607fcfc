/*
 * Renders a sortable table inside a grid view: row 0 is a header built from the column labels, and
 * each later row draws one Row from sections. computeLayout measures header and body texts,
 * shortens headers, hides columns while the total is too wide, then lowers the text size until the
 * visible columns fit. It fills columnX, columnWidths, columnTexts and rowHeight, which drawRow
 * and handleTouch read, so a data source and sections must be set and the view sized before rows
 * are drawn or touched. Header taps change the sort column or direction and re-sort the sections;
 * body taps select rows according to choiceMode or call a column attribute's listener.
 */
package table;

import app.grid.GridView;
import app.ads.App;
import app.ads.ScreenMetrics;
import app.crossword.market.GlobalSettings;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.Widget;

import java.util.ArrayList;
import java.util.Arrays;

public class TableView extends GridView {
	private Table dataSource;
	private Row[] sections;
	/**
	 * One flag per section, read only in choice mode 2; it is reallocated whenever sections or the
	 * choice mode change.
	 */
	private boolean[] selected;
	private int columnCount;
	/**
	 * Pixel widths of each column, excluding spacing; hidden columns keep their header-pass width
	 * but are skipped when the visible total is summed.
	 */
	private int[] columnWidths;
	/**
	 * Header labels as drawn, possibly cut at the column's sortIndex or shortened with "...".
	 */
	private String[] columnTexts;
	/**
	 * Minimum column widths (to make sure entire texts fits). <br/>
	 * These exclude the spacing between columns.
	 */
	private int[] minColumnWidths;
	/**
	 * Widest body value per column, measured at textSize; stays null when there are no rows.
	 */
	private String[] longestTexts;
	/**
	 * Left edge of each column; a hidden column gets the same x as the next visible one.
	 */
	private int[] columnX;
	/**
	 * Final text size in pixels, which is also the height of the text band; the full row adds
	 * cellPadding above and below.
	 */
	private int rowHeight;
	/**
	 * Gap/padding size between 2 columns
	 */
	private int columnSpacing;
	/**
	 * Vertical gap between the text and the row border, above and below
	 */
	private int cellPadding;
	/**
	 * Extra horizontal offset of the sort indicator after the header text
	 */
	private int textOffset;
	/**
	 * Width of the arrow head that marks the sorting column
	 */
	private int dividerWidth;
	/**
	 * Text size
	 */
	private int textSize;
	/**
	 * Max text size
	 */
	private int maxTextSize;
	private boolean sortAscending;
	/**
	 * Index into the columns of the sorted column; the header draws the sort indicator here.
	 */
	private int focusedColumn;
	private int selectedIndex = -1; // index in selected[]
	private int focusedIndex = -1; // index in sections, used in single choice mode
	/**
	 * User set the column to not show at all
	 */
	private boolean[] columnHidden;
	/**
	 * Visible column flags when non pertinent columns are out of view
	 */
	private boolean[] columnVisible;
	private int choiceMode = 2; // 1 = single, 2 = multiple, 3 = no selection
	private Paint2 textPaint = App.platform.createStyle();
	private Paint2 linePaint;
	private Paint2 fillPaint;
	private Color selectedColor;
	private Color selectedColorBright;

	public TableView(Widget windowManager) {
		super(windowManager);
		textPaint.setVerticalAlign(Align.CENTER);
		linePaint = App.platform.createStyle();
		linePaint.setStyle(PaintStyle.STROKE);
		fillPaint = App.platform.createStyle();
		fillPaint.setStyle(PaintStyle.FILL);
		selectedColor = App.platform.createColor(255, 180, 255, 180);
		selectedColorBright = App.platform.createColor(255, 0, 255, 0);
		setFocusable(true);
		// Runs after linePaint exists because it sets the stroke width.
		loadDimensions();
	}

	/**
	 * A positive sortIndex also caps the header label to that many characters in computeLayout.
	 */
	public static Column addColumn(ArrayList<Column> columns, int maxWidth, Align align, String label, int sortIndex) {
		Column column = new Column(maxWidth, align);
		columns.add(column);
		if (label != null)
			column.setLabel(label);
		if (sortIndex > 0)
			column.setSortIndex(sortIndex);
		return column;
	}

	private void loadDimensions() {
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// A screen size without a case here leaves these sizes at their previous values.
		switch (metrics.screenSize) {
		case LARGE_PHONE:
		case SMALL_PHONE:
			textSize = metrics.dpToPx(14);
			maxTextSize = metrics.dpToPx(24);
			cellPadding  = metrics.dpToPx(8);
			columnSpacing = metrics.dpToPx(10);
			dividerWidth  = metrics.dpToPx(7);
			break;
		case SMALL_TABLET:
			textSize = metrics.dpToPx(14);
			maxTextSize = metrics.dpToPx(26);
			cellPadding  = metrics.dpToPx(10);
			columnSpacing = metrics.dpToPx(16);
			dividerWidth  = metrics.dpToPx(9);
			break;
		case LARGE_TABLET:
			textSize = metrics.dpToPx(18);
			maxTextSize = metrics.dpToPx(30);
			cellPadding  = metrics.dpToPx(12);
			columnSpacing = metrics.dpToPx(20);
			dividerWidth  = metrics.dpToPx(10);
			break;
		}
		textOffset = metrics.dpToPx(1);
		linePaint.setStrokeWidth(metrics.dpToPx(2));
	}

	private void computeLayout(int width, int height) {
		// Without data, sections or a real size there is nothing to measure, and the previous
		// layout arrays stay in place.
		if (dataSource == null || sections == null || width == 0 || height == 0)
			return;
		columnCount = dataSource.getColumnCount();
		columnTexts  = new String [columnCount];
		columnWidths = new int    [columnCount];
		minColumnWidths = new int [columnCount];
		longestTexts = new String [columnCount];
		String fitTexts[] = new String [columnCount];
		textPaint.setTextSize(textSize);
		Column[] columns = dataSource.getColumns();
		final int sectionCount = sections.length;
		// pick longest texts
		columnVisible = new boolean [columnCount];
		for (int x = 0; x < columnVisible.length; x++)
			columnVisible[x] = columnHidden[x] == false;
		for (int y = 0; y < sectionCount; y++) {
			ArrayList<String> rowValues = sections[y].getValues();
			for (int x = 0; x < columnCount; x++)
				if (columnVisible[x]) {
					String text;
					// Rows shorter than the column count are measured as a single space.
					if (x >= rowValues.size())
						text = " "; // insert spaces
					else
						text = rowValues.get(x);
					int width2 = textPaint.measureText(text);
					if (width2 > columnWidths[x]) {
						columnWidths[x] = width2;
						longestTexts[x] = text;
					}
				}
		}
		// make sure header fits
		int totalWidth = 0;
		// Counts the visible columns, to work out the spacing they need.
		int n = 0;
		for (int x = 0; x < columnCount; x++)
			if (columnVisible[x]) {
				n++;
				Column column = columns[x];
				minColumnWidths[x] = columnWidths[x];
				fitTexts[x] = longestTexts[x];
				String text = column.label != null ? column.label : App.platform.getString(column.key);
				// With label "Points" and sortIndex 3 the header becomes "Poi".
				if (column.sortIndex > 0 && text.length() > column.sortIndex)
					text = text.substring(0, column.sortIndex);
				columnTexts[x] = text;
				int width2 = textPaint.measureText(text);
				if (width2 > columnWidths[x]) {
					columnWidths[x] = width2;
					fitTexts[x] = text;
				}
			}
		for (int x = 0; x < columnCount; x++)
			if (columnVisible[x])
				totalWidth += columnWidths[x];
		// one spacing more than visible columns
		n += 1;
		// spread the columns in the view
		int remainingWidth = width - n * columnSpacing;
		if (totalWidth > remainingWidth) {
			// shorten headers that are wider than their contents
			for (int x = 0; x < columnCount; x++)
				if (columnWidths[x] > minColumnWidths[x]) {
					int maxLen = (longestTexts  [x] != null) ?  longestTexts[x].length() : 0;
					// A header is only shortened when it is at least 3 characters longer than the
					// column's longest value. With a longest value of 4 characters, a 9-character
					// header becomes its first max(3, 4-2)=3 characters plus "...".
					if (columnTexts[x].length() >= maxLen + 3) {
						int len2 = maxLen - 2;
						len2 = Math.max(3, len2);
						columnTexts[x] = columnTexts[x].substring(0, len2) + "...";
						int shortWidth = textPaint.measureText(columnTexts[x]);
						// If even the shortened header is wider than the body, the column widens
						// to fit it; otherwise the body width is kept and the shortened header
						// still draws within it.
						if (shortWidth > minColumnWidths[x]) {
							fitTexts   [x] = columnTexts[x];
							columnWidths[x] = shortWidth;
						} else {
							fitTexts   [x] = longestTexts[x];
							columnWidths[x] = minColumnWidths[x];
						}
					}
				}
			totalWidth = 0;
			for (int x = 0; x < columnCount; x++)
				totalWidth += columnWidths[x];
			// hide columns until the rest fits
			int[] priority = dataSource.getSelectedIndexes();
			SHORTEN:
			while (totalWidth > remainingWidth) {
				if (priority == null) {
					// hide the last visible column, never the first one
					int x = columnVisible.length - 1;
					// The loop stops before column 0, so the first column is never hidden; when
					// only it remains the hiding stops even if the total is still too wide.
					for (; x > 0; x--)
						if (columnVisible[x]) {
							columnVisible[x] = false;
							break;
						}
					if (x <= 0)
						break SHORTEN;
				} else {
					int x = 0;
					for (; x < priority.length; x++) {
						if (columnVisible[priority[x]]) {
							columnVisible[priority[x]] = false;
							break;
						}
					}
					if (x >= priority.length)
						break SHORTEN;
				}
				// Each hidden column frees one spacing for the remaining ones.
				remainingWidth += columnSpacing;
				totalWidth = 0;
				for (int x = 0; x < columnVisible.length; x++)
					if (columnVisible[x])
						totalWidth += columnWidths[x];
			}
		}
		// shrink text size
		rowHeight = (int) Math.floor(textSize * ((double) remainingWidth / (double) totalWidth));
		rowHeight = Math.min(rowHeight, maxTextSize);
		while (true) {
			textPaint.setTextSize(rowHeight);
			for (int x = 0; x < columnCount; x++)
				columnWidths[x] = textPaint.measureText(fitTexts[x]);
			int currentWidth = 0;
			for (int x = 0; x < columnVisible.length; x++)
				if (columnVisible[x])
					currentWidth += columnWidths[x];
			if (currentWidth <= remainingWidth)
				break;
			else {
				rowHeight--;
			}
		}
		columnX = new int [columnCount];
		int x2 = columnSpacing;
		for (int x = 0; x < columnCount; x++) {
			columnX[x] = x2;
			if (columnVisible[x])
				x2 += columnWidths[x] + columnSpacing;
		}
		textPaint.setTextSize(rowHeight);
		Attribute[] attributes = dataSource.getAttributes();
		if (attributes == null)
			return;
		// load icons
		for (int x = 0; x < attributes.length; x++) {
			if (attributes[x] == null)
				continue;
			// Icons are 80% of the full row height, padding included.
			int iconSize = (int) (getRowHeight() * 0.8);
			Bitmap2 icon = App.platform.loadImage(attributes[x].getName(), iconSize, iconSize);
			attributes[x].setImage(icon);
		}
	}

	private void setSelected(int sectionIndex, boolean toggle, boolean select) {
		// In mode 2, selectedIndex follows the most recently selected row; if that row is
		// deselected it falls back to the lowest still-selected index, or -1 when none is
		// selected. In mode 1 toggle and select are ignored and the row simply becomes focused.
		if (choiceMode == 2) {
			if (toggle)
				selected[sectionIndex] = !selected[sectionIndex];
			else
				selected[sectionIndex] = select;
			if (selected[sectionIndex])
				selectedIndex = sectionIndex;
			else if (sectionIndex == selectedIndex) {
				// deselected currently selected
				selectedIndex = -1;
				for (int y = 0; y < selected.length; y++)
					if (selected[y]) {
						selectedIndex = y;
						break;
					}
			}
		} else if (choiceMode == 1)
			focusedIndex = sectionIndex;
	}

	@Override
	protected int getRowCount() {
		// One extra row for the header.
		return 1 + ((sections == null) ? 0 : sections.length);
	}

	@Override
	protected void drawRow(Canvas2 canvas, int rowIndex, int y) {
		ArrayList<String> rowValues;
		int rowCount;
		// The header draws up to the table's column count and always fills its background with the
		// table style.
		if (rowIndex == 0) {
			rowCount = dataSource.getColumnCount();
			rowValues = new ArrayList<String>();
			for (int x = 0; x < columnTexts.length; x++)
				rowValues.add(columnTexts[x]);
			fillPaint.setColor(dataSource.getStyle());
			canvas.drawRect(0, y, viewWidth, cellHeight, fillPaint);
		} else {
			rowValues = sections[rowIndex - 1].getValues();
			rowCount = rowValues.size();
			// draw row background
			if ((choiceMode == 2 && selected[rowIndex - 1])
					|| (choiceMode == 1 && rowIndex - 1 == focusedIndex)) {
				Color color;
				// The row at getSelectedIndex gets the bright colour; other selected rows get the
				// pale one.
				if (choiceMode == 2
						&& rowIndex  - 1 == getSelectedIndex())
					color = selectedColorBright;
				else
					color = selectedColor;
				fillPaint.setColor(color);
				canvas.drawRect(0, y, viewWidth, cellHeight, fillPaint);
			}
		}
		Attribute[] attributes = dataSource.getAttributes();
		// Vertical centre of the text band, since textPaint centres text vertically.
		int textY = y + cellPadding + (rowHeight / 2);
		for (int x = 0; x < columnVisible.length && x < rowCount; x++)
			if (columnVisible[x]) {
				String text = rowValues.get(x);
				if (text == null)
					text = "";
				// An attribute applies to every body row when its index is -1, or only to the row
				// whose index matches; otherwise the cell falls back to text.
				if (rowIndex == 0 || attributes == null || attributes[x] == null
						|| !(attributes[x].index == -1 || attributes[x].index == rowIndex))
					// draw text
					if (rowIndex > 0 && x < dataSource.getColumns().length && dataSource.getColumns()[x].align == Align.RIGHT) {
						// right align
						int width2 = textPaint.measureText(text);
						canvas.drawText(text, columnX[x] + columnWidths[x] - width2, textY, textPaint);
					} else
						canvas.drawText(text, columnX[x], textY, textPaint);
				else {
					// draw image
					Bitmap2 icon = attributes[x].getImage();
					int y2 = y + (getRowHeight() - icon.getHeight()) / 2;
					canvas.drawBitmap(icon, columnX[x] + (columnWidths[x] - icon.getWidth()) / 2, y2);
				}
				if (rowIndex == 0 && focusedColumn == x) {
					// draw sort indicator stem
					int width2 = textPaint.measureText(text);
					// The stem sits just after the header text, half a dividerWidth plus
					// textOffset to the right, and spans the text band.
					int indicatorX = columnX[x] + width2 + (dividerWidth / 2) + textOffset;
					canvas.drawLine(indicatorX, textY - (rowHeight / 2),
							indicatorX, textY + (rowHeight / 2), linePaint);
					// arrow head at the bottom when ascending, else at the top
					if (sortAscending) {
						canvas.drawLine(indicatorX - (dividerWidth / 2), textY + (rowHeight / 2) - dividerWidth / 2,
								indicatorX, textY + (rowHeight / 2), linePaint);
						canvas.drawLine(indicatorX + (dividerWidth / 2), textY + (rowHeight / 2) - dividerWidth / 2,
								indicatorX, textY + (rowHeight / 2), linePaint);
					} else {
						canvas.drawLine(indicatorX - (dividerWidth / 2), textY - (rowHeight / 2) + dividerWidth / 2,
								indicatorX, textY - (rowHeight / 2), linePaint);
						canvas.drawLine(indicatorX + (dividerWidth / 2), textY - (rowHeight / 2) + dividerWidth / 2,
								indicatorX, textY - (rowHeight / 2), linePaint);
					}
				}
			}
	}

	@Override
	public void handleTouch(int rowIndex, int x, int y) {
		// A column is only resolved for header taps, in choice mode 3, or when the table has
		// attributes.
		if (rowIndex == 0 || choiceMode == 3 || dataSource.getAttributes() != null) {
			int columnIndex = -1;
			int rowInnerY = y / getRowHeight();
			// find x column
			for (int x2 = 1; x2 < columnX.length; x2++)
				if (columnX[x2] > x) {
					columnIndex = x2 - 1;
					break;
				}
			if (columnIndex == -1)
				columnIndex = columnCount - 1;
			if (rowIndex == 0) {
				// toggle sort direction or sort by another column
				columnIndex = Math.min(rowInnerY * columnCount + columnIndex, dataSource.getColumnCount() - 1);
				// Selections are cleared because they are positions in sections, which the sort
				// reorders.
				clearSelection();
				if (focusedColumn == columnIndex)
					sortAscending = !sortAscending;
				else {
					sortAscending = true;
					focusedColumn = columnIndex;
				}
				sortSections();
				return;
			}
			// check attribute
			Attribute[] attributes = dataSource.getAttributes();
			if (attributes != null && attributes[columnIndex] != null && (attributes[columnIndex].index == -1 || attributes[columnIndex].index == rowIndex)) {
				// The listener receives the row's sort value for the tapped column, not its
				// display text.
				ArrayList<Object> rowData = sections[rowIndex - 1].getSortValues();
				Object data = rowData.get(columnIndex);
				attributes[columnIndex].listener.update(sections[rowIndex - 1], rowIndex - 1, columnIndex, data);
			}
		}
		// Header taps have already returned; body taps toggle the row in modes 1 and 2.
		if (choiceMode != 3)
			setSelected(rowIndex - 1, true, false);
	}

	@Override
	public int getRowHeight() {
		return rowHeight + 2 * cellPadding;
	}

	public void clearSelection() {
		if (choiceMode == 2) {
			for (int x = 0; x < selected.length; x++)
				selected[x] = false;
			selectedIndex = -1;
		} else
			focusedIndex = -1;
	}

	public Column getColumn(int key) {
		int x = dataSource.findColumn(key);
		return (x != -1) ? dataSource.getColumns()[x] : null;
	}

	public Table getDataSource() {
		return dataSource;
	}

	public Row[] getSections() {
		return sections;
	}

	public int getSelectedIndex() {
		// In single-choice mode the focused row stands in for the selection.
		return choiceMode == 2 ? selectedIndex : focusedIndex;
	}

	public final int getFocusedColumn() {
		return focusedColumn;
	}

	@Override
	public void onSizeChanged(int width, int height) {
		if (GlobalSettings.isDebug)
			loadDimensions();
		// Layout runs before the superclass handles the new size, so getRowHeight already reports
		// the new height.
		computeLayout(width, height);
		super.onSizeChanged(width, height);
	}

	public boolean hasOtherSelected() {
		// True when some row other than the current selectedIndex is selected; always false
		// outside mode 2.
		if (choiceMode == 2 && selectedIndex != -1)
			for (int x = 0; x < selected.length; x++)
				if (selected[x] && x != selectedIndex)
					return true;
		return false;
	}

	public boolean isSelected(int index) {
		return choiceMode == 2 ? selected[index]
				: choiceMode == 1 && index == focusedIndex;
	}

	public final boolean isSortAscending() {
		return sortAscending;
	}

	public void select(int sectionIndex) {
		setSelected(sectionIndex, false, true);
	}

	public final void setColumnVisible(int key, boolean visible) {
		int x = dataSource.findColumn(key);
		// An unknown key changes no flag, but the layout is still recomputed.
		if (x != -1)
			columnHidden[x] = !visible;
		computeLayout(viewWidth, viewHeight);
	}
	
	public final void setColumnsVisible(int[] keys, boolean visible) {
		for (int y = 0; y < keys.length; y++) {
			int x = dataSource.findColumn(keys[y]);
			if (x != -1)
				columnHidden[x] = !visible;
		}
		computeLayout(viewWidth, viewHeight);
	}


	public void setDataSource(Table table) {
		dataSource = table;
		// Every column starts visible again; until sections exist the layout call returns early.
		columnHidden  = new boolean[table.getColumnCount()];
		computeLayout(viewWidth, viewHeight);
	}

	public final void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
		// Mode 3 leaves the previous selection array untouched.
		if (choiceMode != 3) {
			if (sections != null)
				selected = new boolean [sections.length];
			else
				selected = null;
		}
	}

	public void setSections(Row[] sections) {
		this.sections = sections;
		computeLayout(viewWidth, viewHeight);
		refreshRows();
		// The layout and refresh run before the new selection array is made, and both mode 1 and
		// mode 2 selections end up cleared here.
		if (choiceMode != 3)
			selected = new boolean [sections == null ? 0 : sections.length];
		selectedIndex = -1;
	}

	public final void setFocusedColumn(int key, boolean sortAscending) {
		int x = dataSource.findColumn(key);
		// A key not found among the columns is stored as a raw column index.
		if (x == -1)
			focusedColumn = key;
		else
			focusedColumn = x;
		this.sortAscending = sortAscending;
	}

	public void sortSections() {
		// Uses the rows' natural ordering via Comparable; selection is not cleared here, so
		// callers that keep selections must clear them first, as handleTouch does.
		Arrays.sort(sections);
	}

	public void deselect(int sectionIndex) {
		setSelected(sectionIndex, false, false);
	}
}
