/*
 * Lays out a row or column of TextLabel buttons inside a parent widget, sizes them to fit,
 * positions them, draws optional dividers between them and forwards touches to them. Sizing and
 * placement are separate steps: setSize picks the gap, builds the visible-children array and sizes
 * each child, and setPosition then spaces the already sized children across the row or column.
 * Draw, setPosition, indexOfChildAt and onTouchEvent all work on the visible-children array that
 * setSize builds, so setSize must run before them. Labels that need more room are either split
 * onto two lines, wrapped or scaled down.
 */
package app.pager;

import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;

import java.util.ArrayList;

import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.TextValue;
import app.ui2.TextLabel;
import app.ui2.Widget;

import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;

import app.render.TextFitter;

public class ButtonRow extends Widget {

    private TextLabel[] children;
    /**
     * Either the same array object as children, when every child is visible, or a compacted copy
     * holding only the visible ones; null until setSize runs, and again whenever no child is
     * visible.
     */
    private TextLabel[] visibleChildren;
    private int fixedChildSize;
    private int childSpan;
    /**
     * Set only when a setSize call runs to its end; onTouchEvent uses it to notice that a child's
     * handler re-laid out this row.
     */
    private boolean measured;
    private boolean vertical = false;
    private boolean expanded;
    private boolean divided;
    private boolean compact = false;
    /**
     * Adds a gap before the first and after the last child, so space is shared among n + 1 gaps
     * instead of n - 1.
     */
    private boolean trailingGap = true;
    private int dividerWidth;
    private int gap;
    private int topPadding;
    private int sidePadding;
    /**
     * A negative value means the top padding is derived from the height in setSize.
     */
    private int fixedPadding = -1;
    /**
     * In dp; turned into the pixel gap by setSize or setGapUnit.
     */
    private int gapUnit = 4;
    /**
     * Only stops the debug-mode recalculation of gapUnit in setSize; applyTheme still overwrites
     * gapUnit.
     */
    private boolean gapOverridden;
    private boolean allowSingleRow = true;
    private boolean narrow;
    private int endInset;
    /**
     * Created on first need by setDivided or setDividerColor; null until then.
     */
    private Paint2 fillPaint3;
    /**
     * Used only to measure label text while sizing; font family and size are set on it before each
     * measurement.
     */
    protected Paint2 textMeasure;
    private boolean horizontal;

    public ButtonRow(Widget parent, int childCount) {
	super(parent);
	children = new TextLabel[childCount];
	for (int i = 0; i < childCount; i++)
	    children[i] = new TextLabel(this);
	// Each constructor ends here so textMeasure exists before setChildrenFontFamily or any sizing
	// uses it; vertical is still false at this point, so gapUnit depends on screen size alone.
	applyTheme();
    }

    public ButtonRow(Widget parent, int[] childTypes, ClickListener[] childHandlers) {
	super(parent);
	children = new TextLabel[childTypes.length];
	for (int i = 0; i < childTypes.length; i++)
	    children[i] = new TextLabel(this, childTypes[i], childHandlers[i]);
	applyTheme();
    }

    public ButtonRow(Widget parent, TextLabel[] children) {
	super(parent);
	this.children = children;
	for (int i = 0; i < children.length; i++) {
	    children[i].setParent(this);
	}
	applyTheme();
    }

    public ButtonRow(Widget parent, int[] childTypes, String[] childTexts,
	    ClickListener[] childHandlers) {
	super(parent);
	children = new TextLabel[childTypes.length];
	for (int i = 0; i < childTypes.length; i++)
	    children[i] = new TextLabel(this, childTypes[i], childTexts[i],
		    childHandlers[i]);
	applyTheme();
    }

    @SuppressWarnings("rawtypes")
    public ButtonRow(Widget parent, ArrayList childTypes, ArrayList childTexts,
	    ArrayList childHandlers) {
	super(parent);
	int size = childTypes.size();
	children = new TextLabel[size];
	for (int i = 0; i < size; i++)
	    children[i] = new TextLabel(this, childTypes.get(i),
		    (String) childTexts.get(i), (ClickListener) childHandlers.get(i));
	applyTheme();
    }

