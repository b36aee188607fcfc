/*
 * Hosts a PackStrip inside a leather-backed scroll panel and acts as the strip's ScrollListener.
 * loadPack forwards a level list to the strip. onScroll resizes the strip when asked and scrolls
 * to the reported row. Taps inside the scroll area are converted to strip coordinates and handed
 * to the strip.
 */
package app.about;

import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.packs.ClueChain;
import app.packs.ShopView;
import app.pager.LayoutPanel;
import app.ui.TouchEvent;
import app.ui2.ScrollPanel;
import java.util.ArrayList;
import util.Log;

public class ShopPage extends KeyboardScreen implements PackStrip.ScrollListener
{
	private PackStrip strip;
	private BaseScreen parent3;
	private LayoutPanel layout;
	private ScrollPanel scroll;

	public ShopPage(BaseGameView context, String name, BaseScreen parent)
	{
		super(name, parent);
		layoutHeader();
		parent3 = parent;
		ShopView store = context.getGameStore();
		Log.log(context.getAppSession());
		strip = new PackStrip(context, this, store, this, null);
		scroll = new ScrollPanel(this);
		scroll.setContent(strip);
		scroll.setImagePath("shop_dv/leather_full.jpg");
		scroll.setImageMode(1);
		layout = new LayoutPanel(this, true);
		layout.addChild(scroll, 100, 1);
		layout.applyScreenSize();
		setContent(layout);
	}

	public void onScroll(int superResult, boolean finalOne)
	{
		if (finalOne) strip.setSize(width, height);
		scroll.updateLength();
		// Puts the reported row at the top. For example, row 2 with an itemSpan of 60 gives offset
		// 120.
		scroll.setOffset(superResult * strip.itemSpan());
	}

	protected void goBack2()
	{
		super.goBack2();
		// Restores the constructor's parent, since ShopScreen2 may have pointed this page at
		// another parent.
		if (parent2 != parent3) setParent(parent3);
	}
	public void onHide()
	{
		// Makes the strip's next setSize rerun its first-load steps.
		strip.setPendingLoad(true);
		super.onHide();
	}
	public void loadPack(ClueChain tc, ArrayList categories, int gameSize)
	{
		strip.setData(tc, categories, gameSize);
	}
	public void onTouchEvent(TouchEvent event)
	{
		if (!scroll.containsPointer(event)) {super.onTouchEvent(event); return;}
		scroll.onTouchEvent(event);
		if (event.isTap()) {
			int x = event.getPrevX() - strip.getX();
			// Adding the scroll offset turns the screen y into a y within the whole strip content.
			int y = event.getPrevY() - strip.getY() + scroll.getOffset();
			strip.handleTap(x, y);
			scroll.updateLength();
		}
	}
}
