/*
 * Shows a bordered list of options, one row per item, each with a selector image and a text label.
 * setSize does all of the layout work: it computes the row height, dialog size, position, font
 * size and colors, so every setter must be called before it. The position is taken from a
 * CanvasProvider, or from an anchor widget, or else centered on the screen. draw paints the rows
 * from these values. onTouchEvent turns the y of a tap into a row index and passes it to the
 * SelectionListener. Each label comes from itemLabels, or else from the string resource whose id
 * is stored in itemValues.
 */
package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.dialog.BaseView;
import app.render.Point2;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

/**
 * Dialog that shows a vertical list of selectable options.
 */
public class OptionDialog extends BaseView {

	/**
	 * Either this or itemValues may be null; getItemLabel prefers a non-null label and otherwise
	 * falls back to the string resource id.
	 */
	private String[] itemLabels;
	private int[] itemValues;
	private int selectedIndex;
	/**
	 * Fixed when the dialog is built; the lazily created label and value arrays are sized to it.
	 */
	private int itemCount;
	private Paint2 backgroundPaint, textPaint, borderPaint;
	private Bitmap2 selectedImage, unselectedImage;
	private boolean hasMinWidth;
	private SelectionListener selectionListener;
	/**
	 * rowHeight is recomputed at the end of setSize and is the value both draw and touch
	 * hit-testing use.
	 */
	private int rowHeight, contentMargin, selectorSize;
	private int borderWidth;
	private int innerWidth, innerHeight;
	private int textPadding;
	private int dividerThickness;
	private int itemSpacing;
	private int dialogX, dialogY, dialogWidth, dialogHeight;
	private boolean invertColors = false;
	private boolean compactLayout;
	private CanvasProvider anchorLayout;
	private Widget anchorWidget;
	private int minWidth;
	/**
	 * 1 places the dialog so the selected row lines up with the anchor widget; any other value
	 * drops it just below the anchor.
	 */
	private int layoutMode = 1;

	public OptionDialog(Widget parent, String[] itemLabels, SelectionListener listener) {
		super(parent);
		this.itemLabels = itemLabels;
		this.itemCount = itemLabels.length;
		this.selectionListener = listener;
		initPaints();
	}

	public OptionDialog(Widget parent, int[] itemValues, SelectionListener listener) {
		super(parent);
		this.itemValues = itemValues;
		this.itemCount = itemValues.length;
		this.selectionListener = listener;
		initPaints();
	}

	public OptionDialog(Widget parent, int itemCount, SelectionListener listener) {
		super(parent);
		this.itemCount = itemCount;
		this.selectionListener = listener;
		initPaints();
	}

	public void setCompact(boolean compact) {
		this.compactLayout = compact;
	}

	protected void initPaints() {
		borderPaint = App.platform.createStyle();
		borderPaint.setStyle(PaintStyle.STROKE);
		borderPaint.setColor(Colors.blue);

		backgroundPaint = App.platform.createStyle();
		backgroundPaint.setStyle(PaintStyle.FILL);
		backgroundPaint.setColor(Colors.darkGray);

		ScreenMetrics metrics = App.platform.getScreenMetrics();
		dividerThickness = metrics.dpToPxVertical(1);

		textPaint = App.platform.createStyle();
		textPaint.setStyle(PaintStyle.FILL);
		textPaint.setAlign(Align.LEFT);
		textPaint.setVerticalAlign(Align.CENTER);
		textPaint.setFontStyle(FontStyle.NORMAL);
	}

	public void setInvertColors(boolean invertColors) {
		this.invertColors = invertColors;
	}