    @SuppressWarnings("rawtypes")
    public ButtonRow(Widget parent, ArrayList childClues) {
	super(parent);
	int size = childClues.size();
	children = new TextLabel[size];
	for (int i = 0; i < size; i++)
	    children[i] = new TextLabel(this, (TextValue) childClues.get(i));
	applyTheme();
    }

    /**
     * Affects layout only for a horizontal row: setSize then sizes children to their content and
     * shrinks the row to fit them.
     */
    public void setExpanded(boolean expanded) {
	this.expanded = expanded;
	for (int i = 0; i < children.length; i++)
	    children[i].setPadded(expanded);
    }

    public final void setNarrow(boolean narrow) {
	this.narrow = narrow;
    }

    public void setHorizontal(boolean horizontal) {
	this.horizontal = horizontal;
    }

    public void setChildrenFocusable(boolean focusable) {
	for (TextLabel child : children)
	    child.setEnabled(focusable);
    }

    public final void setFixedChildSize(int fixedChildSize) {
	this.fixedChildSize = fixedChildSize;
    }

    /**
     * The span caps each child's width and, for a vertical column with a positive width, is also
     * the box height used to fit the font.
     */
    public void setChildSpan(int span) {
	childSpan = span;
	for (TextLabel child : children)
	    child.setMaxWidth(span);
    }

    /**
     * Turning dividers off keeps the paint but resets its color, so a color set by setDividerColor
     * is lost.
     */
    public void setDivided(boolean divided) {
	this.divided = divided;
	if (divided && fillPaint3 == null)
	    createFillPaint();
	else if (!divided && fillPaint3 != null)
	    fillPaint3.setColor(Colors.darkGray);
    }

    public void setDividerColor(Color color) {
	if (fillPaint3 == null)
	    createFillPaint();
	fillPaint3.setColor(color);
    }

    private void createFillPaint() {
	fillPaint3 = App.platform.createStyle();
	fillPaint3.setStyle(PaintStyle.FILL);
	fillPaint3.setColor(Colors.darkGray);
	// One vertical dp; setSize refreshes it while dividers are on.
	dividerWidth = App.platform.getScreenMetrics().dpToPxVertical(1);
    }

    public void setChildrenStyle(ButtonShape style) {
	for (TextLabel child : children)
	    child.setShape(style);
    }

    public void setChildrenBackground(Color color) {
	for (TextLabel child : children)
	    child.setBackgroundColor(color);
    }

    public void setChildrenGradient(Color baseColor, Color outlineColor, FontStyle style) {
	for (int i = 0; i < children.length; i++)
	    children[i].setTextStyle(baseColor, outlineColor, style);
    }

    public void setChildrenFontFamily(String family) {
	textMeasure.setTypeface(family);
	for (int i = 0; i < children.length; i++)
	    children[i].setFontFamily(family);
    }

    public void setChildrenTheme(FontStyle theme) {
	for (TextLabel child : children)
	    child.setFontStyle(theme);
    }

    /**
     * Only horizontal rows get larger gaps on tablets: 12 dp on large tablets, 8 on small ones, 4
     * otherwise.
     */
    public void applyTheme() {
	ScreenMetrics metrics = App.platform.getScreenMetrics();
	textMeasure = App.platform.createStyle();
	if (!vertical && metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET)
	    gapUnit = 12;
	else if (!vertical && metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET)
	    gapUnit = 8;
	else
	    gapUnit = 4;
    }

    public final void setVertical(boolean vertical) {
	this.vertical = vertical;
    }

    public void setFixedPadding(int size) {
	fixedPadding = size;
    }

