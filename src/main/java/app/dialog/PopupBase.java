/*
 * A framed popup with rounded corners that stacks an optional leading label, a title text, an
 * optional header widget, an optional footer of item buttons and an optional checkbox row. The
 * constructor only creates these widgets. relayout adds them to contentLayout in that fixed order,
 * and it runs on the first setSize or when GameCatalog.proVersion has changed since the last run.
 * setSize then works out the padding, the close-icon size, the direction of the item row and its
 * height. setPosition shrinks the popup to its content and centers it vertically. Clicking an item
 * dismisses the popup and reports the item's index to the ItemListener; taps on the close icon, or
 * outside the popup, can dismiss it as well.
 */
package app.dialog;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.game.view.ScreenHolder;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.CheckBoxWidget;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.RichTextView;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;

public class PopupBase extends BaseView implements ClickListener {
	/**
	 * Holds the separators and the item row; it stays null when itemCount is 0.
	 */
	LayoutPanel footerLayout;

	/**
	 * In setSize, MODE_SINGLE forces the items into a vertical stack and MODE_MULTI forces a
	 * horizontal row; any other mode picks the direction from the item count and the popup's
	 * proportions.
	 */
	public static int MODE_SINGLE = 1;
	public static int MODE_MULTI = 2;
	protected LayoutPanel contentLayout;
	private Bitmap2 closeIcon;
	private boolean closeable;
	private Paint2 strokePaint;
	private Paint2 fillPaint6;
	protected ButtonRow itemsRow;
	private TextWidget leadingLabel;
	private CheckBoxWidget progressView;
	private int itemCount;
	private ItemListener itemListener;
	private RichTextView titleView;
	private TextLabel[] items;
	private boolean laidOut = false;
	/**
	 * Holds the proVersion value seen by the last relayout, so that setSize can rebuild the layout
	 * when that value changes.
	 */
	private boolean wasDebug;
	/**
	 * Text resource of the checkbox row; -1 means the popup has no such row.
	 */
	private int footerIndex = -1;
	private Align alignment = Align.DYNAMIC;
	private Cancellable secondaryTarget;
	private int padding;
	private int closeSize;
	private TintedPanel leftSeparator;
	private TintedPanel centerSeparator;
	private TintedPanel rightSeparator;
	private int hintResId;
	private int mode;
	private boolean outsideDismiss;
	private Widget header;
	private boolean notifyOnDismiss;
	
	public static interface ItemListener {
		public void onItemSelected(int index);
	}

	/**
	 * Shows or hides one item, then resizes the footer to (text height + 8) for each visible item;
	 * for example, two visible items with a text height of 30 give 76. Its child index follows
	 * relayout's order: the leading label if present, the title, the header if present, then the
	 * footer. With both a leading label and a header, the index is 3.
	 */
	public void setItemChecked(int index, boolean checked) {
	    if (index >= items.length) return;
	    // Returns early when the visibility already matches, which avoids a needless resize.
	    if (items[index].isVisible() == checked) return;
	    items[index].setVisible2(checked);
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		int yCheck = 0;
		for (TextLabel label : items) {
			if (!label.isVisible()) {
				continue;
			}
			yCheck += metrics.getTextHeight() + 8;
		}
		// The layout must be built first, because the child index only refers to the footer once
		// relayout has added the children.
		if (!laidOut) {
	  		relayout();
	  	}
		int childIx = (leadingLabel == null ? 1 : 2) + (header == null ? 0 : 1);
		contentLayout.updateChild(childIx, yCheck, 2);
    		ScreenHolder.screens.refreshIfOwned(this);
	}

	public void setOutsideDismiss(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
    }
	
	public void setHeader(Widget header) {
        this.header = header;
    }
	
	public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

	public void setNotifyOnDismiss(boolean notifyOnDismiss) {
		this.notifyOnDismiss = notifyOnDismiss;
	}

	public void setItemListener(ItemListener listener) {
		this.itemListener = listener;
	}

	/**
	 * The left separator shows only in the pro version, when items exist and either a hint or
	 * title text is present.
	 */
	public void setHintResId(int resId) {
		this.hintResId = resId;
		if (leftSeparator != null) {
			leftSeparator.setVisible2(GameCatalog.proVersion && itemCount > 0 && (resId != 0 || titleView.getText().length() > 0));
		}
	}

