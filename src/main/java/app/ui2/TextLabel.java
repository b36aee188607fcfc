package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.ColorUtils;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;

/**
 * A widget base class for displaying text with an optional caption image and hint image.
 * <p>
 * Manages one- or two-line text, automatic sizing to fit bounds, and caches the
 * caption and hint images.
 * </p>
 */
public class TextLabel extends ClickableWidget {
    /**
     * How the text is laid out relative to the caption.
     */
    private enum FitMode {
        /**
         * Text fits beside the caption.
         */
        YES,
        /**
         * Text only fits without the caption; the caption is hidden.
         */
        NO,
        /**
         * Text does not fit; only the caption is shown.
         */
        ONLY
    }

    /**
     * Smallest acceptable text size, in dp.
     */
    private static int BASE_SIZE_DP = 16;
    /**
     * Whether text is drawn with a shadow.
     */
    private boolean shadowed;
    /**
     * Lower bound for the measured width.
     */
    private int minWidth;
    /**
     * Smallest acceptable text size, in pixels.
     */
    private int minLineWidth;
    /**
     * Whether to dynamically fit the text to the widget bounds.
     */
    private boolean autoSize;
    /**
     * Upper limit for the text size.
     */
    private int maxWidth = Integer.MAX_VALUE;
    /**
     * Whether the measured width includes extra padding and the width shrinks to fit the content.
     */
    private boolean padded;

    /**
     * Whether the background uses a gradient.
     */
    private boolean ringEnabled = true;

    /**
     * First line of a two-line wrapped text display.
     */
    private String line1;
    /**
     * Second line of a two-line wrapped text display.
     */
    private String line2;
    /**
     * Whether the text is split into two lines.
     */
    private boolean twoLine;

    /**
     * Painter for primary text.
     */
    protected Paint2 textPaint;
    /**
     * Painter for the label background box.
     */
    protected Paint2 bgPaint;
    /**
     * Painter for the label border.
     */
    protected Paint2 borderPaint;
    /**
     * Secondary white fill painter.
     */
    protected Paint2 accentPaint;
    /**
     * Painter for the background while pressed.
     */
    private Paint2 shadowPaint;

    /**
     * Top gradient color.
     */
    protected Color fillColor;
    /**
     * Bottom gradient color.
     */
    protected Color borderColor;

    /**
     * Logical alignment within the widget bounds.
     */
    private Align align = Align.CENTER;
    /**
     * Radius used for rounded corner rendering.
     */
    protected int cornerRadius;
    /**
     * General content padding measure.
     */
    private int spacing;
    /**
     * Padding between the caption image and the widget boundary.
     */
    protected int iconInset;
    /**
     * Vertical offset applied to two-line text.
     */
    private int baselineShift;
    /**
     * Distance between a caption and primary text.
     */
    private int gap;
    /**
     * Applied visual layout type.
     */
    private ButtonShape shape = null;

    /**
     * Text string resource key.
     */
    private int resId;
    /**
     * String literal reference to display text.
     */
    private String text;
    /**
     * Source of the caption image.
     */
    private String captionText;
    /**
     * Source of the image drawn at the |IM| marker.
     */
    private String hintText;

    /**
     * Cached caption image.
     */
    private Bitmap2 captionImage;
    /**
     * Size of the cached caption image.
     */
    private int captionWidth;
    /**
     * Cached hint image.
     */
    private Bitmap2 hintImage;
    /**
     * Horizontal coordinate translation of rendered hint.
     */
    private int hintX;
    /**
     * Vertical coordinate translation of rendered hint.
     */
    private int hintY;
    /**
     * Width of the spaces replacing the |IM| marker.
     */
    private int gapWidth;
    /**
     * Size of the cached hint image.
     */
    private int hintWidth;
    /**
     * Current layout of text versus caption.
     */
    private FitMode fitMode;
    /**
     * Whether the first line is drawn bold and splitting into two lines is forced.
     */
    private boolean bold;
    /**
     * Maximum text size relative to the height.
     */
    private float textRatio = 0.7f;