    @Override
    public void draw(Canvas2 hv) {
	super.draw(hv);
	if (visibleChildren == null)
	    return;
	for (int i = 0; i < visibleChildren.length; i++) {
	    visibleChildren[i].draw(hv);
	    // Dividers go only between children, so nothing is drawn after the last one.
	    if (!divided || i == visibleChildren.length - 1)
		continue;
	    Widget child = visibleChildren[i];
	    // In a column the divider is centered in the gap below the child and inset by sidePadding
	    // on both ends.
	    if (vertical) {
		int dividerY = child.getY() + child.getHeight() + (gap - dividerWidth) / 2;
		int dividerH = child.getWidth2() - sidePadding * 2;
		hv.fillRect(child.getX() + sidePadding, dividerY, dividerH, dividerWidth, fillPaint3);
	    } else if (horizontal) {
		int dividerX = child.getX() + child.getWidth2() + (gap - dividerWidth) / 2;
		hv.fillRect(dividerX, child.getY(), dividerWidth, child.getHeight(), fillPaint3);
	    }
	}
    }

    @Override
    public void setFillColor(Color fillColor) {
	super.setFillColor(fillColor);
    }

    @Override
    public void setPosition(int x, int y) {
	super.setPosition(x, y);

	if (visibleChildren == null)
	    return;
	if (!vertical) {
	    int totalChildWidth = 0;
	    for (int i = 0; i < visibleChildren.length; i++)
		totalChildWidth += visibleChildren[i].getWidth2();
	    int extraWidth = width - totalChildWidth;
	    // Leftover width is split evenly. Example: width 300, three children 80 wide each, so
	    // extra is 60; with a trailing gap xspace is 60 / 4 = 15, and without one it is 60 / 2 =
	    // 30, so the outer children touch the edges. Math.max keeps a single child without a
	    // trailing gap from dividing by zero.
	    int xspace = extraWidth / Math.max(1, visibleChildren.length + (trailingGap ? 1 : -1));
	    int currX = x + (trailingGap ? xspace : 0);
	    // Centers the rounding remainder: an extra width of 62 gives xspace 15, and the 2 pixels
	    // left over shift the row right by 1.
	    if (trailingGap)
		currX += (extraWidth - (visibleChildren.length + 1) * xspace) / 2;
	    for (int i = 0; i < visibleChildren.length; i++) {
		visibleChildren[i].setPosition(currX, y + topPadding);
		currX += visibleChildren[i].getWidth2() + xspace;
	    }
	} else {
	    // Every child is assumed to be as tall as the first one; the space left after endInset is
	    // shared among the gaps in the same way as the horizontal case.
	    if (visibleChildren.length > 0) {
		int childHeight = visibleChildren[0].getHeight();
		int yspace = (int) (((double) height - (double) endInset - childHeight
			* visibleChildren.length)
			/ (visibleChildren.length + (trailingGap ? 1.0 : -1.0)));
		int currY = trailingGap ? yspace : 0;
		for (int i = 0; i < visibleChildren.length; i++) {
		    visibleChildren[i].setPosition(x, y + currY);
		    currY += yspace + childHeight;
		}
	    }
	}
    }

