/*
 * Text label that sizes its font from its bounds. setSize derives margins and an optional
 * rounded-border inset, then fits a font size or, in glyph mode, loads per-character bitmaps,
 * optionally splitting the text onto two lines. Text comes from a platform string id when nonzero,
 * otherwise from the stored string. setText and setTextId rerun setSize so layout follows the
 * content. draw renders the background, border, one or two lines and an optional strike-through
 * span.
 */
package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import java.util.ArrayList;
import keypad.KeypadLayout;

public class TextWidget extends Widget {
	/**
	 * Two-element split of the text, or null for a single line.
	 */
	private String[] lines;
	private double heightRatio = 0.8;
	private double widthRatio = 0.96;
	private boolean allowSplit;
	private boolean shrinkToFit;
	private boolean outlined;
	private int margin;
	private Align alignment = Align.CENTER;
	boolean autoResize;
	private Paint2 font;
	private int textWidth;  // used to measure resized text
	private int textId;
	private String text;
	
	private boolean hasBorder;
	private int inset;
	private double cornerRatio;
	private int cornerRadius;
	private Paint2 strokePaint;

	/**
	 * Strike span as character indices into the tag-free text; -1 turns it off. The X fields hold
	 * its pixel offsets from the line start.
	 */
	private int strikeStart = -1;
	private int strikeEnd;
	private int strikeStartX;
	private int strikeEndX;

	/**
	 * In glyph mode this holds one entry per character: null for spaces, and a repeated character
	 * shares the first bitmap.
	 */
	private ArrayList glyphs = new ArrayList();
	private boolean useGlyphImages;
	private int glyphWidth;
	private int glyphHeight;
	
	public TextWidget(Widget p_parent, String textStr) {
		this(p_parent);
		text = textStr;
	}

	public TextWidget(Widget p_parent, int textId) {
		super(p_parent);
		this.textId = textId;
		initialize();
	}
	
	public TextWidget(Widget p_parent) {
		super(p_parent);
		initialize();
	}
	
	private void initialize() {
		font = App.platform.createStyle();
		font.setVerticalAlign(Align.CENTER);
		setFillColor(Colors.lightBlue);
		margin = App.platform.getScreenMetrics().dpToPx(5);
	}

	/**
	 * strokePaint serves both the strike line and the rounded border, so whichever is enabled
	 * first creates it.
	 */
	private void initStrikePaint() {
		if (strokePaint == null) {
			strokePaint = App.platform.createStyle();
			strokePaint.setStyle(PaintStyle.STROKE);
			strokePaint.setStrokeWidth(4);
			strokePaint.setColor(Colors.black);
		}
	}

	private void drawTextLine(Canvas2 canvas, String line, int lineShift, int glyphStart) {
		int leftX;
		if (alignment == Align.LEFT) {
			leftX = posX + margin;
		} else if (alignment == Align.RIGHT) {
			leftX = posX + width - textWidth - margin;
		} else { // center
			leftX = posX + (width - textWidth)/2;
		}
		leftX += inset;

		int leftY = posY + height/2;
		int y = leftY + lineShift;
		// Glyphs draw from the top edge plus lineShift; text draws at the vertical center,
		// matching the font's center alignment.
		if (useGlyphImages) {
			int drawY = posY + lineShift;
			int drawX = leftX;
			for (int idx = 0; idx < line.length(); idx++) {
				Bitmap2 glyph = (Bitmap2)glyphs.get(idx+glyphStart);
				if (glyph != null) canvas.drawBitmap(glyph, drawX, drawY);
				drawX += glyphWidth;
			}
		} else {
			if (outlined) {
				canvas.drawShadowedWith(line, leftX, y, font);
			} else {
				canvas.drawText(line, leftX, y, font);
			}
		}
		if (strikeStart != -1) {
			// Strike thickness is 15% of the text size, at least 2; size 30 gives 4.
			strokePaint.setStrokeWidth(Math.max(2, (int)(font.getTextSize() * 0.15)));
			canvas.drawLine(leftX + strikeStartX, y, leftX + strikeEndX, y, strokePaint);
		}
	}

	public void setAlignment(Align p_arg) {
		alignment = p_arg;
	}

	public void setTextColor(Color p_color) {
		font.setColor(p_color);
	}

	public final void setAutoResize(boolean p_autoResize) {
		autoResize = p_autoResize;
	}

	public void setHeightRatio(double p_arg) {
		heightRatio = p_arg;
	}