    /**
     * Constructs a label parameterized by either a string resource ID or a literal value.
     *
     * @param parent  The parent UI container.
     * @param value   Mapped text descriptor.
     */
    public TextLabel(Widget parent, TextValue value) {
        this(parent, value.value, value.text, value.listener);
    }

    /**
     * Constructs a label using a string resource ID.
     *
     * @param parent   The parent UI container.
     * @param id       String resource address.
     * @param listener Tap listener callback.
     */
    public TextLabel(Widget parent, int id, ClickListener listener) {
        super(parent, listener);
        resId = id;
        initPaints();
    }

    /**
     * Constructs a label with a caption bound to a resource ID.
     *
     * @param parent   The parent UI container.
     * @param id       String resource address.
     * @param caption  Caption image source.
     * @param listener Tap listener callback.
     */
    public TextLabel(Widget parent, int id, String caption, ClickListener listener) {
        super(parent, listener);
        resId = id;
        captionText = caption;
        initPaints();
    }

    /**
     * Constructs a label from either a resource ID or a literal string, with a caption.
     *
     * @param parent   The parent UI container.
     * @param value    Description key (either int resource or literal string).
     * @param caption  Caption image source.
     * @param listener Tap listener callback.
     */
    public TextLabel(Widget parent, Object value, String caption, ClickListener listener) {
        super(parent, listener);

        // An Integer is taken as a resource id. Any other non-null type fails the String cast.
        if (value instanceof Integer) {
            resId = ((Integer) value).intValue();
        } else {
            text = (String) value;
        }
        captionText = caption;
        initPaints();
    }

    /**
     * Constructs a label binding regular text literal properties.
     *
     * @param parent   The parent UI container.
     * @param label    Rendered static string reference.
     * @param listener Tap listener callback.
     */
    public TextLabel(Widget parent, String label, ClickListener listener) {
        super(parent, listener);
        text = label;
        initPaints();
    }

    /**
     * Instantiates a TextLabel with default state logic.
     *
     * @param parent   Designated parent widget container.
     * @param listener Input trigger hook interface.
     */
    public TextLabel(Widget parent, ClickListener listener) {
        super(parent, listener);
        initPaints();
    }

    /**
     * Instantiates a TextLabel populated with localized resource strings.
     *
     * @param parent The parent UI container.
     * @param id     Localized text resource ID code.
     */
    public TextLabel(Widget parent, int id) {
        super(parent);
        resId = id;
        initPaints();
    }

    /**
     * Base initialization hook.
     *
     * @param parent The parent UI container.
     */
    public TextLabel(Widget parent) {
        super(parent);
        initPaints();
    }

    /**
     * Horizontal space taken by the border of edged shapes.
     */
    private int shapeInset() {
        // The border inset applies to EDGED shapes, and to shapes left null when not the pro
        // version. It is four stroke widths, so a 2 px stroke reserves 8 px.
        return (shape != ButtonShape.EDGED && (shape != null || GameCatalog.proVersion)) ? 0 : borderPaint.getStrokeWidth() * 4;
    }

    /**
     * Applies the background gradient, or clears it when disabled or white.
     */
    private void updateRing() {
        if (ringEnabled && bgPaint.getColor() != Colors.white) {
            bgPaint.setGradient(fillColor, posX, posY, borderColor, posX, posY + height);
        } else {
            bgPaint.clear();
        }
    }