	public void setMessage(String msg) {
		// Clearing the hint stops setSize from overwriting this message with the hint string.
		this.hintResId = 0;
		titleView.setText(msg);
		if (leftSeparator != null) {
			leftSeparator.setVisible2(GameCatalog.proVersion && itemCount > 0 && (hintResId != 0 || titleView.getText().length() > 0));
		}
	}

	public void setAlignment(Align alignment) {
		this.alignment = alignment;
	}
	
	/**
	 * A resource id of 0 hides the label. The label only exists when the popup was built with
	 * hasMessage.
	 */
	public void setLeadingIcon(int res) {
		leadingLabel.setVisible2(res != 0);
		if (res != 0) {
			leadingLabel.setTextId(res);
		}
	}

	public void setLeadingText(String txt) {
		leadingLabel.setVisible2(txt != null);
		if (txt != null) {
			leadingLabel.setText(txt);
		}
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		int d = 3 * padding;
		// The fill and the outline share the same rounded rectangle; the corner radius is three
		// times the padding.
		canvas.drawRoundRect((int)posX, (int)posY, (int)width, (int)height, d , d, fillPaint6);
		canvas.drawRoundRect((int)posX, (int)posY, (int)width, (int)height, d , d, strokePaint);
		if (alignment == Align.DYNAMIC) {
  			titleView.setHorizontalAlign(titleView.getLineCount() == 1 ? Align.CENTER : Align.LEFT);
		} else {
			titleView.setHorizontalAlign(alignment);
  		}
		contentLayout.draw(canvas);
		if (closeable) {
			// The close icon is centered on the top-right corner, matching the hit area in
			// isInsideClose.
			canvas.drawBitmap(closeIcon, (int)(posX + width) - closeSize / 2, (int)posY - closeSize / 2);
		}
	}
	
	@Override
	public void onClick(ClickableWidget view) {
		// Dismisses the popup before notifying, then finds the clicked item by identity. Without
		// items, the listener receives -1.
		ScreenHolder.screens.popdownPopup(this);
		if (itemListener != null) {
		   if (itemCount > 0) {
		       for (int i = 0; i < itemCount; i++) {
			     if (items[i] == view) {
                     itemListener.onItemSelected(i);
			     }
		       }
		   } else {
			   itemListener.onItemSelected(-1);
		   }
		}
	}
	
    /**
     * Child widgets are only created here; none is added to contentLayout until relayout. The
     * separators are weighted 1, 1 and 3 around the item row, which has a weight of 100. The
     * center and right separators start hidden.
     */
    public PopupBase(app.ui2.Widget parent, int itemCount, boolean closeable, boolean hasMessage, ItemListener itemListener) {
    	super(parent);
		this.itemListener = itemListener;
    	this.itemCount = itemCount;
    	this.closeable = closeable;

    	strokePaint = App.platform.createStyle();
		strokePaint.setColor(Colors.black);
		strokePaint.setStyle(PaintStyle.STROKE);

		fillPaint6 = App.platform.createStyle();
    	fillPaint6.setColor(Colors.white);
    	fillPaint6.setStyle(PaintStyle.FILL);
    	
		titleView = new RichTextView(this);
		titleView.resetPreferredWidth();
		titleView.setAutoSize(true);
		titleView.setTextColor(Colors.darkBlue);
		titleView.setFillColor(null);
		
		contentLayout = new LayoutPanel(this, true);
		contentLayout.setFillColor(null);
		if (hasMessage) {
			leadingLabel = new TextWidget(contentLayout);
			leadingLabel.setAlignment(Align.CENTER);
			leadingLabel.setShrinkToFit(true);
		}
		if (itemCount > 0) {
	  		items = new TextLabel[itemCount];
			for (int i = 0; i < itemCount; i++) {
				items[i] = new TextLabel(this, this);
				items[i].setPadded(true);
			}

	  		footerLayout = new LayoutPanel(contentLayout, true);
			itemsRow = new ButtonRow(this, items);
			itemsRow.setGapUnit(8);
			itemsRow.setVertical(true);
			itemsRow.setFillColor(Colors.white);
			leftSeparator = new TintedPanel(footerLayout);
			leftSeparator.setFillColor(Colors.black);
			footerLayout.addChild(leftSeparator, 1, 2);
			footerLayout.addChild(itemsRow, 100, 1);
			
			centerSeparator = new TintedPanel(footerLayout);
			centerSeparator.setFillColor(Colors.black);
			centerSeparator.setVisible2(false);
			footerLayout.addChild(centerSeparator, 1, 2);
			rightSeparator = new TintedPanel(footerLayout);
			rightSeparator.setVisible2(false);
			footerLayout.addChild(rightSeparator, 3, 2);

		}
    }

