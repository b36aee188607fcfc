/*
 * Draws one rounded popup bar centered in the widget, holding a text, a triangle icon to the right
 * of the text area and, when a click listener is set, a dismiss icon beside the bar. setSize
 * derives the whole geometry and chooses between the full and the short text by fitted font size,
 * so setTexts and setListener must come before it. draw picks its colors from the current theme on
 * every frame. After setDismissed, taps are ignored and isRunning reports true until
 * onAnimationEnd clears the flag.
 */
package app.pager;

import app.ads.App;
import app.ads.Colors;
import app.ads.ColorScheme;
import app.ads.ScreenMetrics;
import app.crossword.market.FontDefaults;
import app.crossword.market.GameCatalog;
import app.render.FrameCallback;
import app.render.Point2;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.CanvasProvider;
import app.ui2.ClickListener;
import app.ui2.Widget;

/**
 * a popup menu item with background, icon and text 
 *
 */
public class PopupItemView extends Widget implements CanvasProvider, FrameCallback {


	private Paint2 backgroundPaint;
	private Paint2 strokePaint;
	private ClickListener listener;
	private Bitmap2 icon;
	private Bitmap2 dismissIcon;

	private int iconSize;
	private int popupWidth;
	private int itemHeight;
	private boolean dismissed;
	private SelectCallback callback;
	private int layoutMode = 1;
	/** the text of this menu item */
	private String text;
	private String shortText;
	private boolean useShortText;
	private int textMaxWidth;
	private String tag;


	/** text height;*/
	private int textLines;
	/** used to draw the text */
	private Paint2 textPaint;
	/** size of the dismiss icon */
	private int dismissSize;
	/** gap to the dismiss icon */
	private int dismissGap;

	private Color fillPaint4;
	private Color normalPaint;
	private Color darkPaint;

	public PopupItemView(Widget parent, SelectCallback callback) {
		super(parent);

		this.callback = callback;

		backgroundPaint = App.platform.createStyle();
		backgroundPaint.setStyle(PaintStyle.FILL);

		// light background color
		fillPaint4 = App.platform.createColor(0xff, 0xe6, 0xe6, 0xe6);
		// regular background color
		normalPaint = App.platform.createColor(0x50, 0, 0, 0);
		// background color for dark theme
		darkPaint = App.platform.createColor(0xc8, 0, 0, 0);
		strokePaint = App.platform.createStyle();
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setColor(Colors.black);

		textPaint = App.platform.createStyle();
		textPaint.setStyle(PaintStyle.FILL);
		textPaint.setAlign(Align.CENTER);
		textPaint.setVerticalAlign(Align.CENTER);
		textPaint.setFontStyle(FontStyle.NORMAL);
		textPaint.setColor(Colors.white);


	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);

		FontDefaults defaults = GameCatalog.getThemeStyle();
		// A black primary font selects the light fill. Otherwise the dark bitmap scheme gets the
		// darker fill and every other scheme gets the regular one.
		if (defaults.primaryFont==Colors.black) {
			backgroundPaint.setColor(fillPaint4);
		} else if (GameCatalog.colorScheme==ColorScheme.COLOR_SCHEME_BITMAP_DARK) {
			backgroundPaint.setColor(darkPaint);
		} else {
			backgroundPaint.setColor(normalPaint);
		}
		strokePaint.setColor(defaults.primaryFont);
		textPaint.setColor(defaults.primaryFont);
		textPaint.setShadowColor(defaults.secondaryFont);