	/**
	 * Rows are stacked from the top inner edge; the border is drawn last so that it covers the row
	 * edges.
	 */
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		int x = dialogX;
		int y = dialogY + borderWidth / 2;
		int availableWidth = innerWidth - contentMargin * 2;
		int totalHeight = rowHeight;
		// The same offset is used for x and y, so the selector sits vertically centered in its row
		// and inset by the same amount from the left.
		int yOffset = (totalHeight - selectorSize) / 2;
		for (int i = 0; i < itemCount; i++) {
			// Every row except the first gets a thin divider line across its top.
			if (i != 0) {
				canvas.fillRect(dialogX + contentMargin, y, availableWidth, dividerThickness, backgroundPaint);
			}
			Bitmap2 image = i == selectedIndex ? selectedImage : unselectedImage;
			canvas.drawBitmap(image, x + yOffset, y + yOffset);
			// The label starts one row height to the right, just past the square holding the
			// selector.
			canvas.drawText(getItemLabel(i), x + totalHeight, y + rowHeight / 2, textPaint);
			y += rowHeight;
		}
		borderPaint.setStrokeWidth(borderWidth);
		canvas.drawRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, borderWidth / 2, borderWidth / 2,
				borderPaint);
	}

	/**
	 * Left empty on purpose: the position is set only by setSize, so outside calls do not move the
	 * dialog.
	 */
	@Override
	public void setPosition(int x, int y) {

	}

	@Override
	public void setSize(int width, int height) {
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// Compact mode uses a 2 dp border and no text padding, compared with 10 dp and 6 dp
		// otherwise.
		borderWidth = metrics.dpToPx(compactLayout ? 2 : 10);
		textPadding = metrics.dpToPx(compactLayout ? 0 : 6);
		itemSpacing = metrics.dpToPx(metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 8 : 4);
		int maxDialogWidth = (int) (width * (metrics.isPhone() ? 0.9 : 0.75));
		int maxDialogHeight = (int) (height * 0.95);
		int maxContentWidth = metrics.dpToPx(500);
		// Preferred height is 45 dp per item (65 on large tablets); with 4 items that is 180 dp
		// before it is capped at 95% of the screen.
		int contentHeight = itemCount * (metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 65 : 45);
		contentHeight = metrics.dpToPxVertical(contentHeight);
		// Layout from a CanvasProvider: it supplies the size and a reference point, and
		// getDefaultPadding picks which dialog corner sits on that point (2 top-left, 1 top-right,
		// 4 bottom-left, 3 bottom-right). Any other value leaves the earlier position in place.
		if (anchorLayout != null) {
			Point2 size = anchorLayout.createImage(width, height);
			Point2 painter = anchorLayout.getPainter();
			int padding = anchorLayout.getDefaultPadding();
			dialogWidth = size.x;
			dialogHeight = size.y;
			if (padding == 2) {
				dialogX = painter.x;
				dialogY = painter.y;
			} else if (padding == 1) {
				dialogX = painter.x - dialogWidth;
				dialogY = painter.y;
			} else if (padding == 4) {
				dialogX = painter.x;
				dialogY = painter.y - dialogHeight;
			} else if (padding == 3) {
				dialogX = painter.x - dialogWidth;
				dialogY = painter.y - dialogHeight;
			}
			// Here the dialog stretches from its top down to the 95% limit. For example, an inner
			// height of 500 with 4 items and spacing 4 gives rows of (500 - 20) / 4 + 4 = 124.
			innerHeight = maxDialogHeight - dialogY - borderWidth;
			rowHeight = (innerHeight - (itemCount + 1) * itemSpacing) / itemCount + itemSpacing;
			innerHeight = rowHeight * itemCount + itemSpacing;
			innerWidth = dialogWidth - borderWidth - textPadding * 2;
			dialogHeight = innerHeight + borderWidth;
			super.setSize(dialogWidth, dialogHeight);
		} else {
			// Without a provider, the height is the smaller of the preferred height and the screen
			// limit.
			dialogHeight = Math.min(maxDialogHeight, contentHeight);
			innerHeight = dialogHeight - borderWidth;
			// The integer division drops a remainder. Rebuilding innerHeight from the rounded row
			// height keeps the rows and border flush. For example, an inner height of 290 with 4
			// items and spacing 4 gives rows of 67, so innerHeight becomes 288 and the dialog 298.
			rowHeight = (innerHeight - (itemCount + 1) * itemSpacing) / itemCount;
			innerHeight = (rowHeight + itemSpacing) * itemCount + itemSpacing;
			dialogHeight = innerHeight + borderWidth;
			// With a minimum width, the dialog grows to fit the widest label (measured at
			// row-height text plus 25 dp) but never past the screen limit.
			if (hasMinWidth) {
				dialogWidth = Math.min(minWidth, maxDialogWidth);
				dialogWidth = Math.min(dialogWidth, maxDialogWidth);
				textPaint.setTextSize(rowHeight);
				int border = metrics.dpToPx(25);
				for (int k = 0; k < itemCount; k++) {
					String label = getItemLabel(k);
					dialogWidth = Math.max(dialogWidth, (int) (textPaint.measureText(label) + border));
				}
				dialogWidth = Math.min(dialogWidth, maxDialogWidth);
			} else {
				// Otherwise the width is the screen limit, capped at 500 dp.
				dialogWidth = Math.min(maxDialogWidth, maxContentWidth);
			}
			innerWidth = dialogWidth - borderWidth - textPadding * 2;
			super.setSize(dialogWidth, dialogHeight);
			if (anchorWidget == null) {
				dialogX = (width - dialogWidth) / 2;
				dialogY = (height - dialogHeight) / 2;
			} else {
				// The top moves up by selectedIndex rows so the selected row lands at the anchor's
				// y. For example, anchor y 300, index 2 and rows of 71 give 158. The result is
				// then clamped to the top, bottom and right screen edges.
				if (layoutMode == 1) {
					dialogX = anchorWidget.getX();
					int preventOverflow = anchorWidget.getY() - (selectedIndex <= 0 ? 0 : (selectedIndex * rowHeight));
					dialogY = preventOverflow;
					if (preventOverflow < 0) { // dialog would overflow top
						dialogY = 0;
					} else if (dialogY + dialogHeight + borderWidth / 2 > height) { // dialog would overflow bottom
						dialogY = height - dialogHeight - borderWidth / 2;
					}
					// prevent overflowing to right of the screen
					if (dialogX + dialogWidth + borderWidth / 2 + textPadding > width) {
						dialogX = width - dialogWidth - borderWidth / 2 - textPadding;
					}
				} else {
					// Place the dialog below the anchor widget, aligned to its left edge,
					// or to its right edge if it would overflow the screen.
					if (anchorWidget.getX() + dialogWidth <= width) {
						dialogX = anchorWidget.getX();
					} else {
						dialogX = anchorWidget.getX() - dialogWidth + anchorWidget.getWidth2();
					}
					// Below the anchor with a 4 pixel gap; the dialog is right-aligned to the
					// anchor when left alignment would run past the screen.
					dialogY = anchorWidget.getY() + anchorWidget.getHeight() + 4;
				}
				System.out.println("Setting dialogY to: " + dialogY);
			}
		}
		// The widget bounds are inset by half the border and the text padding; posY is what
		// onTouchEvent measures rows from.
		super.setPosition(dialogX + borderWidth / 2 + textPadding, dialogY + borderWidth / 2);
		contentMargin = dialogWidth / 20;
		// Final row height used for drawing and touch: 288 / 4 gives 72 in the example above.
		rowHeight = innerHeight / itemCount;
		selectorSize = (int) ((rowHeight) * 0.80);
		// Selector bitmaps are reloaded only when their size changes.
		if (selectedImage == null || selectedImage.getHeight() != selectorSize) {
			selectedImage = App.platform.loadImage("base/selector_yes.png", selectorSize, selectorSize);
			unselectedImage = App.platform.loadImage("base/selector_no.png", selectorSize, selectorSize);
		}
		int maxTextWidth = innerWidth - rowHeight - borderWidth;
		int fontSize = (int) (rowHeight * 0.75);
		// The font starts at 75% of the row height, and each label is fitted starting from the
		// size the previous label produced, so the final size comes from fitting every label in
		// turn.
		for (int k = 0; k < itemCount; k++) {
			String label = getItemLabel(k);
			fontSize = TextFitter.fitFontSize(label, maxTextWidth, fontSize, textPaint);
		}
		textPaint.setTextSize(fontSize);
		// Inverted mode uses a white background with black text and border; otherwise a color made
		// with createColor(200, 0, 0, 0) is used with white text and border.
		if (invertColors) {
			setFillColor(Colors.white);
			textPaint.setColor(Colors.black);
			borderPaint.setColor(Colors.black);
		} else {
			setFillColor(App.platform.createColor(200, 0, 0, 0));
			textPaint.setColor(Colors.white);
			borderPaint.setColor(Colors.white);
		}
	}

	/**
	 * Needs itemValues, set either through the constructor or setItemValue.
	 */
	public int getItemValue(int index) {
		return itemValues[index];
	}

	/**
	 * Uses the label when there is one, otherwise looks up the string resource whose id is in
	 * itemValues at the same index.
	 */
	public String getItemLabel(int index) {
		return itemLabels == null || itemLabels[index] == null ? App.platform.getString(itemValues[index])
				: itemLabels[index];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	public void setAnchorLayout(CanvasProvider anchorLayout) {
		this.anchorLayout = anchorLayout;
	}

	/**
	 * Creates the array at itemCount length on first use; an index outside 0 to itemCount - 1
	 * throws.
	 */
	public void setItemValue(int index, int value) {
		if (itemValues == null) {
			itemValues = new int[itemCount];
		}
		itemValues[index] = value;
	}

	public void setItemLabel(int index, String label) {
		if (itemLabels == null) {
			itemLabels = new String[itemCount];
		}
		itemLabels[index] = label;
	}

	/**
	 * Only taps count. The previous pointer y picks the row; for example, posY 100, rows of 72 and
	 * y 250 give index 2. Indexes outside the list are ignored.
	 */
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (event.isTap() && containsPointer(event)) {
			int index = (event.getPrevY() - posY) / rowHeight;
			if (index >= 0 && index < itemCount) {
				selectionListener.onItemSelected(index);
			}
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setMinWidth(int minWidth) {
		this.hasMinWidth = true;
		this.minWidth = minWidth;
	}

	public void setAnchorWidget(Widget anchorWidget) {
		this.anchorWidget = anchorWidget;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}
}
