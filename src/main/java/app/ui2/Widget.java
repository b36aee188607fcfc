/*
 * Serves as the base for the UI elements here: it holds their bounds, parent link and visibility,
 * plus a background that is either a bitmap or a solid fill. The background bitmap is loaded at a
 * size set by imageMode whenever setSize, setWidth or setHeight runs and an image path is present.
 * draw paints that bitmap, or the fill if there is no bitmap. containsPoint and containsPointer
 * give subclasses hit-testing that respects visibility. Set the image path and mode before sizing
 * the widget, because changing the path only drops the cached bitmap and nothing loads until the
 * next size change.
 */
package app.ui2;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.game.view.BaseScreen;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui.TouchListener;

public abstract class Widget implements TouchListener {

	public int posX, posY;
	public int width, height;
	/**
	 * Size the bitmap was requested at, which can differ from the widget size in modes 2 to 5;
	 * draw uses it for offsets.
	 */
	private int scaledWidth, scaledHeight;
	private Paint2 fillPaint;
	private Bitmap2 backgroundImage;
	private int fixedWidth, fixedHeight;
	private Widget parent;
	private String imagePath;
	private boolean keepAspect;
	private boolean visible = true;
	// 1: widget size, 2: tiled horizontally, 3: tiled vertically, 4: fixed size, 5: stretched keeping aspect ratio
	private int imageMode = 1;
	/**
	 * Only set in mode 5; BOTTOM anchors a shorter image to the widget's bottom edge.
	 */
	private Align imageAlign;

	public Widget(Widget parent) {
		this.parent = parent;
	}

	/**
	 * Reloads the bitmap only when the cached one is missing or its size no longer matches the
	 * target for the current mode. On the tiled axis the target is -1.
	 */
	private void updateBackgroundImage() {
		Bitmap2 image = backgroundImage;
		boolean reload = image == null;
		scaledWidth = width;
		scaledHeight = height;
		switch (imageMode) {
			case 4: // fixed size
				reload = reload || image.getWidth() != fixedWidth || backgroundImage.getHeight() != fixedHeight;
				scaledWidth = fixedWidth;
				scaledHeight = fixedHeight;
				if (!reload) {
					return;
				}
				break;
			case 2: // tiled horizontally
				reload = reload || image.getHeight() != height;
				scaledWidth = -1;
				if (!reload) {
					return;
				}
				break;
			case 3: // tiled vertically
				reload = reload || image.getWidth() != width;
				scaledHeight = -1;
				if (!reload) {
					return;
				}
				break;
			case 1: { // widget size
				if (!reload && image.getWidth() == width && backgroundImage.getHeight() == height) {
					return;
				}
				break;
			}
			// The ratio 1.4594594594594594 is used as width / height. For example, landscape
			// 1000x800 without keepAspect gives a height of 685, which is too short, so the image
			// becomes 1167x800. Portrait 600x800 with keepAspect gives a width of 533, which is
			// too narrow, so the image becomes 600x900.
			case 5: { // stretched keeping aspect ratio
				if (width > height) { // landscape width/height = 1.4594594594594594
					if (keepAspect) { // expand image vertically
						scaledHeight = (int) (width / (4d / 6d));
					} else {
						scaledHeight = (int) (width / 1.4594594594594594);
						if (scaledHeight < height) {
							scaledHeight = height;
							scaledWidth = (int) (height * 1.4594594594594594);
						}
					}
				} else {
					if (keepAspect) { // expand image horizontally
						scaledWidth = (int) (height * (4d / 6d));
						if (scaledWidth < width) {
							scaledWidth = width;
							scaledHeight = (int) (width / (4d / 6d));
						}
					} else {
						scaledWidth = (int) (height * 1.4594594594594594);
					}
				}
				if (!reload && image.getWidth() == scaledWidth && backgroundImage.getHeight() == scaledHeight) {
					return;
				}
				break;
			}
			default:
				if (!reload) {
					return;
				}
				break;
		}
		// On failure the path is replaced by the fallback, or by null if there is none. Later
		// resizes then use that path, or skip loading altogether, and a black fill marks a
		// background that could not be loaded.
		backgroundImage = App.platform.loadImage(imagePath, scaledWidth, scaledHeight);
		if (backgroundImage == null) {
			System.out.println("Can not access background image");
			imagePath = findFallbackImage(imagePath);
			if (imagePath != null) {
				backgroundImage = App.platform.loadImage(imagePath, scaledWidth, scaledHeight);
			}
			if (backgroundImage == null) {
				setFillColor(Colors.black);
			}
		}
	}

