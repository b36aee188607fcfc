/*
 * Store page listing a game's packs under a toolbar. buildLayout creates the dialogs, the side
 * menu, the toolbar (optional back button, coin button, filter toggles, status label, list-mode
 * toggle, menu button) and the PackShopView beneath a divider. It must run before setSize, onClick
 * or setListMode, which all use the widgets it makes; onHide calls it itself when it has not yet
 * run. Filter clicks change the list's sort mode. The list-mode choice is stored in GameSettings,
 * and the saved filter is read back when the layout is built. markPackPending fills the coin
 * dialog with a pack's prices and details.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.dialog.PanelLayout;
import app.dialog.PopupBase;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.game.view.SettingsMenuScreen;
import app.pager.LayoutPanel;
import app.packs.CurrencyWallet;
import app.packs.GenreCatalog;
import app.packs.PlaySession;
import app.packs.ProductInventory;
import app.packs.QuizPack;
import app.packs.TierManager;
import app.ui.Align;
import app.ui.KeyAction;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.ShopItemView;
import app.ui2.TextButton;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;
import crossword.io.GameSettings;
import messages.ProductDetails;

public class ShopMenu extends StorePage implements TextButton.ButtonClickHandler, ClickListener {
	
	private ImageWidget backButton;
	private LayoutPanel filterPanel;
	private ImageWidget unpurchasedFilter;
	private ImageWidget workingFilter;
	private ImageWidget completedFilter;
	private ImageWidget listModeButton;
	private ImageWidget menuButton;
	private LayoutPanel contentPanel;
	private TextWidget statusLabel;
	private int gapX, gapY;
	private boolean listMode;
	private int cellSize;
	private boolean packMenuOpened;
	private TextLabel footerLabel;
	private PlaySession broadcaster;
	private boolean initialized;
	private AppInfo styleSet;
	private GameSettings owner;
	
	public ShopMenu(BaseGameView pane, GameSettings set, String title) {
		super(pane, title);
		styleSet = GameCatalog.getGameByCode(title);
		owner = set;
		setSession(set);
	}


	/**
	 * Returns a fixed per-device size that is not passed through dp conversion, unlike the gaps.
	 * It sets the toolbar row height and, minus 6, the icon width.
	 */
	private int computeTileSize() {
		ScreenMetrics.ScreenSize sz = App.platform.getScreenMetrics().screenSize;
		if (sz == ScreenMetrics.ScreenSize.LARGE_TABLET) return 90;
		else if (sz == ScreenMetrics.ScreenSize.SMALL_TABLET) return 70;
		else return 60;
	}
	
	private void updateLayoutMode() {
		if (listMode) listView.setLayoutMode(2);
		else listView.setLayoutMode(3);
	}
	
	/**
	 * Each filter picks a sort mode (working 4, unpurchased 2, completed 8). The chosen one gets
	 * the black-and-white double border, and the others a single white border whose width equals
	 * gapX + gapY. Any other widget is ignored, so onClick's fallback does nothing for it.
	 */
	private void selectFilter(ClickableWidget v) {
		if (v == workingFilter) {
			listView.setSortMode(4);
			workingFilter.setBorder(gapX, gapY, Colors.black, Colors.white);
			unpurchasedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
			completedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
		} else if (v == unpurchasedFilter) {
			listView.setSortMode(2);
			workingFilter.setBorder(gapX + gapY, 0, Colors.white, null);
			unpurchasedFilter.setBorder(gapX, gapY, Colors.black, Colors.white);
			completedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
		} else if (v == completedFilter) {
			listView.setSortMode(8);
			workingFilter.setBorder(gapX + gapY, 0, Colors.white, null);
			unpurchasedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
			completedFilter.setBorder(gapX, gapY, Colors.black, Colors.white);
		}
	}

	/**
	 * layoutMode goes to PackShopView, hideHavos hides menu item 6, and initialBlock adds a back
	 * button and starts the status label empty. The initialized flag is set last, so a failure
	 * partway leaves onHide free to build again.
	 */
	public void buildLayout(int layoutMode, boolean hideHavos, boolean initialBlock) {
		packHandler.createDialogs(3);
		PopupBase middleMenu = packHandler.getCoinDialog();
		PopupBase rightMenu = packHandler.getPackDialog();
		middleMenu.setItemChecked(0, false);
		middleMenu.setItemIcon(1, LanguageIds.BUY);
		middleMenu.setItemChecked(2, false);
		middleMenu.setItemIcon(4, LanguageIds.VIDEO_AD);
		middleMenu.setFooterText("shop/video_ad.png");
		rightMenu.setItemIcon(2, LanguageIds.VIDEO_AD);
		packHandler.buildPackMessage();
		
		productsView = new LayoutPanel(this, true);
		contentPanel = new LayoutPanel(this, false);
		contentPanel.setFillColor(Colors.white);
		// These three arrays are parallel, and position i in each describes one of the eight menu
		// items. Items 5, 6 and 7 are fetched by index below, so reordering breaks those lookups.
		int[] stringIds = new int[] {LanguageIds.SETTINGS, LanguageIds.BLANK, LanguageIds.BLANK, LanguageIds.GENRES, LanguageIds.LOAD_GAME, LanguageIds.ACCOUNT, LanguageIds.BLANK, LanguageIds.SUPPORTERS};
		String[] iconNames = {"base/settings.png", "flag/GB.png", "flag/GB.png", "genre/theme.png", "game/load_game.png", "shop/user.png", "base/havos.png", "supporter/handshake.png"};
		ClickListener[] listeners = {new SettingsMenuScreen.ShopAction(), new SettingsMenuScreen.LoginAction(), new SettingsMenuScreen.FlagAction(), new OpenShopDialog(), new ExitHandler(), new SettingsMenuScreen.AccountAction(), new SettingsMenuScreen.OnlineMenuAction(), new SettingsMenuScreen.HelpAction2()};
		menuList = new PanelLayout(this, stringIds, iconNames, listeners);
		menuButton = new ImageWidget(this, "base/menu3D.png");
		
		accountEntry = menuList.getItems()[5];
		TextLabel options = menuList.getItems()[6];
		if (hideHavos) options.setVisible2(false);
		else options.setText("Havos");
		footerLabel = menuList.getItems()[7];
		footerLabel.setVisible2(GameCatalog.interstitialsEnabled);

		menuList.setAnchor(menuButton, 0, 3);
		menuList.setAnchorSide(Align.BOTTOM);
		
		menuButton.setListener(new ClickListener() {
			@Override
			public void onClick(ClickableWidget v) {
				ScreenHolder.screens.dismissPopups();
				ScreenHolder.screens.showSidePopup(menuList);
				// The first opening is recorded once in settings and analytics. The flag is loaded
				// from settings at the end of buildLayout, and the listener reads it only at click
				// time.
				if (!packMenuOpened) {
					packMenuOpened = true;
					owner.setHasOpenedPackMenu();
					App.platform.getAnalytics().logEvent("has_opened_pack_menu");
				}
			}
		});
		
		statusView = new TextButton(this, "shop/coin.png");
		statusView.setClickHandler(this);
				
		ScreenMetrics sm = App.platform.getScreenMetrics();
		gapX = sm.dpToPx(2);
		gapY = sm.dpToPx(2);
		unpurchasedFilter = new ImageWidget(this, "shop/filter_unpurchased.png", this);
		unpurchasedFilter.setFillColor(ShopItemView.activeColor);
		unpurchasedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
		workingFilter = new ImageWidget(this, "shop/filter_working.png", this);
		workingFilter.setFillColor(ShopItemView.idleColor);
		workingFilter.setBorder(gapX, gapY, Colors.black, Colors.white);
		completedFilter = new ImageWidget(this, "shop/filter_completed.png", this);
		completedFilter.setFillColor(ShopItemView.completeColor);
		completedFilter.setBorder(gapX + gapY, 0, Colors.white, null);
		listMode = owner.isPackZoomView();
		owner.reportZoomSetting(listMode);
		listModeButton = new ImageWidget(this, "shop/list_mode.png", this);
		listModeButton.setFillColor(Colors.white);
		listModeButton.setBorder(gapX, gapY, listMode ? Colors.black : Colors.white, listMode ? Colors.white : null);
						
		int edgeWidth = sm.dpToPx(6);
		cellSize = computeTileSize();
		int iconWidth = cellSize - 6;
		int statusWidth = sm.dpToPx(3);
		if (initialBlock) {
			statusLabel = new TextWidget(this, "");
			statusLabel.setFillColor(null);
		} else {
			statusLabel = new TextWidget(this, LanguageIds.STATUS_TEXT);
			statusLabel.setAlignment(Align.CENTER);
			statusLabel.setTextColor(Colors.black);
			statusLabel.setShrinkToFit(true);
			statusLabel.setMargin(0);
			statusLabel.setFillColor(null);
			statusLabel.setAllowSplit(true);
		}
		
		statusView.setCentered(true);
		contentPanel.setSpacing(edgeWidth);
		contentPanel.setPaddingStart(edgeWidth);
		contentPanel.setPaddingEnd(statusWidth);
		filterPanel = new LayoutPanel(this, false);
		// Each filter takes an equal 33 share of the filter panel, which itself is given three
		// icon widths in the toolbar.
		filterPanel.addChild(unpurchasedFilter, 33, 1);
		filterPanel.addChild(workingFilter, 33, 1);
		filterPanel.addChild(completedFilter, 33, 1);
		filterPanel.setFillColor(Colors.white);
		if (initialBlock) {
			backButton = new ImageWidget(contentPanel, "base/back.png");
			backButton.setListener(new ClickListener() {
				@Override
				public void onClick(ClickableWidget v) {
					ScreenHolder.screens.switchView(parent2);
				}
			});
			contentPanel.addChild(backButton, iconWidth, 2);
		}
		contentPanel.addChild(statusView, iconWidth, 2);
		contentPanel.addChild(filterPanel, iconWidth * 3, 2);
		// The status label takes the flexible share (100 with mode 1) between the fixed-width
		// toolbar items.
		contentPanel.addChild(statusLabel, 100, 1);
		contentPanel.addChild(listModeButton, iconWidth, 2);
		contentPanel.addChild(menuButton, cellSize, 2);
		
		listView = new PackShopView(this, this, layoutMode);
		updateLayoutMode();
		listView.init(owner);
		listView.setSelectedTypes(owner.getSelectedGenres(), false);
		listView.setFillColor(Colors.ivory);
		int sortBy = owner.getPackViewFilter();
		// A stored filter of 8 selects completed and 2 selects unpurchased; any other value,
		// including an unset one, selects working. Going through onClick also requests a render.
		onClick(sortBy == 8 ? completedFilter : sortBy == 2 ? unpurchasedFilter : workingFilter);
		
		productsView.addChild(contentPanel, cellSize, 2);
		Widget divider = new TintedPanel(this);
		divider.setFillColor(Colors.black);
		productsView.addChild(divider, 2, 2);
		productsView.addChild(listView, 100, 1);
		productsView.setFillColor(Colors.white);
		
		// Registers for session and purchase acknowledgement events for the page's lifetime;
		// nothing here removes them.
		broadcaster = PlaySession.getInstance();
		broadcaster.addListener(this);
		
		ProductInventory.getInstance().addAckListener(this);
		packMenuOpened = owner.hasOpenedPackMenu();
		
		initialized = true;
	}
	
	/**
	 * Persists the choice in settings and mirrors it in the toggle's border, using the same two
	 * border styles as the filters.
	 */
	public void setListMode(boolean isList) {
		listMode = isList;
		listModeButton.setBordered(isList);
		owner.setPackZoomView(isList);
		if (isList) {
			listModeButton.setBorder(gapX, gapY, Colors.black, Colors.white);
		} else {
			listModeButton.setBorder(gapX + gapY, 0, Colors.white, null);
		}
		updateLayoutMode();
	}

	@Override
	public void onShow() {
		super.onShow();
		CurrencyWallet.getInstance().addBalanceListener(this);
	}
	
	@Override
	public void onHide() {
		super.onHide();
		// Make this screen's game the current one again
		GameCatalog.setCurrentGame(styleSet);
		ShopItemView.compactMode = GameCatalog.adManager.hasSpecialCase();
		
		// Builds the layout on the first call if buildLayout has not run yet, since everything
		// below uses its widgets.
		if (!initialized) buildLayout(1, false, false);
		packHandler.buildPackMessage();
		// Changed settings re-apply the stored genres through onResume; otherwise the existing
		// views are rebuilt and a render is requested.
		if (owner.isChanged()) onResume();
		else {
			listView.rebuildViews();
			ScreenHolder.screens.requestRender();
		}
		ScreenHolder.screens.refreshLayout();
		// Re-reads the interstitial flag, because it may have changed while the page was hidden.
		footerLabel.setVisible2(GameCatalog.interstitialsEnabled);
		CurrencyWallet.getInstance().addBalanceListener(this);
		listView.onHide();
	}
	
	@Override
	public void onLayoutChanged() {
	}

	@Override
	public void onActivated(TextButton item) {
		if (item == statusView) CurrencyWallet.getInstance().openPack(this);
	}

	@Override
	public void onClick(ClickableWidget clickee) {
		if (clickee == listModeButton) {
			// The flag is flipped here and then written again by setListMode, which also saves it
			// and switches the layout mode.
			listMode = !listMode;
			listView.relayout();
			setListMode(listMode);
		} else selectFilter(clickee);
		ScreenHolder.screens.requestRender();
	}
	
	@Override
	public void setSize(int w, int h) {
		// Show the completed filter if we have lots of width
		ScreenMetrics sm = App.platform.getScreenMetrics();
		// The completed filter appears only at 400 dp or wider, and the filter panel then gets
		// three icon widths instead of two. With cellSize 60, that is 162 instead of 108.
		boolean shown = completedFilter.isVisible();
		boolean wide = w >= sm.dpToPx(400);
		if (shown != wide) {
			completedFilter.setVisible2(wide);
			int iconWidth = cellSize - 6;
			if (wide) {
				contentPanel.updateChildByView(filterPanel, iconWidth * 3, 2);
			} else {
				contentPanel.updateChildByView(filterPanel, iconWidth * 2, 2);
			}
		}
		// The status text stays whenever a back button exists. Otherwise it needs at least 350 dp,
		// and a text id of 0 hides it.
		boolean hasStatus = backButton != null || statusLabel.getTextId() > 0;
		boolean wantStatus = backButton != null || w >= sm.dpToPx(350);
		if (hasStatus != wantStatus) {
			if (wantStatus) {
				statusLabel.setTextId(LanguageIds.STATUS_TEXT);
			} else {
				statusLabel.setTextId(0);
			}
		}
		menuButton.setPath("base/menu3D.png");
		super.setSize(w, h);
	}

	@Override
	public void markPackPending(ProductDetails product) {
		PopupBase popup = packHandler.getCoinDialog();
        int costAmount = product.getDiscountedAmount();
        int balance = CurrencyWallet.getInstance().getBalance();
		// Buy with coins (item 1) is enabled only when the discounted price does not exceed the
		// balance. For example, a price of 50 with a balance of 40 leaves it unchecked.
		boolean canAfford = costAmount <= balance;
        if (canAfford) {
        	popup.setItemText(1, App.platform.getString(LanguageIds.BUY) + " (-" + product.getDiscountedAmount() + " " + App.platform.getString(LanguageIds.COINS) + ")");
        	popup.setItemChecked(1, true);
        } else {
        	popup.setItemChecked(1, false);
        }
        if (App.platform.getSettings().isExtraOptionEnabled()) {
        	// Item 3 is shown only with the extra option enabled, and its text lists the price
        	// minus the hint threshold.
        	popup.setItemText(3, App.platform.getString(LanguageIds.BUY) + " + (|IM| -" + (product.getDiscountedAmount() - activity.getHintThreshold()) + " " + App.platform.getString(LanguageIds.COINS) + ")");
        	popup.setItemChecked(3, true);
        } else {
        	popup.setItemChecked(3, false);
        }
        
        // The cast requires every product passed here to be a QuizPack, or it fails with
        // ClassCastException.
        QuizPack pack = (QuizPack)product;
        String appTitle = GameCatalog.appTitle;
        int retries = GameCatalog.retryCount;
        StringBuffer message = new StringBuffer().append("<B><UL>" + (pack.findChoice(appTitle, retries)).title + "</UL></B>\n");
        StringBuffer genreBuilder = new StringBuffer();
        int[] genreIds = pack.getLevelIds();
        // Genre names are joined with ", ", so ids for two genres yield "A, B" with no trailing
        // separator.
        for (int i = 0; i < genreIds.length; i++) {
        	if (i != 0) genreBuilder.append(", ");
        	genreBuilder.append(GenreCatalog.getGenreName(genreIds[i]));
        }
        message.append("<B>" + App.platform.getString(LanguageIds.GENRES) + ":</B> " + genreBuilder.toString() + "\n")
	        .append("<B> # " + App.platform.getString(LanguageIds.ITEM_COUNT) + ":</B> " + (pack.findChoice(appTitle, retries)).count + "\n");
        // The Cost line comes from the pack's time limit through TierManager, not from the
        // discounted amount shown on item 1.
        int cost = TierManager.scaleByTierC(pack.getTimeLimit(), 101);
        message.append("<B>" + App.platform.getString(LanguageIds.COST) + ":</B> " + cost + " " + App.platform.getString(LanguageIds.COINS));
        popup.setMessage(message.toString());
        
    }
	
	@Override
	public boolean handleKey(KeyAction a) {
		// Back is consumed here only when a back button exists. Otherwise the platform settings
		// decide and their answer is returned, and other keys are left unhandled.
		if (a == KeyAction.BACK) {
			if (backButton != null) {
				ScreenHolder.screens.switchView(parent2);
				return true;
			} else {
				return App.platform.getSettings().handleBack();
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		// Passes true, where buildLayout passes false, when re-applying the stored genres.
		listView.setSelectedTypes(owner.getSelectedGenres(), true);
	}

	
	/**
	 * Inner classes, so the menu entries can reach this page's settings and activity.
	 */
	public class OpenShopDialog implements ClickListener {
		@Override
		public void onClick(ClickableWidget widget) {
			OptionListView.showSettingsList(GenreCatalog.getGenreList(false, LanguageIds.GENRES, owner), ShopMenu.this);
		}
	}
	
	public class ExitHandler implements ClickListener {
		@Override
		public void onClick(ClickableWidget widget) {
			activity.showGameList(false, null, ShopMenu.this);
		}
	}


}
