/*
 * Implements the app's paint interface over one anti-aliased Android Paint. Settings that Android
 * draws with, such as colour, fill or stroke, width, dashes, size, typeface and locale, are pushed
 * onto that Paint. Alignment, direction, strike-through and leading-space flags are only stored,
 * so the renderer can read them back. Changes to size, typeface, font style, language and fake
 * bold raise revision.
 */
package graphics;

import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.ui.Align;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.LineStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;

import java.util.Locale;

/** An app.ui.Paint2 over an Android Paint; CanvasRenderer draws with getPaint(). */
public class AndroidPaint implements Paint2 {
  /**
   * ANTI_ALIAS_FLAG smooths the edges of everything drawn with this Paint.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Color color;
  private Color shadowColor;
  private PaintStyle style = PaintStyle.FILL;
  private LineStyle lineStyle = LineStyle.SOLID;
  private FontStyle fontStyle = FontStyle.NORMAL;
  private String family;
  private Align align = Align.LEFT;
  private Align verticalAlign = Align.BOTTOM;
  private boolean leftToRight = true;
  private boolean bar;
  private boolean thinLine;
  /**
   * Only grows; a value that differs from one read earlier shows that text metrics may have
   * changed since.
   */
  private int revision;

  public Paint getPaint() {
    return paint;
  }

  /** Right-to-left text is placed by CanvasRenderer itself rather than by Paint.Align. */
  public boolean needsManualAlign() {
    return !leftToRight;
  }

  @Override
  public void setColor(Color color) {
    this.color = color;
    // The app colour object is kept next to its ARGB int, so getColor returns the object that was
    // set.
    paint.setColor(color.getArgb());
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public void setShadowColor(Color color) {
    shadowColor = color;
  }

  @Override
  public Color getShadowColor() {
    return shadowColor;
  }

  /** No separate bar colour: the bar takes the text colour. */
  @Override
  public Color getBarColor() {
    return null;
  }

  @Override
  public void setGradient(Color color1, int x1, int y1, Color color2, int x2, int y2) {
    // CLAMP repeats the end colours beyond the two points; clear() removes the shader so the plain
    // colour draws again.
    paint.setShader(new LinearGradient(x1, y1, x2, y2, color1.getArgb(), color2.getArgb(), Shader.TileMode.CLAMP));
  }

  @Override
  public void clear() {
    paint.setShader(null);
  }

  @Override
  public void setStyle(PaintStyle style) {
    this.style = style;
    paint.setStyle(style == PaintStyle.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
  }

  @Override
  public PaintStyle getPaintStyle() {
    return style;
  }

  @Override
  public void setStrokeWidth(int width) {
    paint.setStrokeWidth(width);
  }

  @Override
  public int getStrokeWidth() {
    return (int) paint.getStrokeWidth();
  }

  @Override
  public void setLineStyle(LineStyle style) {
    lineStyle = style;
    // The dash length is four times the stroke width, and never less than 4. For example, width 3
    // gives 12 on, 12 off. The dash is worked out only here, so set the stroke width first.
    float dash = 4 * Math.max(1, paint.getStrokeWidth());
    paint.setPathEffect(style == LineStyle.DASHED ? new DashPathEffect(new float[] {dash, dash}, 0) : null);
  }

  @Override
  public LineStyle getLineStyle() {
    return lineStyle;
  }

  @Override
  public void setTextSize(int size) {
    paint.setTextSize(size);
    revision++;
  }

  @Override
  public int getTextSize() {
    return (int) paint.getTextSize();
  }

  @Override
  public int getRevision() {
    return revision;
  }

  @Override
  public int measureText(String text) {
    // callers measure the texts of hidden table columns too, which have none
    return text == null ? 0 : Math.round(paint.measureText(text));
  }

  @Override
  public int getLineHeight() {
    // Font spacing is the distance between baselines and includes the font's leading, unlike
    // getTextHeight.
    return Math.round(paint.getFontSpacing());
  }

  @Override
  public int getTextHeight() {
    Paint.FontMetrics metrics = paint.getFontMetrics();
    // Ascent is negative in Android's metrics, so the difference spans from the top of the glyphs
    // to the bottom of the descenders; ascent -28 and descent 7 give 35.
    return Math.round(metrics.descent - metrics.ascent);
  }

  @Override
  public void setFontStyle(FontStyle style) {
    fontStyle = style;
    updateTypeface();
  }

  @Override
  public FontStyle getFontStyle() {
    return fontStyle;
  }

  /** Font names such as "Sans Serif Light" map to Android's families such as "sans-serif-light". */
  @Override
  public void setTypeface(String fontName) {
    // A null name leaves family null, which Typeface.create takes as the default family.
    family = fontName == null ? null : fontName.toLowerCase(Locale.ROOT).replace(' ', '-');
    updateTypeface();
  }

  private void updateTypeface() {
    // Only BOLD and ITALIC carry over, and any other style becomes NORMAL. Family and style are
    // applied together, so setting one keeps the other.
    int s = fontStyle == FontStyle.BOLD ? Typeface.BOLD : fontStyle == FontStyle.ITALIC ? Typeface.ITALIC : Typeface.NORMAL;
    paint.setTypeface(Typeface.create(family, s));
    revision++;
  }

  @Override
  public void setLanguage(String language) {
    if (language != null) {
      // A null language leaves both the locale and revision untouched.
      paint.setTextLocale(Locale.forLanguageTag(language));
      revision++;
    }
  }

  @Override
  public void setLeftToRight(boolean leftToRight) {
    // Only stored, for needsManualAlign; the Paint's own text alignment is never set here.
    this.leftToRight = leftToRight;
  }

  @Override
  public void setBold(boolean bold) {
    paint.setFakeBoldText(bold);
    revision++;
  }

  @Override
  public void setAlign(Align align) {
    this.align = align;
  }

  @Override
  public Align getAlign() {
    return align;
  }

  @Override
  public void setVerticalAlign(Align align) {
    verticalAlign = align;
  }

  @Override
  public Align getVerticalAlign() {
    return verticalAlign;
  }

  @Override
  public void setStrikeThrough(boolean on) {
    // Stored only; hasBar reports it for the renderer to draw.
    bar = on;
  }

  @Override
  public void setLeadingSpace(boolean on) {
    // Stored only; hasThinLine reports it.
    thinLine = on;
  }

  @Override
  public boolean hasBar() {
    return bar;
  }

  @Override
  public boolean hasThinLine() {
    return thinLine;
  }
}
