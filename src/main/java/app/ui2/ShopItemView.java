/*
 * Renders a shop or quiz-pack entry in one of three layouts chosen by mode. In mode 2 it is a
 * badge with a status bar on top and a square image below; in mode 3 it is a row with the image at
 * the left and the bar to its right. Any other mode gives a rounded button whose coloured border
 * is drawn progressively from progress. setSize does all the layout: it sizes borders, loads the
 * image and picks the label lines and font size (visibleLabels, singleLine, textSize, lineSpacing)
 * that draw then reads. The paints and several dimensions are static, so each instance shares
 * them, and colour changes made while drawing carry over to the next widget drawn. Call setMode
 * before setSize in modes 2 and 3 so the image path is set, and set items before setSize.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.Collections;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ads.App;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.ads.Colors;
import app.crossword.market.GlobalSettings;
import app.packs.QuizPack;
import app.render.TextFitter;
import messages.ProductDetails;

public class ShopItemView extends Widget {

	/**
	 * Shared by all instances and created once in loadResources. Draw methods recolour these
	 * paints before each use instead of keeping per-widget copies.
	 */
	private static Paint2 strokePaint;
	private static Paint2  textPaint;
	private static Paint2  percentPaint;
	private static Paint2 fillPaint11;
	private Color fillColor = Colors.buttonFill;
	private ProductDetails model;
	private int borderWidth;
	private int cornerRadius;
	private static int strokeWidth;
	private static int gap;
	public static int borderSize;
	private int innerRadius;
	private static int tickSize;

	public static Color activeColor = App.platform.createColor(255, 40, 150, 255);
	public static Color idleColor = Colors.orange;
	public static Color inactiveColor = Colors.darkOrange;
	public static Color completeColor = Colors.darkGreen;
	public static Color trackColor = Colors.brown;
	/**
	 * Expected between 0 and 1. Each quarter of that range animates one quadrant of the border in
	 * drawBorderAnimation.
	 */
	private double progress=0;

	private Color borderColor = Colors.buttonBorder;
	private int lineSpacing;
	private String label;
	
	private int mode;
	private Bitmap2 image;
	private Bitmap2 tickImage;
	private String imagePath4;
	private boolean singleLine;
	private static int autoShrinkLimit;
	private int maxLines;
	private boolean swingMode;
	public static boolean compactMode;
	private int count = 0;
	private int padding;
	private int maxCount = 0;
	private static int minPadding;
	private int textSize;
	/**
	 * In mode 2 this is the bar height above the image (h - w). In the other modes it is the full
	 * height.
	 */
	private int height2;
	private ArrayList items;
	/**
	 * Holds the lines chosen by setSize. draw stacks them vertically unless singleLine is set, in
	 * which case it draws label instead.
	 */
	private ArrayList visibleLabels = new ArrayList();

	public ShopItemView(Widget parent, ProductDetails model, int mode) {
		super(parent);
		this.mode = mode;
		loadResources();
		this.model = model;
		this.swingMode = App.platform.getPlatformType() == PlatformType.SWING;
	}

	private void drawPercent(Canvas2 g, int x, int y) {

		// The price value is treated as a fraction and truncated: 0.357 becomes "35%". The text is
		// centred on the image at x, y.
		String s = "" + (int)(model.getPriceValue() * 100) + "%";


		g.drawText(s, x + image.getWidth() / 2, y+image.getHeight() / 2, percentPaint);
	}

	public void setTextColor(Color color) {
		textPaint.setColor(color);
	}

	public void setCount(int count) {
		this.count = count;
	}

	protected void loadResources() {
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// Mode 1 uses a fixed 5 dp border. The other modes scale the border with the device class.
		if(mode == 1) {
			borderSize = metrics.dpToPx(5);
		}
		else {
			switch (metrics.screenSize) {

				case SMALL_PHONE:
					borderSize = metrics.dpToPx(2);
					break;
				case LARGE_PHONE:
					borderSize = metrics.dpToPx(3);
					break;
				case SMALL_TABLET:
					borderSize = metrics.dpToPx(3);
					break;
				case LARGE_TABLET:
					borderSize = metrics.dpToPx(4);
					break;
			}
		}

		minPadding = metrics.dpToPx(5);
		autoShrinkLimit = metrics.dpToPx(8);
		gap = metrics.dpToPx(3);
		strokeWidth = metrics.dpToPx(2);
		padding = metrics.dpToPx(3);

		// maxLines feeds the image path chosen in setMode for mode 2. Tablets and debug builds get
		// 1, and small phones get 3.
		if(metrics.isTablet() || GlobalSettings.isDebug) {
			maxLines = 1;
		}
		else {

			if(metrics.screenSize== ScreenMetrics.ScreenSize.SMALL_PHONE) {
				maxLines = 3;
			}
			else {
				maxLines = 2;
			}
		}

		// The paints are built only while fillPaint11 is null, so the first instance creates them
		// and the others reuse them. setSize clears fillPaint11 on Swing to force a rebuild.
		if(fillPaint11 == null) {
			strokePaint = App.platform.createStyle();
			strokePaint.setColor(Colors.black);
			strokePaint.setStyle(PaintStyle.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);

			fillPaint11 = App.platform.createStyle();
			fillPaint11.setColor(Colors.black);
			fillPaint11.setStyle(PaintStyle.FILL);

			textPaint = App.platform.createStyle();
			textPaint.setColor(Colors.black);
			textPaint.setAlign(Align.CENTER);
			textPaint.setVerticalAlign(Align.CENTER);
			textPaint.setStyle(PaintStyle.FILL);

			percentPaint = App.platform.createStyle();
			percentPaint.setColor(Colors.white);
			percentPaint.setAlign(Align.CENTER);
			percentPaint.setVerticalAlign(Align.CENTER);
			percentPaint.setStyle(PaintStyle.FILL);

			tickSize = metrics.dpToPxVertical(36);
		}
	}
	@Override
	public void draw(Canvas2 g) {
		int hw = width / 2;
		int hh = this.height / 2;

		// By default the text is centred in the whole widget.
		int xx = hw;
		int yy = hh;
		// mode 2: shop badge, mode 3: pack row, otherwise an animated quiz button
		if(mode == 2) {
			drawBadge(g);
			xx = width / 2;
			// Text is centred in the bar strip above the image.
			yy = height2 / 2;
			textPaint.setColor(Colors.white);
			textPaint.setTextSize(textSize);
			textPaint.setAlign(Align.CENTER);
		}
		else
			if(mode == 3) {
				drawIconRow(g);
				// The image in mode 3 is a square of side height, so the left-aligned text starts
				// one gap to its right.
				xx = this.height + gap;
				yy = this.height / 2;
				textPaint.setColor(Colors.white);
				textPaint.setTextSize(textSize);
				textPaint.setAlign(Align.LEFT);
			}
			else {
				drawBorderAnimation(g);
			}

		if(visibleLabels != null) {

			if (singleLine) {
				g.drawText(label, this.posX + xx, this.posY + yy, textPaint);
			} else {
				int y;
				// This centres the block of lines on yy. With 3 lines and a spacing of 20, the
				// first line sits 20 above the centre. With 2 lines it sits 10 above, so the pair
				// is 10 above and 10 below.
				if(visibleLabels.size() % 2 == 0) {
					y = (int)(this.posY + yy - ((visibleLabels.size() - 2) / 2.0 * lineSpacing) - lineSpacing / 2.0);

				}
				else {
					y = (int)(this.posY + yy - ((visibleLabels.size() - 1) / 2.0 * lineSpacing));
				}
				for (int i = 0; i < visibleLabels.size(); i++) {

					g.drawText((String)visibleLabels.get(i), this.posX + xx, y , textPaint);
					y += lineSpacing;
				}
			}
		}
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
	}

	@Override
	public void setSize(int w, int h) {
		if(w != 0 && h != 0) {
			super.setSize(w, h);
			// On Swing the window can be resized, so the shared paints and dimensions are rebuilt
			// from current metrics.
			if (App.platform.getPlatformType() == PlatformType.SWING) {
				fillPaint11 = null;
				loadResources();

			}
			int dim = Math.min(w, h);
			int avail = w;
			ScreenMetrics metrics = App.platform.getScreenMetrics();
			if(mode == 1) {
				borderSize = metrics.dpToPx(5);
			}
			else {

				switch (metrics.screenSize) {

					case SMALL_PHONE:
						borderSize = metrics.dpToPx(2);
						break;
					case LARGE_PHONE:
						borderSize = metrics.dpToPx(3);
						break;
					case SMALL_TABLET:
						borderSize = metrics.dpToPx(3);
						break;
					case LARGE_TABLET:
						borderSize = metrics.dpToPx(4);
						break;
				}
			}
			if(mode == 2 || mode == 3) {

				if(mode == 2) {

					borderWidth = borderSize;
					// Whatever height is left after a w by w square goes to the bar. For example,
					// w = 200 and h = 260 gives a 60-pixel bar and a 200 by 200 image.
					height2 = h - w;
					if (image == null || image.getHeight() <= 0) {

					} else {
						int size = (image.getHeight() / 2);
						// The percent text is half the image height, capped at tickSize.
						if (size > tickSize) {
							size = tickSize;
						}
						percentPaint.setTextSize(size);
					}

					// The image is reloaded only when its size no longer matches, so repeated
					// layouts at the same width reuse it.
					if(image == null || image.getWidth() != w)
						image = App.platform.loadImage(imagePath4, w, w);
					cornerRadius = Math.max(dim / 10, minPadding / 2);
					visibleLabels.clear();

					// The text area excludes the border and gap on both sides, and the bar height
					// minus one border and gap.
					avail = w - (borderWidth + gap) * 2;
					h = height2 - (borderWidth + gap);

				}
				else {
					borderWidth = 0;
					height2 = h;
					if(image == null || image.getHeight() != h)
						image = App.platform.loadImage(imagePath4, h, h);
					avail = w - h;
					avail -= gap * 2;
					h = h - gap * 2;
					if (image != null && image.getHeight() > 0) {
						percentPaint.setTextSize(image.getHeight() / 2);
					}
				}
				visibleLabels.clear();
				// The text starts at the full available height (80% in compactMode) and is shrunk
				// until items[0] fits in avail.
				int fontSize1 =compactMode?(int)(h * 0.8):h;
				fontSize1 = Math.min(fontSize1, TextFitter.fitFontSize((String)items.get(0), avail, fontSize1, textPaint));
				// When the single line comes out below half the height, the text is tried as two
				// lines using items[1] and items[2]. The smaller of their fitted sizes is kept
				// only if it beats the one-line size. Any items list with more than one entry must
				// therefore hold at least three.
				if(items.size() > 1 && fontSize1 < h / 2) {
					// try splitting the label over two lines
					int twoLineSize = (height2 - (borderWidth + gap * 2)) / 2;

					int s = Integer.MAX_VALUE;
					for(int i=1;i<=2;i++) {
						int s1 = TextFitter.fitFontSize((String)items.get(i), avail, twoLineSize, textPaint);
						if(s1 < s) {
							s = s1;
						}
					}

					if(s > fontSize1) {
						fontSize1 = s;
						visibleLabels.add((String)items.get(1));
						visibleLabels.add((String)items.get(2));
					}
					else {
						visibleLabels.add((String)items.get(0));
					}
				}
				else {
					visibleLabels.add((String)items.get(0));
				}
				textSize = fontSize1;
				singleLine = false;
			}
			else {
				int minSize = dim / 10;
				// The border is at least a tenth of the shorter side. For a 100-pixel side with a
				// 6-pixel borderSize, the border is 10.
				borderWidth = Math.max(minSize, borderSize);
				cornerRadius = Math.max(minSize, minPadding);
				innerRadius = Math.max((dim - borderWidth * 2) / 10, 0);
				height2 = h;
				if(items != null) {
					visibleLabels.clear();
					visibleLabels.addAll(items);
					// drop lines until the text is large enough, falling back to the single label
					while(true) {
						int w2 = w - (borderWidth + gap) * 2;
						int h2 = height2 - (borderWidth + gap) * 2;

						// Each pass splits 85% (75% in compactMode) of the inner height among the
						// lines, then shrinks the size to fit the widest line. An inner height of
						// 90 with 3 lines starts each line at 25.
						int fontSize1 = (int) (h2 * (compactMode?0.75: 0.85) / visibleLabels.size());
						for(int i=0;i<visibleLabels.size();i++) {
							int s = TextFitter.fitFontSize((String)visibleLabels.get(i), w2, fontSize1, textPaint);
							if(s < fontSize1) {
								fontSize1 = s;
							}
						}

						textPaint.setTextSize(fontSize1);
						// Only mode 1 drops trailing lines while the size stays under
						// autoShrinkLimit. Once a single line is left, it switches to drawing
						// label fitted to the whole inner box.
						if(fontSize1 < autoShrinkLimit && mode == 1) {
							if(visibleLabels.size() == 1) {
								singleLine = true;
								textSize = TextFitter.fitFontSize(label, w2, h2, textPaint);
								break;
							}
							visibleLabels.remove(visibleLabels.size() - 1);
						}
						else {
							textSize = fontSize1;
							singleLine = false;
							break;
						}
					}
				}
			}
			// The line pitch is the font size plus one gap. It is used by the multi-line centring
			// in draw.
			lineSpacing = textSize + gap;
		}
	}

	public ArrayList getItems() {
		return items;
	}

	public void drawIconRow(Canvas2 g) {
		// The bar fills the space right of the image. A hidden model replaces the image with a
		// dark red square showing its percent.
		drawBar(g, posX + image.getWidth(), posY, width - image.getWidth(), height);
		if(model.isHidden()) {
			fillPaint11.setColor(Colors.darkRed);
			g.drawRect(posX, posY, image.getWidth(), image.getHeight(), fillPaint11);	
			drawPercent(g, posX, posY);
		}
		else {			
		g.drawBitmap(image, posX, posY);
		}
	}
	public void drawBadge(Canvas2 g) {
		drawBar(g, this.posX, posY, width, height2);
		
		g.drawBitmap(image, this.posX, posY + height2);

		if(model.isHidden()) {
			fillPaint11.setColor(Colors.darkRed);
			// The hidden-state plate is one text height tall and two wide, centred on the image
			// behind the percent text.
			int y = percentPaint.getTextHeight();
			int x = percentPaint.getTextHeight() * 2;

			int xx = this.posX + (image.getWidth() - x) / 2;
			int yy = posY + height2 + (image.getHeight()  - y) / 2;
					g.drawRect(xx, yy, x, y, fillPaint11);
		drawPercent(g, this.posX, posY + height2);
		}
		fillPaint11.setColor(Colors.ivory);
		strokePaint.setColor(Colors.black);
		strokePaint.setStrokeWidth(borderWidth);
		g.drawRect(this.posX, posY, width, height, strokePaint);
		// The count badge is a square a fifth of the width, placed 10% in from the left and 70%
		// down, with a black frame of padding around a green fill. At maxCount it shows a tick
		// image instead of the number.
		if(count > 0) {
			
			String countStr = Integer.toString(count);
			int w = width / 5;
			int x = this.posX + (int)(width * 0.1);
			int y = posY + (int)(height * 0.7);
			int circleSize = w + padding * 2;
			fillPaint11.setColor(Colors.black);
			g.drawRect(x - padding,  y - padding, circleSize, circleSize,fillPaint11);
			fillPaint11.setColor(Colors.darkGreen);
			g.drawRect(x,  y, w, w,fillPaint11);
			textPaint.setTextSize((int)(w * 0.9));
			textPaint.setColor(Colors.white);

			if(count == maxCount) {
				int size = (int)(w * 0.8);
				int padding = (int)(w * 0.1);
				// The tick image is reloaded only when the badge size changes.
				if(tickImage == null||tickImage.getWidth() != size) {
					tickImage = App.platform.loadImage("shop/white-tick.png", size, size);
				}
				g.drawBitmap(tickImage, x + padding, y + padding);
			}
			else {

			g.drawText(countStr, x + w / 2, y + w / 2, textPaint);
			}
		}
		
	}


	public void drawBar(Canvas2 g, int startX, int startY, int width2, int height2) {
		// For a hidden model the left part, sized by the price fraction, uses trackColor at level
		// 1 and idleColor otherwise. The rest is activeColor.
		if(model.isHidden()) {
			double percent = model.getPriceValue();
			int fillWidth = (int)(percent * width2);

			boolean hiddenUnselected = model.getLevel() == 1;
			fillPaint11.setColor(hiddenUnselected?trackColor:idleColor);
			g.drawRect(startX, startY, fillWidth, height2, fillPaint11);
			fillPaint11.setColor(activeColor);
			g.drawRect(startX + fillWidth, startY, width2 - fillWidth, height2, fillPaint11);
		}
		else {
			if(model.isSold()) {
				if(count == maxCount) {
					fillPaint11.setColor(completeColor);
					g.drawRect(startX, startY, width2, height2, fillPaint11);	
				}
				else {
					if(count == 0) {
						
						fillPaint11.setColor(model.isPending()?idleColor:inactiveColor);
						g.drawRect(startX, startY, width2, height2, fillPaint11);
					}
					else {
						// The completed share is drawn in completeColor. With a count of 2 of 5 on
						// a 200-pixel bar, the first 80 pixels are green.
						int fillWidth = (int)(((double)count / maxCount) * width2);
						fillPaint11.setColor(completeColor);
						g.drawRect(startX, startY, fillWidth, height2, fillPaint11);
						fillPaint11.setColor(model.isPending()?idleColor:inactiveColor);
						g.drawRect(startX + fillWidth, startY, width2 - fillWidth, height2, fillPaint11);					
					}	
				}
			}
			else {
				
				// An unsold entry is drawn in activeColor unless it is pending, which gives
				// trackColor. On Swing it always gets activeColor.
				fillPaint11.setColor(!model.isPending() || swingMode?activeColor:trackColor);
				g.drawRect(startX, startY, width2, height2, fillPaint11);
			}
		}
	}
	public void drawBorderAnimation(Canvas2 g) {
		fillPaint11.setColor(fillColor);
		textPaint.setTextSize(textSize);
		g.drawRoundRect(this.posX, posY, this.width, this.height, cornerRadius, cornerRadius, fillPaint11);

		int hw = this.width / 2;
		int hh = this.height / 2;

		strokePaint.setStrokeWidth(strokeWidth);
		
		// each side goes through a growing phase and then a shrinking phase of 0.125 progress each
		for(int side=0;side<4;side++) {
			int length;
			// From the midpoint of its quarter, a side fills its whole quadrant with the border
			// colour. The shrink phase below then hides the part not yet reached, and the inner
			// white rectangle drawn last leaves only the ring visible.
			if (progress >= side * 0.25 + 0.125) {
					switch (side) {
						case 0:
							g.clipRect(this.posX + hw, this.posY, hw + 1,  hh);
							break;
						case 1:
							g.clipRect(this.posX + hw, this.posY + hh, hw + 1,  hh + 1);
							break;
						case 2:
							g.clipRect(this.posX, this.posY + hh, hw,  hh + 1);
							break;
						case 3:
							g.clipRect(this.posX, this.posY, hw,  hh);
							break;

					}
					fillPaint11.setColor(borderColor);
					
					g.drawRoundRect(this.posX, posY, width, height, cornerRadius, cornerRadius, fillPaint11);
					g.restore();
				}
			
				if(progress > side * 0.25 && progress < side * 0.25 + 0.125) {
					double size = (side % 2 == 0?hw:hh) - borderWidth;
					double percent = progress - (side * 0.25);

					
					// Multiplying by 8 maps the 0.125-wide growing phase onto the full half-edge.
					// The minimum of 1 keeps a stroke visible from the first frame.
					length = (int)(percent * size * 8);
					if(length == 0) {
						length = 1;
					}
					fillPaint11.setColor(borderColor);
					switch (side) {
						case 0:
							g.drawRect(this.posX + hw, this.posY, length, borderWidth, fillPaint11);
							break;
						case 1:
							g.drawRect(this.posX + width - borderWidth, this.posY + hh, borderWidth, length, fillPaint11);
							break;
						case 2:
							g.drawRect(this.posX + hw - length, (posY + height) - borderWidth, length, borderWidth, fillPaint11);
							break;
						case 3:
							g.drawRect(this.posX, this.posY + hh - length, borderWidth, length, fillPaint11);
							break;

					}
					
				}
				if (progress >= side * 0.25 + 0.125 && progress < side * 0.25 + 0.25) {
					int size = side % 2 == 1?hw:hh;
					double percent = progress - (side * 0.25) - 0.125;

					// In the second phase, the fillColor strip covering the next edge shrinks from
					// its full length to 0 as progress reaches the end of the quarter.
					length = (int)(percent * (size - borderWidth) * 8);
					int remaining = size - borderWidth - length;
					fillPaint11.setColor(fillColor);
					switch (side) {
						case 0:
							g.drawRect(this.posX + width - borderWidth,  this.posY + borderWidth + length, borderWidth, remaining, fillPaint11);
							break;
						case 1:
							g.drawRect(this.posX + hw, this.posY + height - borderWidth, remaining, borderWidth, fillPaint11);
							break;
						case 2:
							g.drawRect(this.posX, this.posY + hh, borderWidth, remaining, fillPaint11);
							break;
						case 3:
							g.drawRect(this.posX + hw - remaining, this.posY, remaining, borderWidth, fillPaint11);
							break;

					}
				}
		}
		
		g.drawRoundRect(this.posX, posY, width, height, cornerRadius, cornerRadius, strokePaint);
		fillPaint11.setColor(Colors.white);
		
		int x1 = this.posX + borderWidth; 
		int y1 = posY + borderWidth;
		int w = width - borderWidth * 2; 
		int h = this.height - borderWidth * 2;
		
		// The white interior is inset by borderWidth, so only the animated ring around it shows.
		g.drawRoundRect(x1, y1, w, h, innerRadius, innerRadius, fillPaint11);
		g.drawRoundRect(x1, y1, w, h, innerRadius, innerRadius, strokePaint);
	}
	public void setFillColor3(Color c) {
		this.fillColor = c;
	}
	/**
	 * In modes 2 and 3 the model is cast to QuizPack to get the image path, so those modes need a
	 * QuizPack model.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if(mode == 2) {
			imagePath4 = ((QuizPack)model).getImagePath(maxLines);
		}
		else if(mode == 3) {

			imagePath4 = ((QuizPack)model).getImagePath(3);
		}
	}
	/**
	 * items and itemValues are read in parallel. Each value must be an Integer, and the keys are
	 * sorted in ascending order of value.
	 */
	public void setItems(ArrayList items, ArrayList itemValues) {
		this.items = items;
		sortedKeys = new ArrayList();
		for(int i=0;i<items.size();i++) {
			sortedKeys.add(new SortKey((Integer)itemValues.get(i)));
		}
		Collections.sort(sortedKeys);
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		super.onTouchEvent(event);
	}
	private ArrayList sortedKeys;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setBorderColor(Color c) {
		this.borderColor = c;
	}


	/**
	 * Orders keys by their integer value in ascending order.
	 */
	private class SortKey implements Comparable {

		int value;

		public SortKey(int value) {
			this.value = value;
		}
		public int compareKey(SortKey k) {
			return Integer.compare(value, k.value);
		}
		@Override
		public int compareTo(Object o) {
		return	compareKey((SortKey)o);
			
		}

	}

}