    /**
     * Fits the text size to the widget bounds, splitting into two lines where needed.
     */
    private void fitText() {
        if (width <= 0){
            return;
        }
        String displayText = getDisplayText();
        // Round shapes lose width to their curve, so only 90% is used. A width of 200 gives 180.
        int w = shape != ButtonShape.ROUND ? width : (int) (width * .9d);
        int shapeInset = w - shapeInset();
        // The caption takes a square as tall as the widget plus the gap on its left. Example: w
        // 300, height 60, gap 6 leaves 234 for text.
        int inset = shapeInset - (captionText != null ? height + gap : 0);
        // The font size is capped at height × textRatio. With height 60 and ratio 0.7 the cap is
        // 42.
        int fitText = TextFitter.fitFontSize(displayText, inset, (int) (height * textRatio), textPaint);

        // This decides the line split. A size under half the height, or bold, leads to two lines.
        splitIntoLines(height, Math.min(fitText, maxWidth));

        if (!twoLine) {
            // The paint is set to the smallest acceptable size so that measureText below tells
            // whether the text fits even at that size.
            textPaint.setTextSize(minLineWidth);

            if (fitText < minLineWidth && captionText != null && textPaint.measureText(displayText) > inset) {
                // This retries with the caption space given back. If the text is still under the
                // minimum, only the caption is shown (ONLY); otherwise the caption is hidden (NO).
                fitText = TextFitter.fitFontSize(displayText, w - shapeInset(), (int) (height * textRatio), textPaint);
                fitMode = fitText < minLineWidth
                ? FitMode.ONLY
                : FitMode.NO;
            } else {
                fitMode = FitMode.YES;
            }

            if (captionText != null) {
                // A shown caption sits on the left, so the text aligns left. With the caption
                // hidden, the text is centered.
                setAlign(fitMode != FitMode.NO
                    ? Align.LEFT
                    : Align.CENTER);
            }
            // maxWidth caps the font size here, not a width.
            textPaint.setTextSize(Math.min(fitText, maxWidth));
        } else {
            int wi = width;
            int h = height;
            // Each line of two gets at most half the height.
            int originalHeight = h / 2;

            if (captionText != null) {
                int floorText = (int) (h * textRatio);
                int fit1 = TextFitter.fitFontSize(line1, inset, floorText, textPaint);
                int fit2 = TextFitter.fitFontSize(line2, inset, floorText, textPaint);

                // If either line is too small beside the caption, both are refitted across the
                // full width, as in the one-line case.
                if (fit1 < minLineWidth || fit2 < minLineWidth) {
                    inset = shapeInset;
                    fit1 = TextFitter.fitFontSize(line1, inset, floorText, textPaint);
                    fit2 = TextFitter.fitFontSize(line2, inset, floorText, textPaint);

                    fitMode = (fit1 < minLineWidth || fit2 < minLineWidth)
                    ? FitMode.ONLY
                    : FitMode.NO;
                } else {
                    fitMode = FitMode.YES;
                }
                if (captionText != null) {
                    setAlign(fitMode != FitMode.NO
                        ? Align.LEFT
                        : Align.CENTER);
                }
            }

            textPaint.setTextSize(originalHeight);
            // Caption space stays reserved unless there is no caption or it is hidden (NO). That
            // includes ONLY, where no text is drawn.
            inset = wi - shapeInset() - ((captionText == null || fitMode == FitMode.NO) ? 0: (height + gap));
            int floorText1 = (int) (h * textRatio);
            int fit = Math.min(TextFitter.fitFontSize(line1, inset, floorText1, textPaint), TextFitter.fitFontSize(line2, inset, floorText1, textPaint));
            // Two stacked lines must each fit in half the height. A height of 60 caps each line at
            // 30.
            fit = Math.min(fit, height / 2);
            textPaint.setTextSize(Math.min(fit, maxWidth));
        }
    }

    public final String getText() {
        return text;
    }

    public final int getGap() {
        return gap;
    }