		canvas.setFill(backgroundPaint);
		canvas.setStroke(strokePaint);
		canvas.setTextStyle(textPaint);
		int radius = itemHeight / 10;
		// The bar is centered both ways inside the widget bounds.
		int x = posX + (width - popupWidth) / 2;
		int y = posY + (height - itemHeight) / 2;
		canvas.fillRoundRect(x, y, popupWidth, itemHeight, radius, radius);
		canvas.strokeRoundRect(x, y, popupWidth, itemHeight, radius, radius);
		if (icon != null) {
			// The icon's left edge sits midway through the band that lies right of the text area.
			canvas.drawBitmap(icon, x + textMaxWidth + (popupWidth - textMaxWidth) / 2, 
					posY + (height - iconSize) / 2);
		}
		// textLines holds the font size fitted in setSize.
		textPaint.setTextSize(textLines);
		String toDraw;
		if (useShortText) {
			toDraw = shortText;
		} else {
			toDraw = text;
		}
		if (toDraw != null) {
			// The text is centered in the bar minus an itemHeight-wide zone at the right, slightly
			// above mid-height at 47%.
			canvas.drawText(toDraw, x + (popupWidth - itemHeight) / 2, posY + (int)(height * 0.47), textPaint);
		}
		if (dismissIcon != null && !dismissed) {
			// draw the dismiss icon 
			canvas.drawBitmap(dismissIcon, x + popupWidth + dismissGap, y);
		}

	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// For example, height 100 and width 400 with a listener give iconSize 35, itemHeight 65,
		// dismissSize 65 and dismissGap 16. That yields popupWidth 320 - 81 = 239 and textMaxWidth
		// (239 - 65) * 0.95 = 165.
		iconSize = (int)(height * 0.35);
		if (icon == null || icon.getWidth() != iconSize) {
			icon = App.platform.loadImage("base/rounded_triangle.png", 
					iconSize, iconSize);
		}
		strokePaint.setStrokeWidth(metrics.dpToPx(2));
		itemHeight = (int)(height * 0.65);
		if (listener != null) {
			dismissSize = itemHeight;
			dismissGap = itemHeight / 4;
			if (dismissIcon == null || dismissIcon.getWidth() != dismissSize) {
				dismissIcon = App.platform.loadImage("base/dismiss_popup.png", dismissSize, dismissSize);
			}
		} else {
			dismissSize = 0;
		}
		popupWidth = (int)(width * 0.8 - (dismissSize +dismissGap));
		
		textMaxWidth =  (int)((popupWidth - itemHeight) * 0.95);
		textLines = TextFitter.fitFontSize(text, textMaxWidth, (int)(itemHeight * 0.75), textPaint);
		// If the full text only fits below size 12, the short text is used with its own fitted
		// size.
		useShortText = textLines < 12;
		if (useShortText ) {
			textLines = TextFitter.fitFontSize(shortText, textMaxWidth, (int)(itemHeight * 0.75), textPaint);

		}
	}

	@Override
	public Point2 getPainter() {
		// The returned point lies 5 pixels below the bar, at its left edge in layout mode 2 and at
		// its right edge otherwise.
		int x = 0;
		if (layoutMode == 2) {
			x = posX + (width - popupWidth) / 2;
		} else {
			x = posX + popupWidth  + (width - popupWidth) / 2;
		}
		int y = posY + (height - itemHeight) / 2 + itemHeight + 5;
		return new Point2(x,y);
	}

	@Override
	public void onAnimationEnd() {
		// Clearing the flag makes taps work again and shows the dismiss icon.
		dismissed = false;
	}

	@Override
	public void setVisible2(boolean visible) {
		super.setVisible2(visible);
	}

	@Override
	public boolean isRunning() {
		return dismissed;
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The mode argument is not used. This only sets the flag that blocks taps.
	 */
	public void setDismissed(int mode) {
		this.dismissed=true;
	}

	public int getPanelWidth() {
		return popupWidth;
	}

	public void setTexts(String text, String shortText) {
		this.text = text;
		this.shortText = shortText;
	}

	@Override
	public Point2 createImage(int width, int height) {
		int imageWidth = 0;
		int imageHeight  = 0;
		// When the widget is portrait, the image is popupWidth wide and at least as tall as that
		// or 90% of the height. Otherwise it takes the full height and a width of at least
		// popupWidth or 90% of that height.
		if (width < height) {
			imageWidth = popupWidth;
			imageHeight = Math.max(imageWidth, (int)(height * 0.9));
		} else {
			imageHeight = (int) (height * 1.0);
			imageWidth = Math.max(popupWidth, (int)(imageHeight * 0.9));
		}
		Point2 dim = new Point2(imageWidth, imageHeight);
		return dim;
	}

	@Override
	public int getDefaultPadding() {
		// The layout mode is returned as the padding value.
		return layoutMode;
	}

	/**
	 * low level touch event handler
	 */
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (event.isTap() && !isRunning()) {
			// A tagged item reports 1 first and then still runs the check below, so the callback
			// can receive 1 followed by 0.
			if (tag != null) {
				callback.onSelect(1);
			}
			int x = posX + (width - popupWidth) / 2;
			// A tap counts as a dismiss only when it lies beyond popupWidth + dismissGap from the
			// bar's left edge, for example past 80 + 255 = 335 when the bar starts at 80.
			if (listener !=null && event.getCurrentX() - x > popupWidth + dismissGap) {
				// event within the dismiss button
				listener.onClick(null);
			} else {
				// event within the popup 
				callback.onSelect(0);
			}
		}
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
