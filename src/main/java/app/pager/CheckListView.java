/*
 * Draws a horizontal row of enabled entries, each an icon with a one- or two-line centered label,
 * and runs the matching handler when a tap lands on an entry. setSize computes all geometry, loads
 * icons, picks one shared font size and splits long labels, so it must run before draw. draw and
 * onTouchEvent both step through the enabled entries with the same x advance of itemGap +
 * itemWidth, so the two must stay in step with each other. A change made through setEnabled only
 * reaches the layout at the next setSize.
 */
package app.pager;

import app.ads.App;
import app.ads.Colors;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.ClickListener;
import app.ui2.Widget;

/**
 * displays a list of icons with texts. Layout horizontally, one or two lines.
 */
public class CheckListView extends Widget {


	private Bitmap2[] icons;
	private String[] labels;
	private int[] ids;
	private ClickListener[] handlers;
	
	private boolean[] enabledFlags;

	/** text with first row */
	private String[] primaryLabels;

	/** optional text with 2. row */
	private String[] secondaryLabels;
	
	/** width of one item image */
	private int itemWidth;
	
	/** with of a colored background */
	private int itemSlotWidth;
	
	/** gap between two items */
	private int itemGap;
	
	/** offset from Y.top to the top of an image */
	private int topPadding;
	/** height between two text lines in pixels*/
	private int lineGap;
	
	/** Y for text */
	private int textBaseline;
	
	protected Paint2 backgroundPaint;
	
	protected Paint2 textPaint;

	/**
	 * the id of the selected item
	 */
	private int selectedIndex = -1;
	private double topFraction;
	private double bottomFraction;

	/**
	 * Every per-entry array is sized from ids, so labels and handlers must have at least
	 * ids.length elements. Every entry starts enabled.
	 */
	public CheckListView(Widget parent, int[] ids, String[] labels, ClickListener[] handlers) {
		super(parent);
		
		this.ids = ids;
		this.labels = labels;
		this.handlers = handlers;
		icons = new Bitmap2[ids.length];
		primaryLabels = new String[ids.length];
		secondaryLabels = new String[ids.length];
		enabledFlags = new boolean[ids.length];
		for (int i = 0; i < enabledFlags.length; i++) {
			enabledFlags[i] = true;
		}
		topFraction = 0.15;
		// With topFraction 0.15 this gives 0.80, which leaves a 5% middle band between the text
		// band and the icon band.
		bottomFraction = 1 - topFraction - 0.05;
		initPaints();

	}

	 
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		if (enabledFlags == null) {
			return;
		}
		// draw selection
		int x = posX + itemGap;
		int y = posY + topPadding;
		// This negative offset centers the wider selection slot on the icon. For example,
		// itemWidth 80 and itemSlotWidth 87 give an offset of -3.
		int selectOffset = -(itemSlotWidth - itemWidth) / 2;
		canvas.setFill(backgroundPaint);
		for (int i = 0; i < icons.length; i++) {
			if (enabledFlags[i]) {
				// The highlight compares against the entry's id, not its array position.
				if (selectedIndex == ids[i]) {
					canvas.fillRect(x + selectOffset, y, itemSlotWidth, height);
				}
				canvas.drawBitmap(icons[i], x, y);
				if (secondaryLabels[i] == null) {
					canvas.drawText(primaryLabels[i], x + itemWidth / 2, posY + textBaseline, textPaint );
				} else {
					// Two label lines straddle the baseline, each half a lineGap away from it.
					canvas.drawText(primaryLabels[i], x + itemWidth / 2, posY + textBaseline - lineGap / 2, textPaint );
					canvas.drawText(secondaryLabels[i], x + itemWidth / 2, posY + textBaseline + lineGap / 2, textPaint );

				}
				
				// Only enabled entries advance x, which matches the count used in setSize.
				x += itemGap + itemWidth;
			}
			
			
		}
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (width == 0 || height == 0) {
			return;
		}
		// For example, height 100 gives heightTop 15, heightBottom 80 and heightMiddle 5.
		int heightTop = (int)(height * topFraction);
		int heightBottom = (int)(height * bottomFraction);
		int heightMiddle = height - heightBottom - heightTop;