    public final Paint2 getTextPaint() {
        return textPaint;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isTwoLine() {
        return twoLine;
    }

    /**
     * Recalculates the gradient colors from the background color, depending on the shape.
     */
    protected void updateRingColors() {
        Color bgColor = bgPaint.getColor();
        if (shape == ButtonShape.ROUND) {
            fillColor = ColorUtils.shade(bgColor, 1.7d);
            borderColor = ColorUtils.shade(bgColor, 0.4d);
        } else {
            fillColor = ColorUtils.shade(bgColor, 1.3d);
            borderColor = ColorUtils.shade(bgColor, 0.7d);
        }
        updateRing();
    }

    /**
     * Sets the caption image source.
     */
    public final void setCaption(String caption) {
        // The strings are compared by reference. An equal but distinct string still clears the
        // cached image and forces a reload in layoutHint.
        if (captionText == caption) {
            return;
        }
        captionText = caption;
        captionWidth = 0;
        captionImage = null;
        // Clearing the caption keeps the current alignment; it does not return to center.
        if (caption != null) {
            setAlign(Align.LEFT);
        }
    }

    /**
     * Sets the background box color and the color used while pressed.
     */
    public void setBackgroundColor(Color color) {
        bgPaint.setColor(color);
        // The pressed fill is the background shaded to 80%.
        shadowPaint.setColor(ColorUtils.shade(color, 0.8d));
        updateRingColors();
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Sets the hint image source.
     */
    public final void setHint(String hint) {
        if (hintText == hint) {
            return;
        }
        hintText = hint;
        hintWidth = 0;
        hintImage = null;
    }

    /**
     * Toggles dynamically scaling text content using available bounds.
     */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        // Without auto size the stored line split no longer applies, so it is dropped.
        if (!autoSize) {
            line2 = null;
            line1 = null;
            twoLine = false;
        }
    }

    /**
     * Applies a height to the component and refits the text.
     */
    public void setHeight(int height, boolean hint) {
        this.height = height;
        fitText();
        if (hint) {
            layoutHint();
        }
    }

    /**
     * Measured width needed for the text.
     */
    @Override
    public int getMinHeight() {
        // This returns a width, not a height. It is the measured width of the widest line, used by
        // wrapWidth and by padded sizing.
        if (twoLine) {
            return Math.max(measureText(line1), measureText(line2));
        }
        return measureText(getDisplayText());
    }

    /**
     * Sets the height without refitting.
     */
    public void setHeightOnly(int height) {
        this.height = height;
    }

    /**
     * Specifies an upper ceiling value for text font sizes.
     */
    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Sets the size and either fits the text or applies the given font size.
     */
    public void layoutWithin(int x, int y, int fontSize) {
        super.setSize(x, y);
        if (autoSize) {
            fitText();
        } else {
            textPaint.setTextSize(fontSize);
        }
        layoutHint();
    }

    /**
     * Sets whether the text is shown on two lines.
     */
    public void setTwoLine(boolean twoLine) {
        this.twoLine = twoLine;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Sets the shape; the modern shape disables the gradient.
     */
    public void setShape(ButtonShape buttonShape) {
        shape = buttonShape;
        if (buttonShape == ButtonShape.MODERN) {
            // The existing gradient stays on bgPaint until updateRing next runs, for example in
            // setPosition.
            ringEnabled = false;
        } else {
            updateRingColors();
        }
    }

    /**
     * Sets literal text, clearing the resource id and the line split.
     */
    public final void setText(String text) {
        this.text = text;
        line2 = null;
        line1 = null;
        twoLine = false;
        resId = 0;
        if (autoSize) {
            fitText();
            layoutHint();
        }
    }

    public final void setAlign(Align align) {
        this.align = align;
        textPaint.setAlign(align);
    }

    public void setTextColor(Color color) {
        textPaint.setColor(color);
        shadowed = false;
    }

    /**
     * Paints the background, the text, the hint image and the caption image.
     */
    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);

        String text1 = getDisplayText();
        Color textColor = null;
        // The paint is shared, so the disabled gray is swapped in only for this draw. The original
        // color is restored at the end.
        if (!enabled) {
            textColor = textPaint.getColor();
            textPaint.setColor(Colors.lightGray);
        }
        // This is the same test as shapeInset. MODERN shapes, and null shapes in the pro version,
        // draw no box here.
        if (shape == ButtonShape.EDGED || (shape == null && !GameCatalog.proVersion)){

            canvas.drawRoundRect(posX, posY, width, height, cornerRadius, cornerRadius, pressed ? shadowPaint : bgPaint);
            canvas.drawRoundRect(posX, posY, width, height, cornerRadius, cornerRadius, borderPaint);
        } else if (shape == ButtonShape.ROUND){
            canvas.drawOval(posX, posY, width, height, pressed ? shadowPaint : bgPaint);
            canvas.drawOval(posX, posY, width, height, borderPaint);
        }
        if (text1 != null) {
            int centerY = posY + height / 2;

            int centerX;
            // Before the first fit, fitMode is null, which this method treats like YES. A shown
            // caption pushes the text past its square.
            if (captionText != null && fitMode != FitMode.NO) {
                centerX = posX + height + gap;
            } else {
                if (align == Align.CENTER) {
                    centerX = posX + width / 2;
                } else if (align == Align.LEFT) {
                    centerX = posX + gap;
                } else {
                    centerX = posX + width - gap;
                }
            }
            // In ONLY mode no text is drawn, but the hint and caption still are.
            if (fitMode != FitMode.ONLY) {

                if (twoLine) {
                    // The lines sit half a text size above and below the middle, both raised by
                    // baselineShift.
                    int dy = textPaint.getTextSize() / 2;
                    String line1 = this.line1;
                    String line2 = this.line2;
                    // The marker becomes five spaces. layoutHint measures the same five spaces to
                    // size and place the hint image over the gap, so both strings must match.
                    if (hintImage != null && line1.contains("|IM|")) {
                        line1 = line1.replace("|IM|", "     ");
                    }

                    if (hintImage != null && line2.contains("|IM|")) {
                        line2 = line2.replace("|IM|", "     ");
                    }
                    if (shadowed) {
                        canvas.drawShadowedWith(line1, centerX, centerY - dy - baselineShift, textPaint);
                        canvas.drawShadowedWith(line2, centerX, centerY + dy - baselineShift, textPaint);
                    } else {
                        // Only the first line is bold. The shared paint is reset before the second
                        // line.
                        if (bold){
                            textPaint.setBold(true);
                        }
                        canvas.drawText(line1, centerX, centerY - dy - baselineShift, textPaint);
                        if (bold){
                            textPaint.setBold(false);
                        }
                        canvas.drawText(line2, centerX, centerY + dy - baselineShift, textPaint);
                    }
                } else {
                    if (hintImage != null && text1.contains("|IM|")) {
                        text1 = text1.replace("|IM|", "     ");
                    }
                    if (shadowed) {
                        canvas.drawShadowedWith(text1, centerX, centerY, textPaint);
                    } else {
                        canvas.drawText(text1, centerX, centerY, textPaint);
                    }
                }
            }

            if (hintImage != null) {
                canvas.drawBitmap(hintImage, posX + hintX, posY + hintY);
            }
        }

        // The caption is drawn only if it loaded and is not hidden (NO).
        if (captionWidth > 0 && captionImage != null  && fitMode != FitMode.NO) {
            canvas.drawBitmap(captionImage, posX + iconInset, posY + iconInset);
        }
        if (!enabled){
            textPaint.setColor(textColor);
        }
    }