	public void setFontSize(int p_arg) {
		font.setTextSize(p_arg);
		String s = textId != 0 ? App.platform.getString(textId) : text;
		if (lines != null) {
			// The wider line sets textWidth so alignment offsets match the new size.
			textWidth = Math.max(font.measureText(lines[0]), font.measureText(lines[1]));
		} else {
			textWidth = font.measureText(s);
		}
		if (strikeStart != -1) updateStrike();
	}
	
	public void setTypeface(FontStyle p_arg) {
		font.setFontStyle(p_arg);
	}
	
	public void setWidthRatio(double p_arg) {
		widthRatio = p_arg;
	}

	public void setOutlined(boolean p_outlined) {
		outlined = p_outlined;
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		String s = textId != 0 ? App.platform.getString(textId) : text;
		if (s == null) return;
		if (hasBorder) {
			// Reset because drawTextLine leaves the shared paint at the strike width.
			strokePaint.setStrokeWidth(4);
			canvas.drawRoundRect(posX, posY, width, height, cornerRadius, cornerRadius, strokePaint);
		}
		if (lines == null) { // single line
			drawTextLine(canvas, s, 0, 0);
		} else {
			if (useGlyphImages) {
				drawTextLine(canvas, lines[0], 0, 0);
				// The second glyph line is half the height lower. It reads glyphs from the first
				// line's length plus one, skipping the slot of the character between the lines.
				drawTextLine(canvas, lines[1], (int)(height * 0.5), (lines[0].length()+1));
			} else {
				drawTextLine(canvas, lines[0], (int)(height * -0.25), 0);
				drawTextLine(canvas, lines[1], (int)(height * 0.25), 0);
			}
		}
	}

	@Override
	public void setPosition(int p_x, int p_y) {
		super.setPosition(p_x, p_y);
		String s = textId != 0 ? App.platform.getString(textId) : text;
		if (s == null) return;
		// The widget shrinks to the text plus margins and is recentered; width 300, text 100 and
		// margin 10 give width 120 with posX moved by 90. A border then adds 2*inset.
		if (!useGlyphImages && autoResize && width > 0) {
			int textWidth = font.measureText(getText()) + 2*margin;
			if (textWidth < width) {
				this.posX += (width - textWidth)/2;
				this.width = textWidth;
				super.setSize(textWidth, height);
				if (hasBorder) {
					this.width += 2*inset;
					super.setSize(width, height);
				}
			}
		}
		if (strikeStart != -1) updateStrike();
	}
	
