/*
 * Lays out a shop page as a vertical strip of rows: one row per level in packs, with one row for
 * each pack option of the selected level placed below it. setData stores the levels and, once a
 * width is known, sets up the per-level flags and reports the selection through ScrollListener. If
 * the width is still zero, it leaves that work to setSize through pendingLoad. setSize works out
 * every measurement from the width, and handleTap maps a content y back to a level or pack row.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.packs.ClueChain;
import app.packs.ShopView;
import app.render.TextFitter;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import crossword.io.PurchaseHandler;
import java.util.ArrayList;
import util.Log;

public class PackStrip extends PackBase
{
	/**
	 * Index into packs of the level whose pack rows are expanded. setData resets it to 0, and a
	 * tap on a level row changes it.
	 */
	private int selectedIndex = 0;
	private int margin;
	private ScrollListener listener;

	// size measurements
	private int maxRowHeight; // upper limit for the strip height
	private int pitch; // height of parchment plus margin 
	private int strokeWidth; // stroke width of the outline paint
	private int rowHeight; // nominal height of a row of text
	private int halfRow; // nominal half-height
	private int innerWidth; // strip width inside padding
	private int endWidth; // width of end section
	private int midWidth; // width of middle section
	private int lastMin; // strip height the parchment images were loaded for
	private int cornerRadius;
	private int smallRadius;
	private int iconSize;  // lateral dimension of skill icons
	private int sidePadding; // blank space on left and right
	
	private int lightWidth; // width of the light strip
	private int lightHeight; // height of the light strip
	private int lightEnd; // width of end section of the light strip
	private int lightMid; // width of middle section of the light strip

	// parchment sections for current width
	private Bitmap2[] darkRow = null;
	private Bitmap2[] lightRow;
	
	// skill icons for current width
	private Bitmap2 crownIcon;
	private Bitmap2 arrowIcon;
	private Bitmap2 keyIcon;
	private Bitmap2 times2Icon;
	private Bitmap2 times3Icon;

	private boolean[] unlockedFlags;
	private boolean[] lockedFlags;
	private int[] rowSizes; // fitted font size for each row title
	
	/**
	 * Set when setData arrives before the widget has a width, or by ShopPage.onHide, so that the
	 * next setSize runs the first-load steps.
	 */
	private boolean pendingLoad;

	public PackStrip(BaseGameView context, BaseScreen parent, ShopView store, ScrollListener stripListener, PurchaseHandler manager) {
		super(context, parent, store, manager);
		listener = stripListener;
		setFillColor(null);
	}

	@Override
	public int getPreferredHeight() {
		// Counts one row per level plus one per option of the selected level. For example, 3
		// levels with 4 options in the selected one give 7 * pitch + margin.
		int packLevelCount = packs.size();
		int packRows = ((ClueChain)packs.get(selectedIndex)).getOptions().size();
		int rowCount = packLevelCount + packRows; 
		return rowCount * pitch + margin;
	}

	public void setData(ClueChain tc, ArrayList newPacks, int difficulty) {
		packs = newPacks;
		focusIndex = difficulty;
		selectedIndex = 0;
		if (tc != null) {
			parentPage.setTitle(tc.getHint());
			String imagePath = packIconPath(tc);
			parentPage.setTopImage(imagePath);
		}
		if (width > 0)
		{
			initFlags();
			startFirstPack();
			// Passing true makes ShopPage call setSize, which remeasures for the new packs.
			listener.onScroll(selectedIndex, true);
		}
		// size not known yet: load when setSize is called
		else pendingLoad = true;
	}

	private void startFirstPack() {
		ClueChain firstPack = ((ClueChain)packs.get(0)).getNext();
		firstPack.getLevel();
		throw new NullPointerException();
	}

	public void setPendingLoad(boolean pendingLoad) {
		this.pendingLoad = pendingLoad;
	}

	private boolean isLocked(ClueChain pack) {
		Log.log(pack.getClue());
		pack.getCount();
		throw new NullPointerException();
	}

	private boolean canPlay(ClueChain pack) {
		Log.log(pack.getClue());
		throw new NullPointerException();
	}
	/**
	 * Finds the pack just before this one, using getNext as the link to the containing entry.
	 * Inside one entry it takes options[rank - 1], so rank 2 gives option 1. A rank-0 pack steps
	 * back to the entry before its container and takes that entry's last option. A rank-0 pack in
	 * a rank-0 container has no predecessor.
	 */
	private boolean hasUnlockedPrevious(ClueChain pack) {
		ClueChain prevPack = pack.getNext();
		if (pack.getRank() == 0)
		{
			// pack should be at start of level
			if (prevPack.getRank() == 0)
			{
				// first pack has no predecessor
				return (true);
			}
			ClueChain previousRank = prevPack.getNext();
			prevPack = (ClueChain)previousRank.getOptions().get(prevPack.getRank() - 1);
			prevPack = (ClueChain)prevPack.getOptions().get(prevPack.getOptions().size() - 1);
		}
		else prevPack = (ClueChain)prevPack.getOptions().get(pack.getRank() - 1);
		Log.log(prevPack.getClue());
		prevPack.getCount();
		throw new NullPointerException();
	}
	
	private String packIconPath(ClueChain tc) {
		String text = tc.getText();
		String path;
		if (text.equals("@skill")) path = "Skill";
		else if (text.equals("Fruit")) return ("quiz/packimages/pack_033.jpg");
		else if (text.equals("Sport")) return ("quiz/packimages/pack_010.jpg");
		else path = text;
		return ("shop_dv/pack_icons/" + path + ".jpg");
	}

	// left end, left part, middle parts, right part, right end
	private Bitmap2[] loadStrip(int endSize, int midSize, int stripHeight, int sections, String shade) {
		Bitmap2 leftEnd = App.platform.loadImage("shop_dv/parchment_left_end_" + shade + ".png", endSize, stripHeight);
		Bitmap2 rightEnd = App.platform.loadImage("shop_dv/parchment_right_end_" + shade + ".png", endSize, stripHeight);
		Bitmap2 left = App.platform.loadImage("shop_dv/parchment_left_" + shade + ".png", midSize, stripHeight);
		Bitmap2 right = App.platform.loadImage("shop_dv/parchment_right_" + shade + ".png", midSize, stripHeight);
		Bitmap2 mid = sections > 2 ? App.platform.loadImage("shop_dv/parchment_mid_" + shade + ".png", midSize, stripHeight) : null;
		Bitmap2[] parts = new Bitmap2[sections + 2];
		parts[0] = leftEnd;
		parts[1] = left;
		int index = 2;
		for (int i = 0; i < sections - 2; i++) {
			parts[index] = mid;
			index++;
		}
		parts[index] = right;
		parts[index + 1] = rightEnd;
		return parts;
	}

	public void handleTap(int x, int y) {
		// Rows are pitch apart, so tapRow is the zero-based row under the tap. The loop then
		// counts rows down in layout order.
		int tapRow = (y + margin) / pitch;
		int levelCount = packs.size();
		for (int cat = 0; cat < levelCount; cat++) {
			if (tapRow == 0) { selectedIndex = cat; return; }
			tapRow--;
			// Example: with 3 levels and level 1 selected holding 2 packs, tapRow 3 passes level
			// 0, level 1 and pack 0, and stops on pack 1 of level 1.
			if (cat == selectedIndex) {
				ClueChain tc = (ClueChain)packs.get(cat);
				int packCount = tc.getOptions().size();
				for (int pack = 0; pack < packCount; pack++) {
					if (tapRow == 0) {
						ClueChain option = (ClueChain)tc.getOptions().get(pack);
						boolean locked = isLocked(option), ok = canPlay(option);
						boolean unlockedPrevious = hasUnlockedPrevious(option);
						BaseGameView context = (BaseGameView)ScreenHolder.screens.getContentView();
						// A playable pack, or one whose predecessor is unlocked, opens directly.
						// Otherwise the path depends on GameCatalog.interstitialsEnabled.
						if (locked) {
							Log.log(tc.getClue());
							throw new NullPointerException();
						}
						else if (ok || unlockedPrevious) tryOpenPack(option, 0);
						else {
							if (GameCatalog.interstitialsEnabled) {
								if (context.checkCurrency(200, false, false)) {
									Log.log(tc.getClue());
									throw new NullPointerException();
								}
							} else {
								// Without interstitials the player confirms in a message dialog,
								// and the pack opens only on YES.
								String unlockMsg = App.platform.getString(LanguageIds.CONFIRM_UNLOCK);
								final ClueChain packFinal = option;
								ScreenHolder.screens.showMessageDialog(unlockMsg, new ChoiceListener() {
									public void onChoice(PromoChoice choice) {
										if (choice == PromoChoice.YES) tryOpenPack(packFinal, 0);
									}
								});
							}
						}
						return;
					}
					else tapRow--;
				}
			}
		}
	}

	public int itemSpan() {
		return pitch + margin;
	}

	public interface ScrollListener {
		/**
		 * ShopPage calls setSize only when finalOne is true. setSize itself passes false, so the
		 * two never recurse.
		 */
		public void onScroll(int superResult, boolean finalOne);
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		int packLevelCount = packs.size();
		ClueChain tc = (ClueChain)packs.get(0);
		Log.log(tc.getClue());
		throw new NullPointerException();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		outlinePaint.setColor(Colors.black);
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		margin = metrics.dpToPx(0);
		strokeWidth = metrics.dpToPx(2);
		outlinePaint.setStrokeWidth(strokeWidth);
		// Side padding is 5% of the width once parentPage reports isPastThreshold, otherwise 20%.
		// A width of 1000 gives 50 or 200 per side.
		sidePadding = (int)(width * (parentPage.isPastThreshold() ? 0.05 : 0.2));
		maxRowHeight = metrics.dpToPx(60);
		int space = width - sidePadding * 2;
		// Strip height is a fifth of the inner width, capped at 60 dp. For example, space 900
		// gives 180, which is capped to maxRowHeight, say 60.
		int stripHeight = Math.min(space / 5, maxRowHeight);
		pitch = margin + stripHeight;
		cornerRadius = (int)(0.4 * stripHeight);
		smallRadius = (int)(0.3 * stripHeight);
		// reload the parchment images only when the strip size changed
		if (darkRow == null || space != innerWidth || stripHeight != lastMin) {
			innerWidth = space;
			// With stripHeight 60, end is 36 and nominalMid is 108.
			int end = (int)(0.6038647342995169 * stripHeight);
			endWidth = end;
			int nominalMid = (int)(1.8115942028985508 * stripHeight);
			int darkSpace = space - end * 2;
			// darkSpace / nominalMid is already integer division, so the round only converts. With
			// space 900, 828 / 108 gives 7 sections of 118 each. The floor of 2 keeps loadStrip's
			// array large enough.
			int darkSections = Math.max(Math.round(darkSpace / nominalMid), 2);
			midWidth = darkSpace / darkSections;
			lastMin = stripHeight;
			darkRow = loadStrip(endWidth, midWidth, stripHeight, darkSections, "dark");
			// The light strip is 90% of the dark one each way and keeps the same end width. In the
			// example it is 810 by 54, with 6 middle sections of 123.
			lightWidth = (int)(space * 0.9);
			lightHeight = (int)(stripHeight * 0.9);
			lightEnd = end;
			int lightSpace = lightWidth - end * 2;
			int lightSections = Math.max(Math.round(lightSpace / nominalMid), 2);
			lightMid = lightSpace / lightSections;
			lightRow = loadStrip(lightEnd, lightMid, lightHeight, lightSections, "light");
			// Icons are square at 65% of the light height, 35 in the example.
			iconSize = (int)(lightHeight * 0.65);
			crownIcon = App.platform.loadImage("shop_dv/crown.png", iconSize, iconSize);
			arrowIcon = App.platform.loadImage("shop_dv/arrow.png", iconSize, iconSize);
			keyIcon = App.platform.loadImage("shop_dv/key.png", iconSize, iconSize);
			times2Icon = App.platform.loadImage("shop_dv/times_2.png", iconSize, iconSize);
			times3Icon = App.platform.loadImage("shop_dv/times_3.png", iconSize, iconSize);
		}
		// Titles may use at most 53% of the strip height, and 92% of the width left after both
		// ends and two icons. In the example that is 31 and (900 - 72 - 70) * 0.92, which gives
		// 697.
		int maxFont = (int)(lastMin * 0.53);
		int textWidth = (int)((innerWidth - endWidth * 2 - iconSize * 2) * 0.92);
		// One fitted font size per level title, clamped to maxFont.
		rowSizes = new int[packs.size()];
		for (int row = 0; row < packs.size(); row++) {
			int fitted = TextFitter.fitFontSize(((ClueChain)packs.get(row)).getHint(), textWidth, maxFont, bgPaint);
			rowHeight = fitted;
			rowSizes[row] = fitted >= maxFont ? maxFont : fitted;
		}
		rowHeight = maxFont;
		halfRow = maxFont / 2;
		// Finishes a load that setData deferred.
		if (pendingLoad) {
			initFlags();
			startFirstPack();
			listener.onScroll(selectedIndex, false);
			pendingLoad = false;
		}
	}
	
	/**
	 * Allocates one unlocked and one locked flag per level, all false, before it reads the first
	 * level.
	 */
	private void initFlags() {
		int count = packs.size();
		unlockedFlags = new boolean[count];
		lockedFlags = new boolean[count];
		if (count > 0) 
		{
			ClueChain pack = (ClueChain)packs.get(0);
			Log.log(pack.getClue());
			pack.getLevel();
			throw new NullPointerException();
		}
	}

}
