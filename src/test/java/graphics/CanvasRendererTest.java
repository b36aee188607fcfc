/*
 * Draws a filled rectangle, a one-pixel line and centred text through a CanvasRenderer onto a 200
 * by 100 bitmap under Robolectric's native graphics. It then reads pixels back to check each
 * shape's edges, colour and position. A new ARGB_8888 bitmap starts as all 0 (transparent), so any
 * nonzero pixel counts as drawn.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.Align;
import app.ui.Paint2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasRendererTest {

	/**
	 * These are opaque ARGB values as getPixel returns them, matching the ColorValue arguments
	 * below in alpha, red, green, blue order.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00;

	@Test
	public void rectangleLineAndCentredTextLandWhereAndInTheColourAsked() {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		CanvasRenderer renderer = new CanvasRenderer() {};
		renderer.setCanvas(new Canvas(bitmap));

		Paint2 red = new AndroidPaint();
		red.setColor(new ColorValue(255, 255, 0, 0));
		// The arguments are left, top, width and height, so 10, 10, 30, 20 fills x 10..39 and y
		// 10..29, as the checks below expect.
		renderer.fillRect(10, 10, 30, 20, red);

		Paint2 blue = new AndroidPaint();
		blue.setColor(new ColorValue(255, 0, 0, 255));
		blue.setStrokeWidth(1);
		renderer.drawLine(0, 80, 99, 80, blue);

		Paint2 green = new AndroidPaint();
		green.setColor(new ColorValue(255, 0, 255, 0));
		green.setTextSize(40);
		green.setAlign(Align.CENTER);
		green.setVerticalAlign(Align.CENTER);
		renderer.drawText("HH", 150, 50, green);

		// the rectangle covers x 10..39, y 10..29
		assertEquals(RED, bitmap.getPixel(10, 10));
		assertEquals(RED, bitmap.getPixel(39, 29));
		assertEquals(0, bitmap.getPixel(9, 10));
		assertEquals(0, bitmap.getPixel(40, 29));
		assertEquals(0, bitmap.getPixel(39, 30));

		// the one-pixel line lies on row 80
		assertEquals(BLUE, bitmap.getPixel(50, 80));
		assertEquals(0, bitmap.getPixel(50, 79));
		assertEquals(0, bitmap.getPixel(50, 81));

		// the text is green and centred on (150, 50)
		int left = 200, right = -1, top = 100, bottom = -1, solid = 0;
		// The scan covers only the right half, x 100..199, which holds the text alone. Antialiased
		// edge pixels may carry green at partial alpha, so the colour check forces alpha to 0xff,
		// and only fully opaque pixels count as solid.
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				int p = bitmap.getPixel(x, y);
				if (p == 0) continue;
				assertEquals("text pixel at " + x + "," + y, GREEN, p | 0xff000000);
				left = Math.min(left, x);
				right = Math.max(right, x);
				top = Math.min(top, y);
				bottom = Math.max(bottom, y);
				if (p == GREEN) solid++;
			}
		}
		assertTrue("text drawn", solid > 50);
		assertTrue("text is wide: " + left + ".." + right, right - left > 30);
		// The centre is the middle of the bounding box: left 125 and right 175 give 150.0, which
		// passes with up to 3 pixels of slack either way.
		assertTrue("horizontal centre " + (left + right) / 2.0, Math.abs((left + right) / 2.0 - 150) <= 3);
		assertTrue("vertical centre " + (top + bottom) / 2.0, Math.abs((top + bottom) / 2.0 - 50) <= 3);
	}
}