	@Override
	public void setSize(int p_w, int p_h) {
		// Zero sizes are ignored, so calls before layout keep the previous fit.
		if (p_w == 0 || p_h == 0) return;
		super.setSize(p_w, p_h);
		String s = textId != 0 ? App.platform.getString(textId) : text;
		if (s == null) return;
		int wLimit;
		int hLimit;
		if (hasBorder && p_w > 0 && p_h > 0) {
			// For example, 200x80 with cornerRatio 0.25 gives radius 20 and inset 10, and with
			// margin 5, limits of 170x50.
			int display = Math.min(p_w, p_h);
			cornerRadius = (int)(display * cornerRatio);
			inset = cornerRadius/2;
			wLimit = p_w - 2*(inset + margin);
			hLimit = p_h - 2*(inset + margin);
		} else {
			inset = 0;
			wLimit = p_w - 2*margin;
			hLimit = p_h;
		}
		if (useGlyphImages) {
			int numChars = s.length();
			if (numChars <= 0) return;
			// Glyph width equals the font size derived from height via the aspect ratio, so
			// textWidth is chars times fontSize.
			int fontSize = (int)(hLimit/KeypadLayout.charAspectRatio);
			lines = null;
			textWidth = numChars * fontSize;
			if (shrinkToFit && textWidth > wLimit) {
				fontSize = wLimit/numChars;
				int trialHeight = (int)(fontSize * KeypadLayout.charAspectRatio);
				textWidth = numChars * fontSize;
				// A split is used only when single-line glyphs would be under half the height.
				// Each line then gets 46% of the height, shrunk further if the longer line is too
				// wide.
				if (allowSplit && trialHeight < hLimit/2) {
					lines = TextFitter.splitAtSpace(s);
					if (lines != null) {
						trialHeight = (int)(hLimit * 0.46);
						fontSize = (int)(trialHeight/KeypadLayout.charAspectRatio);
						int strLength = Math.max(lines[0].length(), lines[1].length());
						if (strLength * fontSize > wLimit) {
							fontSize = wLimit/strLength;
							trialHeight = (int)(fontSize * KeypadLayout.charAspectRatio);
						}
						textWidth = fontSize * strLength;
					}
				}
				hLimit = trialHeight;
			}
			// Only create images when the height changes
			if (hLimit != glyphHeight || glyphs.size() == 0) {
				glyphs.clear();
				glyphWidth = fontSize;
				glyphHeight = hLimit;
				for (int idx = 0; idx < numChars; idx++) {
					char ch = s.charAt(idx);
					// indexOf finds the first occurrence, so a smaller index means a bitmap
					// already exists for this character.
					int p = s.indexOf(ch);
					if (ch == ' ') {
						glyphs.add(null);
					} else if (p < idx) { // Don't load duplicates
						glyphs.add(glyphs.get(p));
					} else {
						String path = "hangman/handwritten/hwk-" + ch + ".png";
						Bitmap2 bitmap = App.platform.loadImage(path, glyphWidth, glyphHeight);
						glyphs.add(bitmap);
					}
				}
			}
			if (autoResize) {
				super.setSize(textWidth, lines == null ? glyphHeight : glyphHeight*2);
			}
		} else {
			if (shrinkToFit) {
				// The split is kept only if both halves, each given half the height, fit at a
				// larger size than the single line.
				int fontSize = TextFitter.fitFontSize(s, (int)(widthRatio * wLimit), (int)(heightRatio * hLimit), font);
				if (allowSplit) {
					lines = TextFitter.splitAtSpace(s);
					if (lines != null) {
						int lineHeight = (int)(hLimit * heightRatio * 0.5);
						int w1 = TextFitter.fitFontSize(lines[0], (int)(widthRatio * wLimit), lineHeight, font);
						int w2 = TextFitter.fitFontSize(lines[1], (int)(widthRatio * wLimit), lineHeight, font);
						int split = Math.min(w1,w2);
						if (split > fontSize) {
							fontSize = split;
						} else {
							lines = null;
						}
					}
				}
				font.setTextSize(fontSize);
			} else {
				// For example, hLimit 50 at ratio 0.8 gives size 40.
				font.setTextSize((int)(hLimit * heightRatio));
			}
			if (lines != null) {
				textWidth = Math.max(font.measureText(lines[0]), font.measureText(lines[1]));
			} else {
				textWidth = font.measureText(s);
			}
			if (autoResize && hLimit >= 0) {
				int textWidth = 0;
				String content = getText();
				if (content != null) textWidth = font.measureText(content) + 2*margin;
				this.width = textWidth;
				super.setSize(textWidth, p_h);
			}
		}
	}

	public void updateStrike() {
		String text = getText();
		// Offsets depend on the current font, so this reruns after size or position changes; the
		// span must lie within the text.
		strikeStartX = font.measureText(text.substring(0, strikeStart));
		strikeEndX = strikeStartX + font.measureText(text.substring(strikeStart, strikeEnd));
	}
	
	public String getText() {
		return textId != 0 ? App.platform.getString(textId) : text;
	}
	
	public int getTextId() {
		return textId;
	}
	
	public int getFontSize() {
		return font.getTextSize();
	}

	public void setAllowSplit(boolean arg) {
		allowSplit = arg;
	}

	public void setBordered(boolean p_arg, double p_cornerRatio) {
		hasBorder = p_arg;
		cornerRatio = p_cornerRatio;
		initStrikePaint();
	}
	
	public void setShrinkToFit(boolean p_arg) {
		shrinkToFit = p_arg;
	}
	
	public void setText(String p_arg) {
		if (p_arg != null) {
			// <S>...</S> marks a struck-through span; the tags are removed from the text
			int open = p_arg.indexOf("<S>");
			if (open != -1) {
				int close = p_arg.indexOf("</S>");
				if (close != -1 && close > open) {
					strikeStart = open;
					// For example, "a<S>bc</S>d" gives open 1 and close 6, leaving "abcd" with
					// span 1 to 3 over "bc".
					strikeEnd = close - 3;
					p_arg = p_arg.substring(0, open) + p_arg.substring(open+3, close) + p_arg.substring(close+4);
					initStrikePaint();
				} else {
					strikeStart = -1;
				}
			} else {
				strikeStart = -1;
			}
		}
		text = p_arg;
		textId = 0;
		if (useGlyphImages) {
			// The glyph cache is rebuilt only on a height change or when empty, so clearing it
			// forces bitmaps for the new characters.
			glyphs.clear();
		}
		setSize(width, height);
		if (strikeStart != -1 && text != null) updateStrike();
	}
	
	public void setTextId(int textId) {
		// Text read by id carries no strike tags, so strike and split state reset.
		strikeStart = -1;
		this.textId = textId;
		lines = null;
		if (useGlyphImages) {
			glyphs.clear();
		}
		setSize(width, height);
	}
	
	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setBold() {
		font.setBold(true);
	}
}
