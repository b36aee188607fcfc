/*
 * Draws a square button inside a BaseGameView. It shows either an info icon, or a 3D blank button
 * with the game's slot number and an optional triangle overlay, and it passes taps on to the
 * parent screen. updateImages picks the mode from the game and lock state and reloads bitmaps only
 * when their size changes. It runs from setGame and setSize, so setPadding, setLockOwner and
 * setLocked take effect only at the next of those calls. onTouchEvent reads the showTriangle flag
 * that updateImages computed last.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.crossword.market.GameCatalog;
import app.game.view.BaseGameView;
import app.packs.StudyItem;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.TouchEvent;
import app.ui2.Widget;

public class GameInfoButton extends Widget {

	private StudyItem game;

	private BaseGameView parentScreen;

	private Bitmap2 buttonImage;

	private Bitmap2 infoImage;

	private Bitmap2 triangleImage;

	private int triangleSize;

	private int padding;

	private Widget lockOwner;

	private boolean locked;

	private boolean showInfo, showTriangle;

	private String gameIdText;

	private Paint2 labelStyle;

	public GameInfoButton(Widget p) {
		super(p);
		// The parent is cast to BaseGameView, so any other widget type throws ClassCastException
		// here.
		parentScreen = (BaseGameView) p;
		labelStyle = App.platform.createStyle();
		labelStyle.setColor(Colors.darkGreen);
		labelStyle.setFontStyle(FontStyle.BOLD);
		labelStyle.setAlign(Align.CENTER);
		labelStyle.setVerticalAlign(Align.CENTER);
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		// Info mode draws only the info icon; button mode draws the button, then the triangle and
		// the slot number over it.
		if (showInfo) {
			canvas.drawBitmap(infoImage, posX + padding, posY + padding);
		} else {
			canvas.drawBitmap(buttonImage, posX + padding, posY + padding);
			// The triangle sits at the button's top-right corner: x = posX + padding + button
			// width - triangleSize.
			if (triangleImage != null) {
				canvas.drawBitmap(triangleImage,
						posX + padding + buttonImage.getWidth()
								- triangleSize, posY + padding
								);
			}
			if (game != null) {
				canvas.drawText(gameIdText, posX + width / 2, posY
						+ height / 2, labelStyle);
			}
		}
	}

	@Override
	public void setSize(int newWidth, int newHeight) {
		super.setSize(newWidth, newHeight);
		// The label text is 60% of the new width, so a width of 100 gives a text size of 60.
		labelStyle.setTextSize((int) (0.6 * newWidth));
		updateImages();
	}

	public void updateImages() {
		if (game != null) {
			gameIdText = Integer.toString(game.getSlot());
			// Info shows when no lock owner is set or the button is unlocked, so the plain button
			// appears only when an owner exists and locked is true.
			showInfo = lockOwner == null || !locked;
			// The triangle is possible only in button mode, and only when the current game's appId
			// is not 29.
			showTriangle = showInfo == false
					&& GameCatalog.getCurrentGame().appId != 29;
		} else {
			showInfo = true;
		}
		int pad2 = 2 * padding;
		// Padding is taken off the width on both sides but not off the height. For example, 100x80
		// with padding 10 gives cellWidth 80, dim 80 and triangleSize 40.
		int cellWidth = width - pad2;
		int cellHeight = height;
		if (showInfo) {
			// The other mode's bitmaps are dropped, so draw's null check on triangleImage skips
			// the overlay in info mode.
			triangleImage = null;
			buttonImage = null;
			int dim = Math.min(cellWidth, cellHeight);
			if (infoImage == null || infoImage.getWidth() != dim) {
				infoImage = App.platform.loadImage("base/info.png",
						dim, dim);
			}
		} else {
			infoImage = null;

			int dim = Math.min(cellWidth, cellHeight);
			if (buttonImage == null || buttonImage.getWidth() != dim) {
				buttonImage = App.platform
						.loadImage("base/blank_button_3D.png", dim, dim
								);
			}
			triangleSize = cellWidth / 2;
			// the triangle overlay is only reloaded when its size changed
			if (showTriangle && (triangleImage == null || triangleImage
					.getWidth() != triangleSize)) {
				triangleImage = App.platform
						.loadImage("base/rounded_triangle.png",
								triangleSize, triangleSize);
			}
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setLockOwner(Widget lockOwner) {
		this.lockOwner = lockOwner;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setGame(StudyItem game) {
		this.game = game;
		updateImages();
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		// Non-tap events and events already consumed are ignored, and the hit test uses the
		// gesture's start point.
		if (event.isTap() == false || event.isConsumed()) {
			return;
		}
		if (containsPoint(event.getStartX(), event.getStartY())) {
			// A triangle tap refreshes the parent without consuming the event; any other tap opens
			// the game list, logs the screen and consumes the event.
			if (showTriangle) {
				parentScreen.onRefresh();
			} else {
				parentScreen.showGameList(true, null, parentScreen);
				App.platform.getAnalytics().logScreen("game_details");
				event.setConsumed(true);
			}
		}
	}
}