    @Override
    public void setSize(int width, int height) {
	// make sure gap is right
	ScreenMetrics metrics = App.platform.getScreenMetrics();
	// Only in debug mode does the gap unit follow the current screen size again; otherwise the
	// value from applyTheme or setGapUnit is kept.
	if (!gapOverridden && GlobalSettings.isDebug) 
	    if (!vertical && metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET)
		gapUnit = 12;
	    else if (!vertical && metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET)
		gapUnit = 8;
	    else
		gapUnit = 4;
	sidePadding = width / 20;
	// The first child's shape chooses the layout for the whole row; with no shape set, the pro
	// flag picks ULTRA_MODERN, and an empty row counts as EDGED.
	ButtonShape localButtonShape = getChildren() != null && getChildren().length > 0 ? getChildren()[0].getShape() : ButtonShape.EDGED;
	if (localButtonShape == null)
	    localButtonShape = GameCatalog.proVersion ? ButtonShape.ULTRA_MODERN : ButtonShape.EDGED;
	// ULTRA_MODERN buttons sit edge to edge with no gap.
	gap = localButtonShape == ButtonShape.ULTRA_MODERN ? 0 : metrics.dpToPx(gapUnit);
	if (divided)
	    dividerWidth = App.platform.getScreenMetrics().dpToPxVertical(1);
	if (vertical) {
	    double childHeight = App.platform.getScreenMetrics().pxToInchesVertical(height);
	    childHeight /= children.length;
	    // Uses the count of all children, hidden ones included. Example: 0.5 inches over three
	    // children is about 0.167 inches each, below 0.18, so narrow becomes true.
	    narrow = childHeight < 0.18;
	}
	int n = countVisibleChildren();
	// With nothing visible the row collapses to zero height and returns without setting measured.
	if (n == 0) {
	    visibleChildren = null;
	    super.setSize(width, 0);
		return;
	}
	if (n < children.length) {
	    visibleChildren = new TextLabel[n];
	    for (int i = 0, j = 0; i < children.length; i++)
		if (children[i].isVisible())
		    visibleChildren[j++] = children[i];
	} else
	    visibleChildren = children;
	if (vertical) {
	    int textByHeight = App.platform.getScreenMetrics().dpToPx(20);
	    int spacing = App.platform.getScreenMetrics().dpToPxVertical(gapUnit);
	    // The spacing is the vertical dp value of gapUnit, not gap. Example: height 300, spacing
	    // 10, three children with a trailing gap gives (300 - 40) / 3 = 86 pixels each.
	    int childHeight = fixedChildSize > 0 ? fixedChildSize
		    : (height - (spacing * (visibleChildren.length + (trailingGap ? 1 : -1))))
		    / visibleChildren.length;
	    // A non-positive width asks the column to size itself to its widest label plus one
	    // spacing, with text at half the child height but no more than 20 dp.
	    if (width <= 0) {
		int textSize = Math.min(childHeight / 2, textByHeight);
		textMeasure.setTextSize(textSize);
		int maxTextWidth = 0;
		for (int i = 0; i < visibleChildren.length; i++) {
		    String text = visibleChildren[i].getText();
		    int textWidth = textMeasure.measureText(text);
		    if (textWidth > maxTextWidth)
			maxTextWidth = textWidth;
		}
		int autoWidth = maxTextWidth + spacing;
		int actualHeight = childHeight;
		for (int i = 0; i < visibleChildren.length; i++)
		    visibleChildren[i].layoutWithin(autoWidth, actualHeight, textSize);
		super.setSize(autoWidth, height);
	    } else {
		super.setSize(width, height);
		int maxTextSize = Integer.MAX_VALUE;
		// All children share the smallest fitted font size, so labels look the same even when only
		// one is long.
		int span = childSpan > 0 ? childSpan : height / (visibleChildren.length == 0 ? 1 : visibleChildren.length) / 2;
		for (int i = 0; i < visibleChildren.length; i++) {
		    String text = visibleChildren[i].getText();
		    int textSize = TextFitter.fitFontSize(text, width, span,
			    textMeasure);
		    if (textSize < maxTextSize)
			maxTextSize = textSize;
		}
		for (int i = 0; i < visibleChildren.length; i++)
		    visibleChildren[i].layoutWithin(width, childHeight, maxTextSize);
	    }
	} else if (expanded) {
	    // The child's minimum height is used as its width once its height is set; the row's width
	    // then becomes the sum of these widths plus the gaps, and the width that was passed in is
	    // ignored.
	    for (int i = 0; i < children.length; i++) {
		if (children[i].isVisible()) {
		    children[i].setHeightOnly(height);
		    int childWidth = children[i].getMinHeight();
		    children[i].setSize(childWidth, height);
		}
	    }
	    int totalWidth = 0;
	    for (int i = 0; i < children.length; i++) {
		if (children[i].isVisible())
		    totalWidth += children[i].getWidth2();
	    }
	    totalWidth += gap * (n - 1);
	    super.setSize(totalWidth, height);
	} else {
	    super.setSize(width, height);
	    if (fixedPadding < 0)
		topPadding = height / 10;
	    else
		topPadding = fixedPadding;

	    // The ULTRA_MODERN and successful compact layouts return early, so measured stays false
	    // after them.
	    if (localButtonShape == ButtonShape.ULTRA_MODERN) {
		topPadding = 0;
		if (layoutUltraModern())
		    return;
	    } else {
		if (compact) {
		    if (layoutCompactText())
			return;
		}

		// Example: width 320, gap 8, three children with a trailing gap gives 320 - 32 = 288, so
		// each button is 96 wide.
		int usableWidth = width - gap * (n + (trailingGap ? 1 : -1));
		int buttonHeight = height - topPadding * 2;

		int buttonWidth = usableWidth / n;

		for (int i = 0; i < visibleChildren.length; i++) {
		    if (compact) {
			visibleChildren[i].setWidth(buttonWidth);
			visibleChildren[i].setHeight(buttonHeight, true);
		    } else {
			visibleChildren[i].setSize(buttonWidth, height - topPadding
				* 2);

		    }
		}
	    }
	}
	measured = true;
    }

