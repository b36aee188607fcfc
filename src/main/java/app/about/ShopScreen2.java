/*
 * Shows the shop's pack grid in a scroll panel above a four-entry difficulty picker. Packs are
 * kept in packLists, indexed by difficulty 1 to 4. setPacks clears those lists, and applyLevel
 * passes the current difficulty's list to the grid and marks the matching picker entry and title
 * style. Picking a pack in the grid calls onPackSelected, which loads the pack's options into a
 * ShopPage and switches to it.
 */
package app.about;

import app.ads.LanguageIds;
import app.crossword.market.AppInfo;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.packs.ClueChain;
import app.packs.ShopView;
import app.pager.CheckListView;
import app.pager.LayoutPanel;
import app.ui.Canvas2;
import app.ui.TouchEvent;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ScrollPanel;
import java.util.ArrayList;
import util.Log;

public class ShopScreen2 extends KeyboardScreen implements PackGrid.PackSelectListener
{
	private ShopView store;
	private PackGrid grid;
	private LayoutPanel layout;
	private ShopPage packPage;
	private ScrollPanel scroll;
	private CheckListView levelPicker;
	private int difficulty = 1;
	/**
	 * Parallel to the items and clickListeners arrays built in the constructor: entry i of each
	 * belongs to the same picker row.
	 */
	private String[] imagePaths =
	{
		"shop_dv/diff_increasing.png",
		"shop_dv/diff_easy.png",
		"shop_dv/diff_average.png",
		"supporter/corner_feature2.png",
	};
	private ArrayList[] packLists;

	public ShopScreen2(BaseGameView context, String name, BaseScreen parent, AppInfo appInfo) {
		super(name, parent);
		layoutHeader();
		this.store = context.getGameStore();
		Log.log(context.getAppSession());
		headerView = null;
		grid = new PackGrid(context, this, store, this, appInfo, null, true);
		scroll = new ScrollPanel(this);
		scroll.setContent(grid);
		scroll.setImagePath("grid_backgrounds/dark_wood.jpg");
		scroll.setImageMode(4);
		// One ShopPage is reused for every selected pack.
		packPage = new ShopPage(context, name, this);
		int[] items =
		{
				LanguageIds.R1,
				LanguageIds.N0,
				LanguageIds.s,
				LanguageIds.y1,
		};
		ClickListener[] clickListeners =
		{
			new LevelOneAction(),
			new LevelTwoAction(),
			new LevelThreeAction(),
			new LevelFourAction(),
		};
		levelPicker = new CheckListView(this, items, imagePaths, clickListeners);
		levelPicker.setSelectedIndex(LanguageIds.R1);
		layout = new LayoutPanel(this, true);
		layout.addChild(scroll, 100, 1);
		layout.addChild(levelPicker, 85, 2);
		layout.applyScreenSize();
		setContent(layout);
		// Sized so that difficulty 1 to 4 indexes it directly. Slot 0 is never allocated and stays
		// null.
		packLists = new ArrayList[5]; // entry 0 will be empty
		for (int i = 1; i < packLists.length; i++) packLists[i] = new ArrayList();
		throw new NullPointerException();
	}
	
	private class LevelOneAction implements ClickListener
	{
		public void onClick(ClickableWidget item) {
			difficulty = 1;
			throw new NullPointerException();
		}
	}
	
	private class LevelTwoAction implements ClickListener
	{
		public void onClick(ClickableWidget item) {
			difficulty = 2;
			throw new NullPointerException();
		}
	}

	private class LevelThreeAction implements ClickListener
	{
		public void onClick(ClickableWidget item) {
			difficulty = 3;
			throw new NullPointerException();
		}
	}

	private class LevelFourAction implements ClickListener
	{
		public void onClick(ClickableWidget item) {
			difficulty = 4;
			throw new NullPointerException();
		}
	}

	
	private void applyLevel(boolean checkGame) {
		// difficulty must be 1 to 4. Slot 0 is null, and only those four values have a matching
		// picker case.
		grid.setData(null, packLists[difficulty], true, difficulty);
		switch (difficulty) {
		case 1: levelPicker.setSelectedIndex(LanguageIds.R1); setTitleStyle(LanguageIds.R1); break;
		case 2: levelPicker.setSelectedIndex(LanguageIds.N0); setTitleStyle(LanguageIds.N0); break;
		case 3: levelPicker.setSelectedIndex(LanguageIds.s); setTitleStyle(LanguageIds.s); break;
		case 4: levelPicker.setSelectedIndex(LanguageIds.y1); setTitleStyle(LanguageIds.y1); break;
		}
		if (checkGame) ScreenHolder.screens.getContentView().isGameRunning();
	}

	public void draw(Canvas2 canvas) {
		super.draw(canvas);
	}
	
	public void onPackSelected(ClueChain pack, BaseScreen parent)
	{
		// A null parent makes the page return to this screen.
		packPage.setParent(parent != null ? parent : this);
		ArrayList options = pack.getOptions();
		// The pack's options become the strip's level list, and this screen's difficulty becomes
		// the strip's focusIndex.
		packPage.loadPack(pack, options, difficulty);
		ScreenHolder.screens.switchView(packPage);
	}

	
	public void setSize(int width, int height) {
		scroll.applyScreenSize();
		super.setSize(width, height);
	}

	public void onHide() {
		super.onHide();
	}
	
	public void setPacks(ArrayList packs) {
		setTopImage(null);
		
		if (packs != null) {
			// Each list is emptied first, so entries from an earlier call do not remain.
			for (int i = 1; i < packLists.length; i++) packLists[i].clear();
			if (packs.size() > 0) {
				ClueChain pack = (ClueChain)packs.get(0);
				Log.log(pack.getClue());
				throw new NullPointerException();
			}
		}
		
		// Also runs when packs is null, showing the lists kept from before.
		applyLevel(false);
	}

	public void onTouchEvent(TouchEvent event) {
		if (!scroll.containsPointer(event)) {super.onTouchEvent(event); return;}
		scroll.onTouchEvent(event);
		if (event.isTap()) {
			int x = event.getPrevX() - grid.getX();
			// Converts the tap to grid content coordinates, the same way ShopPage does for its
			// strip.
			int y = event.getPrevY() - grid.getY() + scroll.getOffset();
			grid.onItemTap(x, y);
			scroll.updateLength();
		}
	}
}
