/*
 * Draws a progress bar inside a view, either as a centred box with a title area above the bar or,
 * when embedded, as a bar that fills the view's own bounds. setSize works out the box and bar
 * geometry that draw reads, and in embedded mode setPosition supplies the origin. setPercent and
 * setTitleId store new state and ask the screen holder to re-render. draw paints the back box and
 * its border, then the bar background, the green fill and the bar border, so each layer covers the
 * one before it.
 */
package app.ui2;

import app.ui.Align;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.Canvas2;
import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.dialog.BaseView;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;

public class ProgressDialog extends BaseView {

	/**
	 * Expected in the range 0 to 100; it scales the fill width in draw and is never clamped.
	 */
	private int percent;
	/**
	 * Created only when not embedded, so setTitleId is usable only on non-embedded dialogs.
	 */
	private RichTextView titleView;
	private boolean embedded;
	private Paint2 borderPaint;
	private Paint2 trackPaint;
	private Paint2 fillPaint12;
	private Paint2 bgPaint;

	private int originX;
	private int originY;
	private int barX;
	private int barWidth;
	private int barHeight;
	private int barY;

	public ProgressDialog(BaseScreen screen, boolean embedded) {
		super(screen);
		this.embedded = embedded;
		if(!embedded) {
			titleView = new RichTextView(this);
			titleView.setAutoSize(true);
			titleView.setHorizontalAlign(Align.CENTER);
			titleView.setFillColor(null);
		}
		
	   	borderPaint = App.platform.createStyle();
		borderPaint.setStyle(PaintStyle.STROKE);
	   	borderPaint.setColor(Colors.black);
	   	
	   	trackPaint = App.platform.createStyle();
		trackPaint.setColor(Colors.lightGray);

		fillPaint12 = App.platform.createStyle();
		fillPaint12.setColor(Colors.green);
	   	
	   	bgPaint = App.platform.createStyle();
		bgPaint.setColor(Colors.lightBlue);
	}

	@Override
	public void draw(Canvas2 g) {

		g.drawRect(originX, originY, width, height, trackPaint);
		g.drawRect(originX, originY, width, height, borderPaint);


		g.drawRect(barX, barY, barWidth, barHeight, bgPaint);
		// The multiplication runs before the division so integer rounding loses at most one pixel:
		// a barWidth of 300 at 33 percent gives a fill 99 wide.
		g.drawRect(barX, barY, barWidth * percent / 100, barHeight, fillPaint12);	
		g.drawRect(barX, barY, barWidth, barHeight, borderPaint);
		
		if(!embedded) {
			titleView.draw(g);
		}

	}


	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);

		// In embedded mode the bar shares the view's origin, and setSize gives it the full width
		// and height. In standalone mode setSize places the bar itself.
		if(embedded) {
			originX = x;
			originY = y;
			barX = x;
			barY = y;
		}
	}

	@Override
	public void setSize(int w, int h) {

		// A zero dimension exits before any layout happens, so the previous geometry stays in
		// place.
		if(h == 0 || w == 0) return;
		double d = w * 0.95;
		int w2 = (int)d;

		ScreenMetrics metrics = App.platform.getScreenMetrics();

		int maxSize = metrics.dpToPx(480);


		if(embedded) {
			barWidth = w;
			barHeight = h;
			
			super.setSize(w, h);
		} else {
			// The standalone width is 95% of the available width, capped at 480 dp. With w = 1000
			// and a larger cap, w2 = 950 and originX = 500 - 475 = 25.
			if (w2 > maxSize) {
				w2 = maxSize;
			}
			int h2 = metrics.dpToPxVertical(120);

			// centre the dialog: title on the upper two thirds, bar below
			originX = w / 2 - w2 / 2;
			originY = h / 2 - h2 / 2;
			titleView.setSize(w2, h2 * 2 / 3);
			titleView.setPosition(originX, originY);

			barWidth = w2;
			// Suppose h2 = 300. The title then gets the top 200 pixels and the bar is 100 tall,
			// starting 200 below originY.
			barHeight = h2 / 3;
			barX = originX;
			barY = originY + h2 * 2 / 3;

			// The base view's bounds are shrunk to the dialog box, so the width and height used in
			// draw are w2 and h2.
			super.setSize(w2, h2);
			super.setPosition(originX, originY);
		}
	}

	public void setPercent(int percent) {
		this.percent = percent;
		ScreenHolder.screens.requestRender();
	}

	public void setTitleId(int id) {
		titleView.setText(App.platform.getString(id));
		ScreenHolder.screens.requestRender();
	}

}