    public void setItemSelected(int ix, boolean b) {
		items[ix].setPressed(b);
	}

	public void setItemIcon(int ix, int res) {
		items[ix].setResId(res);
	}

	public void setItemText(int ix, String msg) {
		items[ix].setText(msg);
	}
	
	@Override
	public void setPosition(int x, int y) {
		// Does nothing until a positive size is set, because the centering below depends on
		// height.
		if (height <= 0 || width <= 0) {
			return;
		}
		super.setPosition(x, y);
		int xy = padding * 2;
		int xy2 = padding * 4;
        contentLayout.setPosition(x + xy, y + xy);
		int prefHeight = contentLayout.getPreferredHeight();
		// shrink to the content and center it vertically
		if (prefHeight < height - xy2) {
			int d = (height - xy2 - prefHeight) / 2;
			posY += d;
			super.setSize((int) width, (int) (prefHeight + padding * 4));
			contentLayout.setSize(width - xy2, prefHeight);
			contentLayout.setPosition(x + xy, (int) posY + xy);
		}
	}
	
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		// Relayout runs before measuring, so that countVisibleChildren and the child updates below
		// see the current set of children.
		if (!laidOut || wasDebug != GameCatalog.proVersion) {
	  		relayout();
	  	}
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// The padding is 4 dp; the stroke, the corner radius and the content insets all derive
		// from it.
		padding = metrics.dpToPx(4);
		strokePaint.setStrokeWidth(padding);
		int xy = padding * 4;
		// A hint resource replaces the title text on every resize.
		if (hintResId > 0) {
			titleView.setText(App.platform.getString(hintResId));
		}
		if (closeable) {
			ScreenMetrics screenMetrics = App.platform.getScreenMetrics();
			int closePixels = screenMetrics.dpToPx(screenMetrics.isTablet() ? 60 : 40);
			// The icon size is capped at a fifth of the shorter side and at 100 dp, and it starts
			// from 60 dp on tablets or 40 dp otherwise.
			closePixels = Math.min(Math.min(Math.min(h / 5, w / 5), closePixels), screenMetrics.dpToPx(100));
			closeSize = closePixels;
			// The image is reloaded only when the size changes.
			if (closeIcon == null || closeIcon.getHeight() != closePixels) {
				closeIcon = App.platform.loadImage("base/dismiss_popup.png", closeSize, closeSize);
			}
		}
		if (footerLayout != null) {
			ScreenMetrics metrics2 = App.platform.getScreenMetrics();
			int len = itemsRow.countVisibleChildren();
			int itemHeight = metrics2.getTextHeight() * 4 / 3;
			int y;
			// items stay stacked unless the mode or the popup's proportions ask for a single row
			if (mode != MODE_MULTI && (mode == MODE_SINGLE || (len <= 2 || h >= w * 0.7) && (len <= 3 || h >= w * 0.8))) {
				int nonVisible = Math.min(8, Math.max(4, len));
				int fullHeight = (itemHeight + 8) * len;
				// The height grows with the item count clamped to 4..8, at 11 percent of h each,
				// and is capped at the stacked height of the items. For example, h = 600 with two
				// items uses the factor 4, which gives 264 before the dp conversion.
				y = h * nonVisible * 11 / 100;
				y = metrics2.pxToDpVertical(y);
				y = Math.min(y, fullHeight);
				itemsRow.setVertical(true);
				if (leadingLabel != null && len > 0) {
					// The leading label gets one item's share of the footer height.
					contentLayout.updateChildByView(leadingLabel, y / len, 2);
				}
			} else {
				itemsRow.setVertical(false);
				// A single row is 1.2 item heights tall, but at most a third of the popup.
				y = Math.min((int) (itemHeight * 1.2), h / 3);
				contentLayout.updateChildByView(leadingLabel, Math.min(itemHeight, h / 4), 2);
			}
			contentLayout.updateChildByView(footerLayout, y, 2);
		}
		
