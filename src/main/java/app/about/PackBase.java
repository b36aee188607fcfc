/*
 * Base widget for the shop's pack lists. It holds the pack list and focus index that subclasses
 * fill in, a ShopState that every instance shares, and three paints built once in the constructor
 * for subclasses to draw with.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.game.view.BaseGameView;
import app.game.view.KeyboardScreen;
import app.packs.ClueChain;
import app.packs.ShopView;
import app.ui.Align;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.Widget;
import crossword.io.PurchaseHandler;
import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class PackBase extends Widget {

	protected ArrayList packs;
	protected Paint2 bgPaint; // yellow
	protected Paint2 outlinePaint; // black
	protected Paint2 highlightPaint;
	private BaseGameView context;
	private ShopView store;
	protected ShopState shopState;
	protected KeyboardScreen parentPage;
	private DecimalFormat oneDecimal = new DecimalFormat("0.#"), twoDecimal = new DecimalFormat("0.##");;
	protected int focusIndex;

	public PackBase(BaseGameView context, Widget parent, ShopView store, PurchaseHandler manager) {
		super(parent);
		this.context = context;
		this.store = store;
		this.shopState = ShopState.getInstance(store);
		// The parent must be a KeyboardScreen, or this cast throws ClassCastException. PackStrip
		// uses it to set the page title and top image.
		parentPage = (KeyboardScreen)parent;
		bgPaint = App.platform.createStyle();
		bgPaint.setColor(Colors.yellow);
		Align alignC = Align.CENTER;
		// The fill paint is centred both horizontally and vertically, and PackStrip passes this
		// same paint to TextFitter when it fits row titles.
		bgPaint.setAlign(alignC);
		bgPaint.setVerticalAlign(alignC);
		bgPaint.setStyle(PaintStyle.FILL);
		outlinePaint = App.platform.createStyle();
		outlinePaint.setColor(Colors.black);
		outlinePaint.setStyle(PaintStyle.STROKE);
		// The highlight paint gets only a fill style here, with no color.
		highlightPaint = App.platform.createStyle();
		highlightPaint.setStyle(PaintStyle.FILL);
	}

	protected void tryOpenPack(ClueChain tc, int level) {
		tc.getClue();
		tc.getNext().getNext().getLevel();
		tc.getLevel();
		throw new NullPointerException();
	}
}
