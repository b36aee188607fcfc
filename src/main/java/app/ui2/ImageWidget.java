/*
 * Clickable widget that shows a bitmap loaded at its size minus the border padding. The bitmap is
 * centered when smaller, and an optional one- or two-color rectangular border is drawn over it.
 * setSize and setPath trigger the reload. The alternate path is used while disabled if one is set.
 * drawImage paints the parent background, then the image, then the border.
 */
package app.ui2;

import app.ads.App;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;

// Auto-scales image based on widget size
public class ImageWidget extends ClickableWidget {
	public static int SCALE_FIT_WIDTH = 1;
	public static int SCALE_FIT_HEIGHT = 2;
	public static int SCALE_FIT_BOTH = 3;
	private int scaleMode;
	private String path;
	protected Bitmap2 image;

	private Paint2 strokePaint; 
	private boolean bordered;
	private int padding;
	private int innerStrokeWidth;
	private int outerStrokeWidth;
	protected Color innerColor;
	protected Color outerColor;
	private String altPath;
	
	public ImageWidget(Widget p_parent, String p_path) {
		super(p_parent);
		scaleMode = SCALE_FIT_BOTH;
		path = p_path;
	}

	public ImageWidget(Widget p_parent, String p_path, ClickListener p_listener) {
		super(p_parent, p_listener);
		scaleMode = SCALE_FIT_BOTH;
		path = p_path;
	}

	/**
	 * Padding is the sum of both border strokes, so the image fits inside the border. A reload
	 * happens only when nothing is cached or the cached size differs from the available area.
	 */
	private void rescaleImage() {
		int resizableWidth = width - padding*2;
		int resizableHeight = height - padding*2;

		String drawPath = (enabled || altPath == null) ? path : altPath;
		if (image == null || (resizableWidth != image.getWidth() || resizableHeight != image.getHeight())) {
			// Fit-width loads height-bound with width passed as -1, then reloads width-bound if
			// the result is too wide; fit-height mirrors this; fit-both passes both limits.
			if (scaleMode == SCALE_FIT_WIDTH) {
				image = App.platform.loadImage(drawPath, -1, resizableHeight);
				if (resizableWidth > 0 && image.getWidth() > resizableWidth) {
					image = App.platform.loadImage(drawPath, resizableWidth, -1);
				}
			} else if (scaleMode == SCALE_FIT_HEIGHT) {
				image = App.platform.loadImage(drawPath, resizableWidth, -1);
				if (resizableHeight > 0 && image.getHeight() > resizableHeight) {
					image = App.platform.loadImage(drawPath, -1, resizableHeight);
				}
			} else {
				image = App.platform.loadImage(drawPath, resizableWidth, resizableHeight);
			}
		}
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		drawImage(canvas, image);
	}
	
	@Override
	public void setSize(int p_w, int p_h) {
		super.setSize(p_w, p_h);
		rescaleImage();
	}
	
	public void createStrokePaint() {
		strokePaint = App.platform.createStyle();
		strokePaint.setStyle(PaintStyle.STROKE);	
	}

	public void drawImage(Canvas2 canvas, Bitmap2 p_image) {
		if (path.equals("base/back.png")) {
			System.out.print("");
		}
		super.draw(canvas);
		int imgW = p_image.getWidth();
		int imgH = p_image.getHeight();
		// A smaller image is centered and a larger one starts at the top-left; width 100 and image
		// 60 give drawX 20.
		int drawX = imgW < width ? (width - imgW)/2 : 0;
		int drawY = imgH < height ? (height - imgH)/2 : 0;
		canvas.drawBitmap(p_image, posX + drawX, posY + drawY);
		if (bordered) {
			if (innerColor == null) {
				// A single border is inset by half the padding; padding 6 draws at offset 3 with
				// size width-6.
				int margin = padding/2;
				strokePaint.setColor(outerColor);
				strokePaint.setStrokeWidth(outerStrokeWidth);
				canvas.drawRect(posX + margin, posY + margin, width - padding, height - padding, strokePaint);
			} else {
				// Each rectangle is inset by half its own stroke so the stroke stays inside; outer
				// 4 and inner 2 put the outer at offset 2 and the inner at offset 5, size
				// width-10.
				int outerSquareOffset = outerStrokeWidth/2;
				strokePaint.setStrokeWidth(outerStrokeWidth);
				strokePaint.setColor(outerColor);
				canvas.drawRect(posX + outerSquareOffset, posY + outerSquareOffset, width - outerStrokeWidth, height - outerStrokeWidth, strokePaint);
				int innerSquareOffset = innerStrokeWidth/2;
				strokePaint.setStrokeWidth(innerStrokeWidth);
				strokePaint.setColor(innerColor);
				canvas.drawRect(posX + outerStrokeWidth + innerSquareOffset, posY + outerStrokeWidth + innerSquareOffset, width - 2*outerStrokeWidth - innerStrokeWidth, height - 2*outerStrokeWidth - innerStrokeWidth, strokePaint);
			}
		}
	}

	public void setBorder(int p_outerStrokeWidth, int p_innerStrokeWidth, Color p_outerColor, Color p_innerColor) {
		if (strokePaint == null) createStrokePaint();
		outerStrokeWidth = p_outerStrokeWidth;
		innerStrokeWidth = p_innerStrokeWidth;
		outerColor = p_outerColor;
		innerColor = p_innerColor;
		// Padding reaches the image only on the next rescale, so set the border before setSize.
		padding = p_innerStrokeWidth + p_outerStrokeWidth;
		strokePaint.setStrokeWidth(padding);
		bordered = true;
	}
	
	public void setPath(String p_path) {
		if (path != p_path) {
			image = null; // clear
			path = p_path;
			// Without a size yet, the next setSize does the load.
			if (width > 0 && height > 0) rescaleImage();
		}
	}
	
	public void setBordered(boolean p_arg) {
		bordered = p_arg;
	}

	public final void setScaleMode(int p_arg) {
		scaleMode = p_arg;
	}
}