		int numEnabled = countEnabled();
		if (numEnabled > 0) {
			// The icon size is the smaller of an equal share of the width and the bottom band. For
			// width 300 with 3 enabled entries, this is min(100, 80) = 80.
			itemWidth = Math.min(width / numEnabled, heightBottom);
			for (int i = 0; i < icons.length;i++) {
				// Icons are reloaded for every entry, disabled ones included, but only when their
				// size differs.
				if (icons[i] == null || icons[i].getWidth() != itemWidth) {
					icons[i] = App.platform.loadImage(labels[i], itemWidth, itemWidth);
				}
			}
			// Leftover width is split into numEnabled + 1 equal gaps, for example (300 - 240) / 4
			// = 15.
			itemGap = (width - numEnabled * itemWidth) / (numEnabled + 1);


			textPaint.setTextSize(heightTop);
			lineGap = heightTop;
			int fitWidth = itemWidth + itemGap;
			for (int i = 0; i < primaryLabels.length; i++) {
				// Labels are read again by id on every resize, which discards any earlier split.
				primaryLabels[i] = App.platform.getString((int) ids[i]);
				secondaryLabels[i] = null;
				int ts = TextFitter.fitFontSize(primaryLabels[i], fitWidth, lineGap, textPaint);
				// If the one-line fit falls below half the text band, the label is split at a
				// space. When splitAtSpace returns null, the label stays on one line at the small
				// size.
				if (ts < heightTop / 2) {
					// split the text to two lines
					String[] split = TextFitter.splitAtSpace(primaryLabels[i]);
					if(split != null ) {
						primaryLabels[i] = split[0];
						secondaryLabels[i] = split[1];
						ts = Math.min(
						TextFitter.fitFontSize(primaryLabels[i], fitWidth, lineGap, textPaint),
						TextFitter.fitFontSize(secondaryLabels[i], fitWidth, lineGap, textPaint));
					}
				}
				// The font size and line gap only ever shrink, so every label ends up drawn at the
				// smallest size needed by any of them.
				if (ts < lineGap) {
					lineGap = ts;
					textPaint.setTextSize(ts);
				}
			}
			// This centers the icon in the bottom band. With the numbers above it gives (80 - 80)
			// / 2 = 0.
			topPadding = (heightBottom - itemWidth) / 2;
			// The example gives min(93, 7 + 0 + 80 + 5) = 92.
			textBaseline = Math.min(height - heightTop / 2,
					heightTop / 2 + topPadding + itemWidth + heightMiddle);

			// The slot is wider than the icon by the smaller of a quarter icon and half a gap, for
			// example 80 + min(20, 7) = 87.
			itemSlotWidth = itemWidth + Math.min(itemWidth / 4, itemGap / 2);
		}


	}

	public int countEnabled() {
		int numEnabled = 0;
		for (int i = 0; i < enabledFlags.length; i++) {
			if (enabledFlags[i]) {
				numEnabled++;
			}
		}
		return numEnabled;
	}

	/**
	 * specify which entry is marked as selected
	 * @param id
	 */
	public void setSelectedIndex(int id) {
		// The value is matched against the ids entries in draw. The initial -1 matches no entry
		// unless some id is -1.
		this.selectedIndex = id;
	}
	protected void initPaints() {
		backgroundPaint = App.platform.createStyle();
		backgroundPaint.setColor(Colors.lightBlue);
		backgroundPaint.setStyle(PaintStyle.FILL);
		textPaint = App.platform.createStyle();
		textPaint.setAlign(Align.CENTER);
		setFillColor(Colors.white);
	}

	/**
	 * draw skips the entry at once, but item widths and gaps keep their old values until the next
	 * setSize.
	 */
	public void setEnabled(int pos, boolean enabled) {
		enabledFlags[pos] = enabled;
	}
	
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (containsPointer(event)) {
			// The hit zone reaches past each icon by the smaller of half an icon and half a gap.
			int gap = Math.min(itemWidth / 2, itemGap / 2);
			int x = event.getCurrentX();
			int itemPos = posX + itemGap;
			for (int i = 0; i < enabledFlags.length; i++) {
				if (enabledFlags[i]) {
					if (x >= itemPos - gap 
							&& x <= itemPos + itemWidth + gap ) {
						// item could be consumed
						event.setConsumed(true);
						// The first enabled entry whose zone holds x wins, and its handler
						// receives null.
						handlers[i].onClick(null);
						return;
					}
					itemPos += itemGap + itemWidth;
				}

			}

		}
	}


}