    /**
     * Reserves one row height of margin for each of the n + 1 slots, sets text to 60 percent of
     * the height, and splits wide multi-word labels onto two lines until the total width fits or
     * nothing can be split. Because allowSingleRow is never set to false, a fit found after the
     * first pass does not stop the loop, so once any split is needed, every label containing a
     * space ends up split. Always returns true.
     */
    private boolean layoutUltraModern() {
	int buttonHeight = height - topPadding * 2;

	int usableWidth = width - height * (visibleChildren.length + 1);
	int textSize = (int) (buttonHeight * 0.6d);
	textMeasure.setTextSize(textSize);

	int[] textWidths = new int[visibleChildren.length];

	for (int i = 0; i < visibleChildren.length; i++)
	    visibleChildren[i].setTwoLine(false);

	int totalWidth;
	int phraseChild;
	for (int pass = 0;; pass++) {
	    totalWidth = 0;

	    phraseChild = -1;
	    for (int i = 0; i < visibleChildren.length; i++) {
		String on = visibleChildren[i].getText();
		textWidths[i] = visibleChildren[i].measureWith(textMeasure);
		if (on != null && !visibleChildren[i].isTwoLine() && on.contains(" "))
		    if (phraseChild == -1 || textWidths[i] > textWidths[phraseChild])
			phraseChild = i;
		totalWidth += textWidths[i];
	    }

	    // stop when everything fits on the first pass or no label can be split any further
	    if (totalWidth <= usableWidth && (!allowSingleRow || pass == 0) || phraseChild == -1)
		break;

	    // split the widest label that contains a space onto two lines and measure again
	    visibleChildren[phraseChild].splitIntoLines(height, height / 2 - 1);
	}

	// if we're going to spill over, only spill over what's necessary
	if (totalWidth > usableWidth)
	{
	    // Shrinks the reserved margin to match the overflow. Example: width 400, total text width
	    // 500, text size 30 gives 0.7 * 400 / 500 * 30 = 16.8, so the margin is 16.
	    int minimumButtonSize = Math.min(height,
		    (int)(width * 0.7d / totalWidth * textSize));
	    buttonHeight = minimumButtonSize;
	    usableWidth = width - buttonHeight * (visibleChildren.length + 1);
	    // If the smaller margins still leave too little room, every width and text size is scaled
	    // by the same factor; two-line labels scale from half the row height.
	    if (totalWidth > usableWidth) {
		double widthScaleFactor = usableWidth / (double) totalWidth;
		for (int i = 0; i < visibleChildren.length; i++)
		{
		    visibleChildren[i].setWidth2((int) (textWidths[i] * widthScaleFactor) + buttonHeight / 2);
		    visibleChildren[i].setHeightOnly(height);
		    
		    if (visibleChildren[i].isTwoLine()) {
			visibleChildren[i].setTextSize((int) ((height / 2) * widthScaleFactor));
		    }
		    else
			visibleChildren[i].setTextSize((int) ((textSize) * widthScaleFactor));
		    visibleChildren[i].layoutHint();
		}
		return true;
	    }

	}

	// Leftover width is shared among n + 1 slots, and each child gets half a slot of padding
	// beyond its text width.
	int svw = (width - totalWidth) / (visibleChildren.length + 1);
	for (int i = 0; i < visibleChildren.length; i++)
	{
	    visibleChildren[i].setWidth2(textWidths[i] + svw / 2);
	    visibleChildren[i].setHeightOnly(height);
	    
	    // Two-line labels keep the text size set when they were split.
	    if (!visibleChildren[i].isTwoLine()) {
			visibleChildren[i].setTextSize(textSize);
	    }
	    visibleChildren[i].layoutHint();
	}
	return true;
    }