		// The content is inset by 2 × padding on each side.
		contentLayout.setSize(w - xy, h - xy);
	}

    public void addFooter(int resId) {
    	// Storing resId lets relayout, which clears every child, add the row again.
    	footerIndex = resId;
    	LayoutPanel p = new LayoutPanel(this, false);
    	p.setSpacing(App.platform.getScreenMetrics().dpToPx(5));
    	progressView = new CheckBoxWidget(this);
    	// The checkbox gets a fixed weight and the shrinking text takes the rest of the row.
    	p.addChild(progressView, 32, 2);
		TextWidget l = new TextWidget(this, resId);
		l.setShrinkToFit(true);
		l.setFillColor(null);
		p.addChild(l, 100, 1);
		l.setAlignment(Align.LEFT);
		l.setMargin(0);
		// Those separators exist only when the popup has items, and they show only in the pro
		// version.
		if (centerSeparator != null) {
			centerSeparator.setVisible2(GameCatalog.proVersion);
			rightSeparator.setVisible2(GameCatalog.proVersion);
		}
		contentLayout.addChild(p, 32, 2);
    }

  	public void relayout() {
  		ScreenMetrics metrics = App.platform.getScreenMetrics();
  		laidOut = true;
  		// Children are rebuilt from scratch, so their indices always follow this order.
  		contentLayout.clearChildren();
  		if (leadingLabel != null) {
	  		contentLayout.insertChild(leadingLabel, metrics.getTextHeight() + 5, 2, 0);
	  	}
		if (itemCount > 0) {
			if (GameCatalog.proVersion) {
				itemsRow.setDivided(true);
				itemsRow.setDividerColor(Colors.lightGray);
			} else {
				itemsRow.setDivided(false);
			}
	    }
  		contentLayout.addChild(titleView, 100, 3);
  		if (header != null) {
  			contentLayout.addChild(header, 40, 2);
  		}
  		if (leftSeparator != null) {
  			leftSeparator.setVisible2(GameCatalog.proVersion && itemCount > 0 && (hintResId != 0 || titleView.getText().length() > 0));
		}
  		if (footerLayout != null) {
	  		// The extra footer height is 4 when a checkbox row and the left separator both show, 1
	  		// when only the separator shows, and 0 otherwise.
	  		int nonVisible = footerIndex == -1 || !leftSeparator.isVisible() ? (leftSeparator.isVisible() ? 1 : 0) : 4;
	  		int len = itemsRow.countVisibleChildren();
	  		contentLayout.addChild(footerLayout, (metrics.getTextHeight() + 8) * len + nonVisible, 2);
	  	}
  		if (footerIndex != -1) {
  			addFooter(footerIndex);
  		} else if (centerSeparator != null) {
  			centerSeparator.setVisible2(false);
  			rightSeparator.setVisible2(false);
  		}
  		wasDebug = GameCatalog.proVersion;
  	}

	/**
	 * Needs addFooter to have created the checkbox first.
	 */
	public void hideProgress() {
		progressView.setChecked(false);
    }

    public boolean isProgressVisible() {
		return progressView != null && progressView.isChecked();
    }

  public boolean hasSecondaryTarget() {
    return secondaryTarget != null;
    }

    /**
     * Hit square of side closeSize, centered on the top-right corner where draw places the icon.
     */
    public final boolean isInsideClose(int x, int y) {
  		int xPos = (int) (posX + width) - closeSize / 2;
  		int yPos = (int) posY - closeSize / 2;
  		return x >= xPos && x < xPos + closeSize &&  y >= yPos && y < yPos + closeSize;
  	}

  	/**
  	 * The left and top edges count as inside, the right and bottom edges as outside.
  	 */
  	public final boolean isOutside(int x, int y) {
  		int xPos = (int) posX;
  		int yPos = (int) posY;
		return x < xPos || x >= xPos + width ||  y < yPos|| y >= yPos + height;
  	}
  	
  	@Override
  	public void onTouchEvent(TouchEvent evt) {
        // Dismissal needs a closeable popup and a tap, either on the icon or, when outsideDismiss
        // is set, outside the frame. The event is still passed on to the content afterwards.
        if (closeable && evt.isTap() && (isInsideClose(evt.getCurrentX(), evt.getCurrentY()) || outsideDismiss && isOutside(evt.getCurrentX(), evt.getCurrentY()))) {
  			ScreenHolder.screens.popdownPopup(this);
			if (notifyOnDismiss && itemListener != null) {
				itemListener.onItemSelected(-1);
			}
		}
  		contentLayout.onTouchEvent(evt);
    }

	public void setFooterText(String label) {
		itemsRow.setChildrenLabels(label);
	}
}