    /**
     * Sets the text color, shadow color and font style.
     */
    public void setTextStyle(Color textColor, Color shadowColor, FontStyle fontStyle) {
        textPaint.setShadowColor(shadowColor);
        textPaint.setColor(textColor);
        textPaint.setFontStyle(fontStyle);
        shadowed = shadowColor != null;
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    public void setFontFamily(String family) {
        textPaint.setTypeface(family);
    }

    public void setTextRatio(float ratio) {
        textRatio = ratio;
    }

    public void setTextSize(int textSize){
        textPaint.setTextSize(textSize);
    }

    public void setFontStyle(FontStyle style) {
        textPaint.setFontStyle(style);
    }
    /**
     * Creates the paints and derives sizes from the screen metrics.
     */
    protected void initPaints() {
        textPaint = App.platform.createStyle();
        textPaint.setColor(Colors.black);
        // This reads captionText, so the constructors that take a caption must set it before
        // calling initPaints.
        setAlign(this.captionText != null
            ? Align.LEFT
            : Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);

        bgPaint = App.platform.createStyle();
        bgPaint.setColor(Colors.green);
        bgPaint.setStyle(PaintStyle.FILL);
        // This needs bgPaint in place. The gradient starts from the default green.
        updateRingColors();

        ScreenMetrics scr = App.platform.getScreenMetrics();
        borderPaint = App.platform.createStyle();
        borderPaint.setColor(Colors.black);
        borderPaint.setStyle(PaintStyle.STROKE);
        borderPaint.setStrokeWidth(App.platform.getScreenMetrics().dpToPx(1));

        cornerRadius = scr.dpToPx(scr.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET
            ? 12
            : 8);

        accentPaint = App.platform.createStyle();
        accentPaint.setColor(Colors.white);
        accentPaint.setStyle(PaintStyle.FILL);

        shadowPaint = App.platform.createStyle();
        shadowPaint.setColor(ColorUtils.shade(Colors.green, .8d));
        shadowPaint.setStyle(PaintStyle.FILL);

        iconInset = scr.dpToPx(2);
        gap = scr.dpToPx(3);
        // This is the smallest acceptable text size in pixels, 16 dp.
        minLineWidth = scr.dpToPx(BASE_SIZE_DP);
        baselineShift = scr.dpToPx(1);
    }

    /**
     * Sets the height and refits or splits the text.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
        if (autoSize) {
            fitText();
        } else {
            // Passing half the height makes splitIntoLines keep one line unless bold is set.
            splitIntoLines(height, height/2);
        }
        layoutHint();
    }

    public void setRingEnabled(boolean enabled) {
        this.ringEnabled = enabled;
    }

    /**
     * Sets the width to the measured width of the text.
     */
    public void wrapWidth() {
        this.width = getMinHeight();
    }

    @Override
    public void setPosition(int px, int py) {
        super.setPosition(px, py);
        posX = px;
        posY = py;
        // The gradient uses absolute coordinates, so it must be rebuilt whenever the position
        // changes.
        updateRing();
    }

    public void setWidth2(int width) {
        this.width = width;
    }

    @Override
    public void setSize(int width, int height) {
        // In debug builds, the dp-derived sizes are recomputed on every resize so they follow
        // changed screen metrics.
        if (GlobalSettings.isDebug) {
            ScreenMetrics scr = App.platform.getScreenMetrics();
            cornerRadius = scr.dpToPx(scr.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 12 : 8);
            iconInset = scr.dpToPx(2);
            gap = scr.dpToPx(3);
            minLineWidth = scr.dpToPx( BASE_SIZE_DP);
        }
        this.width = width;
        setHeight(height);
        if (autoSize) {
            fitText();
        }
        if (padded && width > 0) {
            int fontSize = textPaint.getTextSize();
            // getMinHeight measures at half the height and restores the font size itself.
            int minWidth = getMinHeight();
            textPaint.setTextSize(fontSize);

            // Padded labels shrink to their measured width when that is narrower, then refit to
            // the new width.
            if (minWidth < width) {
                this.width = minWidth;
                if (autoSize) {
                    fitText();
                }
            }
        }

        layoutHint();
    }

    /**
     * Splits the text into two lines when the size is under half the height or bold is set.
     */
    public boolean splitIntoLines(int height, int lineFontSize) {
        // One line is kept when the size reaches half the height and bold is off. With height 60,
        // a size of 30 or more stays on one line.
        if (lineFontSize >= height / 2 && !bold) {
            twoLine = false;
            textPaint.setTextSize(lineFontSize);
            return false;
        }
        String text2 = getDisplayText();
            String[] split = TextFitter.splitAtSpace(text2);
            // With no place to split, the text stays on one line even when bold or small.
            if (split != null) {
                twoLine = true;
                line1 = split[0];
                line2 = split[1];
                textPaint.setTextSize(lineFontSize);
                return true;
            }
        twoLine = false;
        textPaint.setTextSize(lineFontSize);
        return false;
    }

    @Override
    public void setWidth(int newWidth) {
        width = newWidth;
        fitText();
        layoutHint();
    }
    /**
     * Prepares the cached caption and hint images and the hint position.
     */
    public void layoutHint() {
        if (captionText != null) {
            // The caption square fills the height minus the inset on both sides, e.g. 60 − 2×2 =
            // 56. It is reloaded only when that size changes. A failed load resets the width to 0,
            // so the next call tries again.
            int val = height - 2 * iconInset;
            if (val != captionWidth) {
                captionWidth = val;
                if (val > 0) {
                    captionImage = App.platform.loadImage(captionText, val, val);
                    if (captionImage == null) {
                        captionWidth = 0;
                    }
                }
            }
        } else {
            captionWidth = 0;
            captionImage = null;
        }
        String targetText = getDisplayText();
        if (hintText != null && targetText.contains("|IM|")) {

            int space = height;
            if (space > 0) {
                if (twoLine) {
                    // In two-line mode the hint has only one line's height to work with.
                    space /= 2;
                }
                int space2 = textPaint.measureText(" ");
                int gap2 = textPaint.measureText("     ");
                gapWidth = gap2;
                int hintX = space2 / 2;
                int hintY;
                String str;
                // If the five-space gap is narrower than the line, the hint is as wide as the gap
                // and centered vertically. Otherwise it shrinks to the line height and is centered
                // within the gap. It always starts half a space in.
                if (gap2 < space) {
                    hintY = (space-gap2)/2;
             } else {
                    hintX += (gap2 - space)/2;
                    hintY = 0;
                    gap2 = space;
                }
                if (twoLine){
                    if (line1.contains("|IM|")) {
                        str = line1;
                    } else {
                        str = line2;
                        // A marker on the second line moves the hint down by half the height.
                        hintY += height/2;
                    }
                } else {
                    str = targetText;
                }
                int indexOf = str.indexOf("|IM|");
                String strRep = str.replace("|IM|", "     ");
                int measureText2 = textPaint.measureText(strRep);
                // The text before the marker is the same before and after replacement, so its
                // width gives the hint's offset within the line.
                int measureText3 = textPaint.measureText(strRep.substring(0, indexOf));

                this.hintX = hintX + measureText3;
                this.hintY = hintY;

                // These offsets mirror the x positions draw uses for each alignment.
                if (align == Align.CENTER){
                    this.hintX += (width - measureText2) / 2;
                } else if (align == Align.LEFT){
                    this.hintX += (captionText != null && fitMode != FitMode.NO) ? height + gap : gap;
                } else {
                    this.hintX += width - measureText2 - gap;
                }
                // The image is reloaded only when its size changes. A failed load resets hintWidth
                // so the next call retries.
                if (gap2 == hintWidth) {
                    return;
                }
                hintWidth = gap2;
                if (gap2 > 0) {
                    hintImage = App.platform.loadImage(hintText, gap2, gap2);
                    if (hintImage == null) {
                        hintWidth = 0;
                    }
                }
                return;
            }
        }
        // This is reached with no hint source, no marker, or a non-positive height. The image is
        // dropped so draw skips it.
        hintWidth = 0;
        hintImage = null;
    }

    public int getResourceId() {
        return resId;
    }
    /**
     * Resolves the text from the resource id, or the literal text if none is set.
     */
    public String getDisplayText() {
        // A nonzero resource id takes precedence over literal text. setText resets it to 0.
        if (resId != 0) {
            return App.platform.getString(resId);
        }
        return this.text;
    }

    public final int getCornerRadius() {
        return cornerRadius;
    }

    public int getRawResId() {
        return resId;
    }

    public final int getIconInset() {
        return iconInset;
    }

    /**
     * Measures the width needed to show the given text.
     */
    public int measureText(String text) {
        int oldSize = textPaint.getTextSize();
        // The text is always measured at half the height, whatever the current size. The size is
        // restored afterwards.
        textPaint.setTextSize(height / 2);

        int width = textPaint.measureText(text) + 3 * spacing;
        if (padded) {
            width += App.platform.getScreenMetrics().dpToPx(8);
        }
        if (shape == ButtonShape.EDGED || !GameCatalog.proVersion) {
            width += 4 * borderPaint.getStrokeWidth();
        }
        if (captionText != null) {
            // A caption adds a square as wide as the height.
            width += height;
        }
        if (width < minWidth) {
            width = minWidth;
        }
        textPaint.setTextSize(oldSize);
        return width;
    }

    public int measureWith(Paint2 paint2) {
        if (twoLine) {
            return Math.max(textPaint.measureText(line1), textPaint.measureText(line2));
        }
        return paint2.measureText(getDisplayText());
    }

    public ButtonShape getShape() {
        return shape;
    }
}
