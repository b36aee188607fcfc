/*
 * A text label that switches between a checked and an unchecked look when tapped, and reports each
 * change to an optional ToggleStateListener. setChecked is the single place that applies the look:
 * it sets the background and text colors for the state and then refreshes the ring colors.
 * Resizing and changing the width reapply the current state, so the state's colors are restored
 * after each layout change.
 */
package app.ui2;

import app.ads.Colors;
import app.crossword.market.GameCatalog;
import app.ui.AltThemeImages;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.ThemeImages;
import app.ui.TouchEvent;

public class ToggleButton extends TextLabel implements Toggleable {

	private boolean checked;
	private Color checkedFace, checkedFaceAlt;
	/**
	 * Text color of the checked state when GameCatalog.proVersion is set; checkedFaceAlt is used
	 * otherwise.
	 */
	private Color checkedFaceHover = Colors.blue;

	private ToggleStateListener listener3;

	public ToggleButton(Widget parent, String text) {
		super(parent);
		setText(text);
	}

	public ToggleButton(Widget parent, int fontSize) {
		this(parent, fontSize, null);
	}

	public ToggleButton(Widget parent, int fontSize, ToggleStateListener listener3) {
		super(parent, fontSize);
		this.listener3 = listener3;
	}

	/**
	 * The given color goes to the label, while the checked face is reloaded from ThemeImages and
	 * not taken from the argument.
	 */
	public void setBackgroundColor(Color color) {
		super.setBackgroundColor(color);
		checkedFace = ThemeImages.getFace();
	}

	/**
	 * Loads the checked faces from both theme image sets for later use by setChecked.
	 */
	protected void initPaints() {
		super.initPaints();
		this.checkedFace = ThemeImages.getFace();
		this.checkedFaceAlt = AltThemeImages.getFace();
	}

	/**
	 * Reapplies the current state's colors after the width changes.
	 */
	public void setWidth2(int width) {
		super.setWidth2(width);
		setChecked(checked);
	}

	public void setListener(ToggleStateListener listener) {
		this.listener3 = listener;
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
		setChecked(checked);
	}

	/**
	 * Toggles when the given point lies inside the button and returns whether it did, so the
	 * caller can stop looking for a target.
	 */
	public boolean tryClick(int x, int y) {
		if (containsPoint(x, y)) {
			setChecked(!checked);
			if (listener3 != null)
				listener3.onToggled(this, checked);
			return true;
		}
		return false;
	}

	/**
	 * The unchecked state uses a light gray background and gray or dark gray text depending on
	 * proVersion. A black shadow is added only when the label is shadowed.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			super.setBackgroundColor(checkedFace);
			super.setTextStyle(GameCatalog.proVersion ? checkedFaceHover : checkedFaceAlt,
					isShadowed() ? Colors.black : null, FontStyle.NORMAL);
		} else {
			super.setBackgroundColor(Colors.lightGray);
			super.setTextStyle(GameCatalog.proVersion ? Colors.gray : Colors.darkGray,
					isShadowed() ? Colors.black : null, FontStyle.NORMAL);
		}
		updateRingColors();
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		if (!containsPointer(event))
			return;
		// Toggles only on release, and only when the gesture also started inside the button, so a
		// drag that began elsewhere leaves the state unchanged.
		if (event.isRelease() && containsPoint(event.getStartX(), event.getStartY())) {
			setChecked(!checked);
			if (listener3 != null)
				listener3.onToggled(this, checked);
		}
	}

}
