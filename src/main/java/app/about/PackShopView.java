/*
 * Sorts the current game's packs into buckets and shows each bucket as a PackRow page inside a
 * SwipePager, which sits inside a scrolling LayoutPanel. Call order matters: init creates the
 * store, pager and view lists, rebuildRows fills rowBuckets from the store using the filters and
 * sort mode, and rebuildViews turns each bucket into a PackRow and hands them to the pager. In
 * layoutMode 1 each page is one kind and rank combination, while modes 2 and 3 show two rows: kept
 * packs and packs set aside. The PackRow inner class lays out, draws and scrolls ShopItemView
 * tiles. It reads the outer spacing, filters, layoutMode and view cache directly.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.packs.Pack;
import app.packs.QuizPack;
import app.packs.StudyItem;
import app.pager.LayoutPanel;
import app.pager.PageChangeListener;
import app.pager.SwipePager;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.TouchEvent;
import app.ui2.ShopItemView;
import app.ui2.Widget;
import crossword.io.GameSettings;
import messages.ProductDetails;
import util.DoubleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PackShopView extends Widget implements PageChangeListener
{

	/**
	 * Indexed by rank + 1 in bindPack, so rank -1 picks the first label and ranks 0 to 2 the
	 * others.
	 */
	protected static final int[] headerLabelIds = new int[]
	{
			LanguageIds.RANK_LABEL_NONE, LanguageIds.RANK_LABEL_LOW, LanguageIds.RANK_LABEL_MID, LanguageIds.RANK_LABEL_HIGH
	};

	/**
	 * Tile fill colors picked by styleFor from a pack's sold, pending and active flags.
	 */
	private static final Color plainStyle = Colors.lightGray;
	private static final Color ownedStyle = Colors.lightBlue;
	private static final Color ownedLockedStyle = Colors.yellow;
	private static final Color pendingActiveStyle = Colors.orange;
	private static final Color lockedStyle = Colors.red;

	protected GameSettings screen;

	private Pack packStore;

	private SwipePager layout;
	private LayoutPanel scrollPane;

	private PackShopListener listener;

	/**
	 * One PackRow per bucket, in bucket order; onPageChanged and scrollToSelection treat positions
	 * in this list as page numbers.
	 */
	private ArrayList rows;

	/** Primary filter: -1 for all kinds, otherwise a pack kind. */
	private int primaryFilter = -1;

	/** Secondary filter: -1 for all ranks, otherwise a pack rank. */
	private int secondaryFilter = -1;

	/**
	 * One pack list per pager page, filled by rebuildRows; bucketCount holds its size.
	 */
	private ArrayList rowBuckets;
	private int bucketCount;

	/**
	 * Indexed by level id; when set, non-grid modes move packs with no selected level id into the
	 * second bucket.
	 */
	private boolean[] selectedTypes = null;

	/**
	 * These stay -1 until applyDeviceSizes matches a screen tier; PackRow.computeLayout uses its
	 * per-mode sizing only when compactRowCount is no longer -1.
	 */
	private int compactRowCount = -1;
	private int wideRowCount = -1;
	private int compactColumnCount = -1;
	private int wideColumnCount = -1;
	private int baseSpacing;
	private int minItemHeight;

	/**
	 * Product id drawn in dark green by PackRow.draw; taken from the current game's book id in
	 * onHide.
	 */
	private int currentUserId;
	/**
	 * Gap in pixels between tiles and around rows, set per mode in setSize.
	 */
	private int spacing;
	/**
	 * Selects which packs rebuildRows treats as hidden; 0 hides none.
	 */
	private int sortMode;
	/**
	 * 1 is a pager of kind and rank pages; 2 and 3 are a two-row list.
	 */
	private int layoutMode = 1;

	/**
	 * Views cached by product number so rebuilds reuse a pack's view; packs with the same number
	 * share one view.
	 */
	private HashMap packViewsByKey = new HashMap();
	/**
	 * Every view handed to a row since the last rebuildViews, so setLayoutMode can update them
	 * all.
	 */
	private ArrayList packViews;

	/**
	 * isFiltered drops a pack before bucketing, onPackClicked reports a tapped tile,
	 * onLayoutChanged follows a page change.
	 */
	public interface PackShopListener
	{
		boolean isFiltered(ProductDetails pack);
		void onPackClicked(PackRow rowView, int index);
		void onLayoutChanged();
	}

	private int rowIndexFor(ProductDetails pack)
	{
		int type = pack.getKind();
		int diff = pack.getRank();
		// With rank filtering on, packs with a negative rank have no page and are dropped.
		if (secondaryFilter != -1 && diff < 0)
			return -1;
		// Kind picks a group of three pages, e.g. kind 2 and rank 1 give page 7; this stays inside
		// the 12 buckets only for kinds 0 to 3 and ranks 0 to 2.
		if (primaryFilter != -1 && secondaryFilter != -1)
			return type * 3 + diff;
		if (secondaryFilter != -1)
			return diff;
		if (primaryFilter != -1)
			return type;
		return 0;
	}

	public PackShopView(Widget parent, PackShopListener listener, int layoutMode)
	{
		super(parent);
		setFillColor(Colors.white);
		this.listener = listener;
		this.sortMode = 0;
		this.layoutMode = layoutMode;
	}

	public void setPackFlag(ProductDetails c, boolean on)
	{
		packStore.markClue(c.getProductId(), on);
	}

	/**
	 * Must follow init; rebuildViews must run afterwards for the rows to show the new buckets.
	 */
	public void rebuildRows()
	{
		if (layoutMode == 1)
		{
			// The bucket count matches the pager grid the filter setters choose: 4 kinds times 3
			// ranks gives 12.
			if (primaryFilter != -1 && secondaryFilter != -1)
				bucketCount = 12;
			else if (secondaryFilter != -1)
				bucketCount = 3;
			else if (primaryFilter != -1)
				bucketCount = 4;
			else
				bucketCount = 1;
		}
		else
		{
			// Bucket 0 holds shown packs, bucket 1 what the sort mode or type filter set aside.
			bucketCount = 2;
		}

		rowBuckets = new ArrayList();
		for (int i = 0; i < bucketCount; i++)
			rowBuckets.add(new ArrayList());

		// The buckets already exist here, so rebuildViews still finds empty lists after this early
		// return.
		if (packStore.getItems() == null)
			return;

		for (ProductDetails c : (ArrayList<ProductDetails>) packStore.getItems())
		{
			if (listener.isFiltered(c))
				continue;
			// In list modes, unsold packs whose choice has a passCount under 20 are left out of
			// both rows.
			if ((layoutMode == 2 || layoutMode == 3) && !c.isSold()
					&& (((QuizPack) c).findChoice(GameCatalog.appTitle, GameCatalog.retryCount).passCount < 20))
				continue;

			boolean shouldHide = false;
			// Cases, e.g. 1 hides unsold packs, 4 hides unsold or top-rated ones, 6 and 7 keep
			// sold packs that are inactive or active.
			switch (sortMode)
			{
			case 1:
				shouldHide = !c.isSold();
				break;
			case 2:
				shouldHide = c.isSold();
				break;
			case 3:
				shouldHide = isTopRated(c);
				break;
			case 4:
				if (!c.isSold() || isTopRated(c))
					shouldHide = true;
				break;
			case 5:
				shouldHide = !c.isPending();
				break;
			case 6:
				if (!c.isSold() || c.isActive())
					shouldHide = true;
				break;
			case 7:
				if (!c.isSold() || !c.isActive())
					shouldHide = true;
				break;
			case 8:
				shouldHide = !isTopRated(c);
				break;
			}

			if (layoutMode != 1)
			{
				if (selectedTypes != null)
				{
					boolean hasMatch = false;
					int[] typ = ((QuizPack) c).getLevelIds();
					for (int i = 0; i < typ.length; i++)
						if (selectedTypes[typ[i]])
							hasMatch = true;
					// Packs without a selected level go to the second row whatever the sort mode
					// says.
					if (!hasMatch)
					{
						((ArrayList) rowBuckets.get(1)).add(c);
						continue;
					}
				}

				if (shouldHide)
					((ArrayList) rowBuckets.get(1)).add(c);
				else
					((ArrayList) rowBuckets.get(0)).add(c);
			}
			else
			{
				// Grid mode drops hidden packs instead of keeping a second row.
				if (shouldHide)
					continue;

				int idx = rowIndexFor(c);
				if (idx < 0)
					continue;
				((ArrayList) rowBuckets.get(idx)).add(c);
			}
		}
	}

	public void rebuildViews()
	{
		rows = new ArrayList();
		packViews.clear();

		// The largest bucket size is passed to every row so the fallback sizing in computeLayout
		// gives all pages the same grid.
		int max = 0;
		for (int i = 0; i < bucketCount; i++)
		{
			int size = ((ArrayList) rowBuckets.get(i)).size();
			if (size > max)
				max = size;
		}

		for (int i = 0; i < bucketCount; i++)
		{
			PackRow rowView = new PackRow(this);
			// Added before setPacks, so in mode 3 fitTileSize sees one row while the first row
			// lays out (returning minItemHeight) and two rows for the second.
			rows.add(rowView);
			ArrayList rowItems = (ArrayList) rowBuckets.get(i);
			rowView.setRowIndex(i);
			rowView.setPacks(rowItems, max);
		}

		layout.setItems(rows);
		scrollToSelection();
	}

	public int getSecondaryFilter()
	{
		return secondaryFilter;
	}

	public int getPrimaryFilter()
	{
		return primaryFilter;
	}

	public void relayout()
	{
		layout.resetScroll();
	}

	public void init(GameSettings screen)
	{
		this.screen = screen;
		packViews = new ArrayList();

		applyDeviceSizes();

		// One pack store per game, keyed by the current game's domain name.
		packStore = Pack.getOrCreate(GameCatalog.getCurrentGame().domainName);

		layout = new SwipePager(this);

		// Grid mode starts at 3 by 4 pages, matching the 12 buckets; setPrimaryFilter and
		// setSecondaryFilter shrink either axis to 1.
		if (layoutMode == 1)
		{
			layout.setColumnCount(3);
			layout.setRowCount(4);
		}
		else
		{
			layout.setColumnCount(1);
			layout.setRowCount(2);
			layout.setListMode(true);
		}
		layout.setListener(this);
		scrollPane = new LayoutPanel(this, true);
		scrollPane.addChild(layout, 100, 1);
	}

	/**
	 * Sets pixel sizes and tile counts per tier, and the starting filters: small phones open on
	 * kind 0, large phones on rank 0, and other tiers reset primaryFilter to -1.
	 */
	private void applyDeviceSizes()
	{
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		ScreenMetrics.ScreenSize tier = metrics.screenSize;

		if (tier != ScreenMetrics.ScreenSize.SMALL_PHONE)
			primaryFilter = -1;

		baseSpacing = (tier == ScreenMetrics.ScreenSize.SMALL_PHONE) ? metrics.dpToPx(6) : metrics.dpToPx(8);
		minItemHeight = (tier == ScreenMetrics.ScreenSize.SMALL_PHONE) ? metrics.dpToPx(32) : metrics.dpToPx(48);

		switch (tier)
		{
		case SMALL_PHONE:
			compactRowCount = 3;
			wideRowCount = 5;
			compactColumnCount = 2;
			wideColumnCount = 3;
			primaryFilter = 0;
			break;
		case LARGE_PHONE:
			compactRowCount = 3;
			wideRowCount = 6;
			compactColumnCount = 2;
			wideColumnCount = 4;
			secondaryFilter = 0;
			break;
		case SMALL_TABLET:
			compactRowCount = 4;
			wideRowCount = 8;
			compactColumnCount = 2;
			wideColumnCount = 4;
			break;
		case LARGE_TABLET:
			compactRowCount = 5;
			wideRowCount = 8;
			compactColumnCount = 2;
			wideColumnCount = 3;
			break;
		}
	}

	/**
	 * Tile height for mode 3 that spreads both rows over the widget's height, or minItemHeight
	 * when that does not fit.
	 */
	private int fitTileSize()
	{
		if (rows.size() != 2)
			return minItemHeight;

		PackRow purchased = (PackRow) rows.get(0);
		PackRow notPurchased = (PackRow) rows.get(1);

		boolean hasContent = notPurchased.packs.size() >= 0;
		if (hasContent)
		{
			int itemCount = notPurchased.packs.size();
			int cols = ScreenHolder.screens.isPastThreshold() ? compactColumnCount : wideColumnCount;
			// Overwrites the second row's row count from its item count and the current column
			// count.
			notPurchased.rows = Math.min((int) Math.ceil((double) itemCount / cols), itemCount);
		}
		else
			notPurchased.rows = 0;

		int totalRows = purchased.rows + notPurchased.rows;
		int sectionSlack = spacing * 4;
		int totalNeeded = totalRows * minItemHeight + (totalRows + 1) * spacing;
		int available = height - layout.getSpacing() - sectionSlack;

		int tileH = -1;
		// Example: height 1000, pager spacing 10, spacing 4, minItemHeight 48, 6 rows: available
		// 974, needed 316, so the tile is 974 / 6 - 4 = 158; up to 10% overflow still stretches.
		if (totalNeeded < available)
			tileH = available / totalRows - spacing;
		else if (totalNeeded < (double) available * 1.1)
			tileH = available / totalRows - spacing;

		return tileH != -1 ? tileH : minItemHeight;
	}

	public boolean containsPack(ProductDetails c)
	{
		return packStore.isAnswered(c.getProductId());
	}

	@Override
	public void onPageChanged(Widget child)
	{
		int idx = rows.indexOf(child);
		// Reverses the page index: with both filters and 3 columns, page 7 gives kind 2 and rank
		// 1; an unset filter stays -1. Both lines read the old secondaryFilter, so their order is
		// safe.
		primaryFilter = primaryFilter != -1 ? (secondaryFilter != -1 ? idx / layout.getColumnCount() : idx) : -1;
		secondaryFilter = secondaryFilter != -1 ? idx % layout.getColumnCount() : -1;
		listener.onLayoutChanged();
	}

	public class PackRow extends Widget
	{
		private ArrayList packs;
		private int columns;
		private int rows;
		private int tileWidth;
		private int tileHeight;
		private int rowIndex;
		private int maxSize;

		private int scrollOffset = 0;
		private ArrayList packViewsInRow = new ArrayList();
		private int maxScroll;

		public PackRow(Widget parent)
		{
			super(parent);
		}

		/**
		 * Rounds half up, e.g. 0.456 gives 45.6, so 46%.
		 */
		private String formatPercent(double w)
		{
			double a = w * 100;
			int b = (int) a;
			a -= b;
			if (a >= 0.5)
				b++;
			return b + "%";
		}

		private void computeLayout()
		{
			// Zero rows and columns make getPreferredHeight 0 and placeItems place nothing.
			if (width == 0 || height == 0 || packs == null || packs.size() == 0)
			{
				this.rows = 0;
				this.columns = 0;
				return;
			}

			int effectiveMax = maxSize;

			if (compactRowCount != -1)
			{
				boolean isCompact = ScreenHolder.screens.isPastThreshold();
				int itemCount = packs.size();
				if (layoutMode == 2)
				{
					// The row-count settings act as column counts here; tiles are 1.32 times as
					// tall as wide, e.g. width 500, spacing 8, 3 columns gives 156 by 205.
					int userWantedRowCount = isCompact ? compactRowCount : wideRowCount;
					columns = userWantedRowCount;
					this.rows = Math.min((int) Math.ceil((double) itemCount / columns), itemCount);
					tileWidth = (width - spacing * (columns + 1)) / columns;
					tileHeight = (int) ((double) tileWidth * 1.32);
				}
				else if (layoutMode == 3)
				{
					columns = isCompact ? compactColumnCount : wideColumnCount;
					tileWidth = (width - spacing * (columns + 1)) / columns;
					this.rows = Math.min((int) Math.ceil((double) itemCount / columns), itemCount);
					tileHeight = fitTileSize();
				}
				else if (layoutMode == 1)
				{
					// Near-square grid scaled by aspect, e.g. 10 packs in 600 by 400 with spacing
					// 8: 5 columns, 2 rows, tiles 110 by 188; 188 exceeds 1.4 × 110, so it refits
					// to 4 by 3, tiles 140 by 122.
					double col = Math.sqrt(itemCount);
					columns = Math.min((int) Math.round(col * ((double) width / height)), itemCount); // initial estimate
					rows = Math.min((int) Math.ceil((double) itemCount / columns), itemCount);
					columns = Math.min((int) Math.ceil((double) itemCount / rows), itemCount);
					tileWidth = (width - spacing * (columns + 1)) / columns;
					tileHeight = (height - spacing * (rows + 1)) / rows;
					double DESIRED_RATIO = 1.4;
					if (columns > 1 && (int) ((double) tileWidth * DESIRED_RATIO) < tileHeight)
					{
						rows++;
						columns = Math.min((int) Math.ceil((double) itemCount / rows), itemCount);
						rows = Math.min((int) Math.ceil((double) itemCount / columns), itemCount);
						tileWidth = (width - spacing * (columns + 1)) / columns;
						tileHeight = (height - spacing * (rows + 1)) / rows;
					}
				}
			}
			else
			{
				// Uses the largest bucket's size, not this row's own count, so every page shares
				// one grid.
				double col = Math.sqrt(effectiveMax);
				columns = Math.min((int) Math.round(col * ((double) width / height)), effectiveMax); // initial estimate

				rows = Math.min((int) Math.ceil((double) effectiveMax / columns), effectiveMax);
				columns = Math.min((int) Math.ceil((double) effectiveMax / rows), effectiveMax);
				tileWidth = (width - spacing * (columns + 1)) / columns;
				tileHeight = (height - spacing * (rows + 1)) / rows;
				double DESIRED_RATIO = 1.4;
				if (columns > 1 && (int) ((double) tileWidth * DESIRED_RATIO) < tileHeight)
				{
					rows++;
					columns = Math.min((int) Math.ceil((double) effectiveMax / rows), effectiveMax);
					rows = Math.min((int) Math.ceil((double) effectiveMax / columns), effectiveMax);
					tileWidth = (width - spacing * (columns + 1)) / columns;
					tileHeight = (height - spacing * (rows + 1)) / rows;
				}
			}
		}

		private void placeItems()
		{
			int packIndex = 0;
			for (int r = 0; r < this.rows; r++)
			{
				for (int c = 0; c < this.columns; c++)
				{
					if (packIndex >= packViewsInRow.size())
						continue;
					ShopItemView packView = (ShopItemView) packViewsInRow.get(packIndex);
					// Row-major positions; the scroll offset moves tiles up.
					int packX = this.posX + spacing + (tileWidth + spacing) * c;
					int packY = this.posY - scrollOffset + spacing + (tileHeight + spacing) * r;
					packView.setPosition(packX, packY);
					packIndex++;
				}
			}
		}

		private Color styleFor(ProductDetails c)
		{
			// Sold: pending and active gives pendingActiveStyle, pending only ownedLockedStyle,
			// otherwise lockedStyle; unsold: pending gives ownedStyle, otherwise plainStyle.
			if (c.isSold())
				return c.isPending() ? (c.isActive() ? pendingActiveStyle : ownedLockedStyle) : lockedStyle;
			return c.isPending() ? ownedStyle : plainStyle;
		}

		@Override
		public int getPreferredHeight()
		{
			// Rows of tiles plus a gap above, between and below them.
			return tileHeight * rows + spacing * (rows + 1);
		}

		@Override
		public void draw(Canvas2 screen)
		{
			// Tiles wholly outside the outer widget's vertical range are skipped.
			int top = PackShopView.this.posY;
			int bottom = PackShopView.this.posY + PackShopView.this.height;

			for (int i = 0; i < packViewsInRow.size() && i < packs.size(); i++)
			{
				ShopItemView view = (ShopItemView) packViewsInRow.get(i);
				if (view.posY > bottom || view.posY + view.height < top)
					continue;
				ProductDetails thisPack = (ProductDetails) packs.get(i);
				view.setTextColor(thisPack.getProductId() == currentUserId ? Colors.darkGreen : Colors.black);
				if (thisPack.isHidden())
				{
					view.setBorderColor(Colors.lightBlue);
					view.setProgress(thisPack.getPriceValue());
					if (layoutMode == 1)
					{
						// Hidden packs in grid mode show their price value as a percentage in the
						// last text line.
						view.getItems().set(view.getItems().size() - 1, formatPercent(thisPack.getPriceValue()));
						view.setSize(view.getWidth2(), view.getHeight());
					}
				}
				view.setFillColor3(styleFor(thisPack));
				view.draw(screen);
			}
		}

		@Override
		public void setPosition(int px, int py)
		{
			super.setPosition(px, py);
			// Child tiles are absolute positioned, so every move of the row re-places them.
			placeItems();
		}

		@Override
		public void setSize(int w, int h)
		{
			super.setSize(w, h);
			computeLayout();
			for (int i = 0; i < packViewsInRow.size() && i < packs.size(); i++)
			{
				ShopItemView view = (ShopItemView) packViewsInRow.get(i);
				view.setSize(tileWidth, tileHeight);
			}

			// Scroll range is the content height beyond the row's own height.
			maxScroll = spacing + (spacing + tileHeight) * rows - h;
		}

		public ArrayList<ProductDetails> getPacks()
		{
			return packs;
		}

		public void rebindPacks()
		{
			if (packs == null || packViewsInRow == null)
				return;
			for (int i = 0; i < packs.size() && i < packViewsInRow.size(); i++)
				bindPack(i);
		}

		/**
		 * Builds the tile's text lines; items and types grow in step, one type code per line.
		 */
		public void bindPack(int packIndex)
		{
			ProductDetails thisPack = (ProductDetails) packs.get(packIndex);
			ShopItemView view = (ShopItemView) packViewsInRow.get(packIndex);
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<Integer> types = new ArrayList<Integer>();

			if (layoutMode == 2 || layoutMode == 3)
			{
				QuizPack levelPack = (QuizPack) thisPack;
				String levelName = GameCatalog.appTitle;

				String title = levelPack.findChoice(levelName, GameCatalog.retryCount).title;
				items.add(title);
				if (title.contains(" ")) // insert linebreak on space closest to the center
				{
					// Searches outward from the middle, left first; "Red Fox Hunt" starts at 5 and
					// finds the space at 7, giving "Red Fox" and "Hunt".
					int idx = (title.length() - 1) / 2;
					for (int i = 0; i < title.length() / 2; i++)
					{
						if (title.charAt(idx - i) == ' ')
						{
							idx = idx - i;
							break;
						}
						if (title.charAt(idx + i + 1) == ' ')
						{
							idx = idx + i + 1;
							break;
						}
					}
					items.add(title.substring(0, idx));
					items.add(title.substring(idx + 1));
					types.add(1);
					types.add(1);
				}
				else if (levelName.equals("th")) // insert thai linebreaks if needed
				{
					// Thai split index comes from the language's adjustIndex; -1 means no split,
					// and the character at the index starts the second line.
					int idx = (title.length() - 1) / 2;
					idx = LanguageManager.getInstance().findLanguage("th").adjustIndex(title, idx);
					if (idx != -1)
					{
						items.add(title.substring(0, idx));
						items.add(title.substring(idx));
						types.add(1);
						types.add(1);
					}
				}
				// Type for the full title line, so each mode-2 or mode-3 line has type 1.
				types.add(1);
				if (thisPack.isSold())
					view.setCount((levelPack).getChoiceValue(levelName, 0));
			}
			else
			{
				if (thisPack.isHidden())
				{
					// Hidden packs show only their number and 0%, with progress cleared.
					items.add(App.platform.getString(LanguageIds.PACK_LABEL) + " " + thisPack.getProductNumber());
					types.add(1);
					String p = formatPercent(0);
					items.add(p);
					types.add(0);
					view.setProgress(0);
					view.setLabel(p);
				}
				else
				{
					items.add(App.platform.getString(LanguageIds.PACK_LABEL) + " " + thisPack.getProductNumber());
					types.add(0);
					if (thisPack.isSold())
					{
						view.setProgress(thisPack.getWeight());
					}

					// Kind name appears only when no kind page already names it.
					if (primaryFilter == -1)
					{
						items.add(thisPack.getDisplayName());
						types.add(2);
					}

					if (secondaryFilter == -1)
					{
						// Rank label appears only when no rank page already names it.
						items.add(App.platform.getString(headerLabelIds[thisPack.getRank() + 1]));
						types.add(3);
					}

					if (!thisPack.isSold())
					{
						// Adds "/price" after the discounted amount unless the selected game's
						// appId is 33 or interstitials are off.
						boolean showTarget = GameCatalog.getSelectedGame().appId != 33 && GameCatalog.interstitialsEnabled;
						String temp = showTarget ? ("/" + Integer.toString(thisPack.getPrice())) : "";

						ProductDetails parent = thisPack.getParent();
						if (parent == null || !parent.isSold() || DoubleUtil.approximatelyEquals(parent.getWeight(), 1))
						{
							items.add(Integer.toString(thisPack.getDiscountedAmount()) + temp);
						}
						else
						{
							items.add("0*/" + Integer.toString(thisPack.getDiscountedAmount()) + temp);
						}
						types.add(1);
					}
					String extendedName = thisPack.getExtendedName();
					if (extendedName != null && extendedName.length() > 0)
					{
						items.add(extendedName);
						types.add(4);
					}
					if (thisPack.isHidden() && !DoubleUtil.approximatelyEquals(thisPack.getPriceValue(), 100))
					{
						items.add(formatPercent(thisPack.getPriceValue()));
						types.add(5);
					}
					else if (thisPack.isSold())
					{
						items.add(formatPercent(thisPack.getWeight()));
						types.add(5);
					}

					view.setLabel(Integer.toString(thisPack.getProductNumber()));
				}
			}
			view.setItems(items, types);
			// Re-applies the size so the view lays out its new lines.
			view.setSize(view.getWidth2(), view.getHeight());
		}

		public void setRowIndex(int rowIndex)
		{
			this.rowIndex = rowIndex;

		}

		@Override
		public void onTouchEvent(TouchEvent e)
		{
			// Tap index example: spacing 8, tile 100 by 130, 3 columns, tap at 120, 150 with no
			// scroll: column 1, row 1, index 4.
			if (width != 0 && height != 0 && tileWidth != 0)
			{
				if (e.isTap())
				{
					// column from the x position plus full rows from the scrolled y position
					int index = (e.getCurrentX() - posX - spacing) / (tileWidth + spacing)
							+ (e.getCurrentY() - posY + scrollOffset - spacing) / (tileHeight + spacing) * columns;
					if (index >= 0 && index < packs.size())
						PackShopView.this.listener.onPackClicked(this, index);
				}
				else if (containsPointer(e) && e.isMove())
				{
					int delta = e.getDeltaY();
					if (delta != 0)
					{
						// Clamped to 0, then to maxScroll, before tiles are re-placed.
						scrollOffset -= delta;
						if (scrollOffset < 0)
							scrollOffset = 0;
						if (scrollOffset > maxScroll)
							scrollOffset = maxScroll;
						placeItems();
					}
				}
			}
		}

		/**
		 * Restyles and clears progress before rebinding, so stale progress is not kept.
		 */
		public void refreshPack(int packIndex)
		{
			ShopItemView view = (ShopItemView) packViewsInRow.get(packIndex);
			view.setFillColor3(styleFor((ProductDetails) packs.get(packIndex)));
			view.setProgress(0);

			bindPack(packIndex);
		}

		public void setPacks(ArrayList list, int max)
		{
			this.packs = list;
			this.maxSize = max;

			if (layoutMode == 2 || layoutMode == 3)
			{
				// The current type selection is published to QuizPack.unlockedLevels before the
				// sort.
				QuizPack.unlockedLevels = selectedTypes;
				try
				{
					// A failing sort is only logged; the list keeps whatever order the sort left.
					Collections.sort(list);
				}
				catch (Exception e)
				{
					System.out.println("PackShopView.setPacksInView() exception thrown in sorting: " + e.getMessage());
				}
			}
			packViewsInRow.clear();

			for (int i = 0; i < list.size(); i++)
			{
				ProductDetails key = (ProductDetails) list.get(i);
				ShopItemView view = (ShopItemView) packViewsByKey.get(key.getProductNumber());
				if (view == null)
				{
					view = new ShopItemView(this, key, layoutMode);
					packViewsByKey.put(key.getProductNumber(), view);
				}
				view.setMode(layoutMode);

				if (layoutMode == 2 || layoutMode == 3)
				{
					String levelName = GameCatalog.appTitle;
					QuizPack levelPack = (QuizPack) key;

					// List tiles show the pack's choice value against its passCount.
					int levelCount = levelPack.findChoice(levelName, GameCatalog.retryCount).passCount;
					view.setMaxCount(levelCount);
					view.setCount(levelPack.getChoiceValue(levelName, 0));
				}

				packViewsInRow.add(view);
				packViews.add(view);
			}

			rebindPacks();

			// setSize recomputes the layout and sizes every tile for the new packs.
			computeLayout();
			setSize(width, height);
		}

	}

	/** Scroll to the visible page after a rebuild. */
	private void scrollToSelection()
	{
		// Mirrors rowIndexFor with the filter values themselves, so the pager opens on the page
		// for the current kind and rank.
		int idx = primaryFilter;
		if (primaryFilter != -1 && secondaryFilter != -1)
			idx = primaryFilter * 3 + secondaryFilter;
		else if (secondaryFilter != -1)
			idx = secondaryFilter;
		else if (primaryFilter != -1)
			idx = primaryFilter;
		else
			idx = 0;
		layout.setCurrentView((Widget) rows.get(idx));
	}

	/**
	 * Only updates existing views; buckets, rows and spacing are unchanged until the rebuild
	 * methods and setSize run.
	 */
	public void setLayoutMode(int mode)
	{
		this.layoutMode = mode;
		if (packViews != null)
		{
			for (int i = 0; i < packViews.size(); i++)
			{
				ShopItemView view = (ShopItemView) packViews.get(i);
				view.setMode(layoutMode);
			}
		}
	}

	/**
	 * Also stores the mode through the settings given to init, so init must have run.
	 */
	public void setSortMode(int mode)
	{
		this.sortMode = mode;
		screen.setPackViewFilter(mode);
		rebuildRows();
		rebuildViews();
		ScreenHolder.screens.requestRender();
	}

	public void setSecondaryFilter(int index)
	{
		this.secondaryFilter = index;
		// Three columns of rank pages; without rank filtering one column.
		if (index != -1)
			layout.setColumnCount(3);
		else
			layout.setColumnCount(1);
		rebuildRows();
		rebuildViews();
		ScreenHolder.screens.requestRender();
	}

	/**
	 * Without animate the rows keep showing the previous buckets until rebuildViews runs.
	 */
	public void setSelectedTypes(boolean[] filter, boolean animate)
	{
		this.selectedTypes = filter;
		rebuildRows();
		if (animate)
		{
			rebuildViews();
			ScreenHolder.screens.requestRender();
		}
	}

	public void setPrimaryFilter(int index)
	{
		this.primaryFilter = index;
		// Four rows of kind pages; without kind filtering one row.
		if (index != -1)
			layout.setRowCount(4);
		else
			layout.setRowCount(1);
		rebuildRows();
		rebuildViews();
		ScreenHolder.screens.requestRender();
	}

	private boolean isTopRated(ProductDetails pack)
	{
		// Grid mode: weight about 1.0; list modes: the choice value reaches both required and
		// passCount.
		if (layoutMode == 1)
			return DoubleUtil.approximatelyEquals(pack.getWeight(), 1.0);
		else
		{
			QuizPack levelPack = (QuizPack) pack;
			String levelName = GameCatalog.appTitle;
			if (levelPack.getChoiceValue(levelName, GameCatalog.retryCount) >= levelPack.findChoice(levelName, GameCatalog.retryCount).required
					&& levelPack.getChoiceValue(levelName, GameCatalog.retryCount) >= levelPack.findChoice(levelName, GameCatalog.retryCount).passCount)
				return true;

		}
		return false;
	}

	@Override
	public void draw(Canvas2 screen)
	{
		super.draw(screen);
		scrollPane.draw(screen);
	}

	@Override
	public void onHide()
	{
		// Records the current game's book id so draw can highlight the matching pack.
		StudyItem game = ((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame();
		if (game != null)
			this.currentUserId = game.getBookId();
		else
			this.currentUserId = 0;
	}

	@Override
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		scrollPane.setPosition(x, y);
	}

	@Override
	public void setSize(int w, int h)
	{
		super.setSize(w, h);
		// On SWING each resize reruns applyDeviceSizes, which also resets the starting filters
		// without rebuilding rows.
		if (App.platform.getPlatformType() == PlatformType.SWING) applyDeviceSizes();
		// Mode 1 keeps the previous spacing, 0 until another mode set it.
		if (layoutMode == 2) spacing = baseSpacing;
		else if (layoutMode == 3) spacing = baseSpacing / 2;
		scrollPane.setSize(w, h);
	}

	@Override
	public void onTouchEvent(TouchEvent e)
	{
		scrollPane.onTouchEvent(e);
	}

}