    /**
     * Returns false when an even share of the usable width already fits the widest label at 60
     * percent of the usable height, so the caller divides the row evenly. Otherwise labels are
     * wrapped within that share and scaled down when needed. Example: usable width 300 and three
     * labels give a share of 100; if the widest is 140 and the wrapped widths are 120, 110 and
     * 100, the total of 330 scales them by 300 / 330 to about 109, 100 and 90.
     */
    private boolean layoutCompactText() {
	int usableHeight = height - topPadding * 2;
	// Always allows for a gap at both ends, whatever the trailingGap setting.
	int usableWidth = width - gap * (visibleChildren.length + 1);
	int textSize = (int) (usableHeight * 0.6d);
	textMeasure.setTextSize(textSize);
	int maxWidth = 0;
	for (int i = 0; i < visibleChildren.length; i++) {
	    String text = visibleChildren[i].getText();
	    int textWidth = textMeasure.measureText(text);
	    if (textWidth > maxWidth)
		maxWidth = textWidth;
	}
	int minSize = usableWidth / visibleChildren.length;
	if(minSize >= maxWidth)
	    return false;

	for (int i = 0; i < visibleChildren.length; i++)
		visibleChildren[i].setWidth2(minSize);
	int totalWidth = 0;
	for (int i = 0; i < visibleChildren.length; i++) {
	    visibleChildren[i].setHeight(usableHeight, true);
		visibleChildren[i].wrapWidth();
	    totalWidth += visibleChildren[i].getWidth2();
	}

	if (totalWidth <= usableWidth) {
	    for (int i = 0; i < visibleChildren.length; i++)
		    visibleChildren[i].setWidth(minSize);
	    return true;
	}

	double widthScaleFactor = usableWidth / (double) totalWidth;

	for (int i = 0; i < visibleChildren.length; i++)
		visibleChildren[i].setWidth((int) (visibleChildren[i].width * widthScaleFactor));
	return true;
    }

    public final TextLabel[] getChildren() {
	return children;
    }

    public int countVisibleChildren() {
	int n = 0;
	for (int i = 0; i < children.length; i++)
		if (children[i].isVisible())
		n++;
	return n;
    }

    public final boolean isVertical() {
	return vertical;
    }

    /**
     * The returned index counts only visible children, so it can differ from the index into
     * getChildren when some are hidden; setSize must have built visibleChildren first.
     */
    public int indexOfChildAt(int x, int y) {
	for (int i = 0; i < visibleChildren.length; i++) {
		if (visibleChildren[i].tryClick(x, y))
		return i;
	}
	return -1;
    }

    public final void setTrailingGap(boolean trailingGap) {
	this.trailingGap = trailingGap;
    }

    public void setEndInset(int endInset) {
	this.endInset = endInset;
    }

    @Override
    public void onTouchEvent(TouchEvent event) {
	// Cleared before dispatch so that a setSize run to its end by a child's handler stops the
	// loop, and cleared again so the next setSize starts unmarked.
	measured = false;
	if (containsPointer(event))
	    for (int i = 0; i < visibleChildren.length; i++) {
		if (measured)
		    break;
		visibleChildren[i].onTouchEvent(event);
	    }
	measured = false;
    }

    public void setChildrenLabelColor(Color color) {
	for (int i = 0; i < children.length; i++)
	    children[i].setTextColor(color);
    }

    public void setChildrenLabels(String text) {
	for (int i = 0; i < children.length; i++)
	    children[i].setHint(text);
    }

    public void setCompact(boolean compact) {
	this.compact = compact;
    }

    /**
     * Sets the pixel gap right away, but setSize recomputes it from this unit and sets it to zero
     * for ULTRA_MODERN buttons.
     */
    public final void setGapUnit(int gapUnit) {
	this.gapUnit = gapUnit;
	gap = App.platform.getScreenMetrics().dpToPx(gapUnit);
	gapOverridden = true;
    }
}