	/**
	 * Both setImageMode and setImagePath call this in mode 5, so the result is the same whichever
	 * is called first. Paths containing "_p" keep the aspect ratio.
	 */
	private void applyImageSettings() {
		imageAlign = Align.RIGHT;
		keepAspect = imagePath.contains("_p");
		if (imagePath.contains("bubbles") || imagePath.contains("clouds")) {
			imageAlign = Align.BOTTOM;
		}
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final Paint2 getFillPaint() {
		return fillPaint;
	}

	/**
	 * Starts from the parent rather than this widget and returns the nearest BaseScreen above it,
	 * or null if there is none.
	 */
	public final BaseScreen findAncestorListener() {
		Widget widget = parent;
		while (widget != null) {
			if (widget instanceof BaseScreen) {
				return (BaseScreen) widget;
			}
			widget = widget.getParent();
		}
		return null;
	}

	public int getPreferredHeight() {
		return height;
	}

	public final int getHeight() {
		return height;
	}

	public final Widget getParent() {
		return parent;
	}

	public int getMinWidth() {
		return 0;
	}

	public int getMinHeight() {
		return 0;
	}

	public final int getWidth2() {
		return width;
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	/**
	 * Returns another image path to try when the background image could not be loaded.
	 * 
	 * @return fallback path or null if there is none
	 */
	public String findFallbackImage(String path) {
		return null;
	}

	public final boolean isEmpty() {
		return fillPaint == null && imagePath == null;
	}

	/**
	 * The box excludes its right and bottom edges, and a hidden widget contains no point at all.
	 */
	public final boolean containsPoint(int x, int y) {
		return visible && x >= posX && x < posX + width && y >= posY && y < posY + height;
	}

	/**
	 * For events other than a press, the previous position also counts, so a release or move that
	 * just left the widget still reaches it.
	 */
	public boolean containsPointer(TouchEvent event) {
		return containsPoint(event.getCurrentX(), event.getCurrentY())
				|| (!event.isPress() && containsPoint(event.getPrevX(), event.getPrevY()));
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
	}

	/**
	 * The bitmap takes precedence and the fill is painted only when there is no bitmap.
	 */
	public void draw(Canvas2 canvas) {
		if (backgroundImage != null) {
			if (imageMode == 5) {
				if (keepAspect) { // image is vertical background
					if (scaledHeight > height) { // image is already stretched, keep aspect ratio
						canvas.drawBitmap(backgroundImage, posX, posY);
					} else { // object is wider than image
						// The image is centered horizontally and clipped to the widget, so any
						// overflow on either side is hidden.
						int margin = (width - scaledWidth) / 2; // allow overflow horizontally
						canvas.clipRect(posX, posY, width, height);
						canvas.drawBitmap(backgroundImage, posX + margin, posY);
						canvas.restore();
					}
				} else { // horizontal background
					if (scaledWidth > width) {
						// A wider image is right-aligned, so its left part falls outside the
						// widget.
						canvas.drawBitmap(backgroundImage, posX + (width - scaledWidth), posY);
					} else {
						// With BOTTOM the image is shifted up by the extra height. For example, an
						// image 900 tall in a widget 800 tall is drawn at posY - 100, so their
						// bottoms match; otherwise the image is centered vertically.
						int y = imageAlign == Align.BOTTOM ? scaledHeight - height : (scaledHeight - height) / 2;
						canvas.clipRect(posX, posY, width, height);
						canvas.drawBitmap(backgroundImage, posX, posY - y);
						canvas.restore();
					}
				}
			} else if (imageMode == 1) {
				canvas.drawBitmap(backgroundImage, posX, posY);
			} else if (imageMode == 2) {
				canvas.clipRect(posX, posY, width, height);
				scaledWidth = backgroundImage.getWidth();
				// Enough tiles to cover the width, with the last one clipped; for example, a width
				// of 1000 with tiles 300 wide takes 4 tiles.
				int count = (int) Math.ceil(width / (double) scaledWidth);
				for (int k = 0; k < count; k++) {
					canvas.drawBitmap(backgroundImage, posX + scaledWidth * k, posY);
				}
				canvas.restore();
			} else if (imageMode == 3) {
				canvas.clipRect(posX, posY, width, height);
				scaledHeight = backgroundImage.getHeight();
				int count = (int) Math.ceil(height / (double) scaledHeight);
				for (int k = 0; k < count; k++) {
					canvas.drawBitmap(backgroundImage, posX, posY + scaledHeight * k);
				}
				canvas.restore();
			} else if (imageMode == 4) {
				// Fixed-size mode hands the bitmap to drawTiled to fill the widget bounds.
				canvas.drawTiled(backgroundImage, posX, posY, width, height, null);
			}
		} else if (fillPaint != null) {
			canvas.fillRect(posX, posY, width, height, fillPaint);
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public final void setImageMode(int mode) {
		imageMode = mode;
		if (mode == 5 && imagePath != null) {
			applyImageSettings();
		}
	}

	/**
	 * The cached bitmap is dropped unless the path is the same non-null string, and the new image
	 * loads on the next size change.
	 */
	public void setImagePath(String imagePath) {
		if (imagePath == null || this.imagePath == null || !imagePath.equals(this.imagePath)) {
			backgroundImage = null;
		}
		this.imagePath = imagePath;
		if (imageMode == 5 && imagePath != null) {
			applyImageSettings();
		}
	}

	/**
	 * A null color removes the fill; otherwise the existing paint is reused and only its color
	 * changes.
	 */
	public void setFillColor(Color color) {
		if (color == null) {
			fillPaint = null;
		} else {
			if (fillPaint == null) {
				fillPaint = App.platform.createStyle();
				fillPaint.setStyle(PaintStyle.FILL);
			}
			fillPaint.setColor(color);
		}
	}

	public void setHeight(int height) {
		this.height = height;
		if (imagePath != null) {
			updateBackgroundImage();
		}
	}

	public void setParent(Widget parent) {
		this.parent = parent;
	}

	public void setPosition(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (imagePath != null) {
			updateBackgroundImage();
		}
	}

	public final void setFixedHeight(int height) {
		this.fixedHeight = height;
	}

	public final void setFixedWidth(int width) {
		this.fixedWidth = width;
	}

	/**
	 * Sets the fixed size used by mode 4 to 512, 350 or 256 dp depending on the screen size class.
	 */
	public void applyScreenSize() {
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		int size = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 512
				: metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 350 : 256;
		size = metrics.dpToPx(size); // in pixels
		setFixedWidth(size);
		setFixedHeight(size);
	}

	public void setVisible2(boolean visible) {
		this.visible = visible;
	}

	public void setWidth(int width) {
		this.width = width;
		if (imagePath != null) {
			updateBackgroundImage();
		}
	}

	@Override
	public String toString() {
		return "Class=" + getClass().getSimpleName() + ", x=" + posX + ", y=" + posY + ", width=" + width + ", height="
				+ height;
	}
}
