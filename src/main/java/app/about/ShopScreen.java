/*
 * A store page that lists purchasable packs in a PackShopView under a toolbar of selector buttons,
 * and hides products that do not match the current app, language and country. buildShop creates
 * the dialogs, the toolbar, the list and the layout, then registers this page as a listener.
 * onHide runs buildShop if it has not run yet, then syncs the selectors with the list's filters
 * and refreshes coins, user name and locale. updateLocale derives country and language from
 * GameCatalog, while globe clicks set them directly through changeLocale. Both rebuild the list,
 * and isFiltered then applies the new values.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.crossword.market.LocaleTable;
import app.dialog.PopupBase;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.packs.CurrencyWallet;
import app.packs.PlaySession;
import app.packs.ProductInventory;
import app.packs.SessionState;
import app.pager.LayoutPanel;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.TextButton;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import crossword.io.GameSettings;
import messages.BaseMessage;
import messages.ProductDetails;
import util.DoubleUtil;
import util.StringUtil;

public class ShopScreen extends StorePage implements TextButton.ButtonClickHandler {

	private LayoutPanel buttonRow;
	private LayoutPanel bottomRow;
	private ImageWidget backButton;
	private boolean shopBuilt;
	private PlaySession promoStore;
	private String country;
	private String language;
	private String cachedCountry;
	private String cachedLanguage;
	private String filterGroup;
	private boolean countryChanged;
	
	private TextButton sizeSelector;
	private TextButton difficultySelector;
	private TextButton globeSelector;
	private TextButton filterSelector;
	private TextButton userIcon;
	
	/**
	 * Filter choices offered when the selected game is neither featured nor in the no-interstitial
	 * case; it holds eight entries where filterValues holds six.
	 */
	private static int[] premiumFilterValues = {
        		LanguageIds.LABEL_US,
        		LanguageIds.LABEL_GB,
        		LanguageIds.LABEL_AUS,
        		LanguageIds.LABEL_CAN_EN,
        		LanguageIds.LABEL_FR,
        		LanguageIds.LABEL_CAN_FR,
        		LanguageIds.LABEL_DE,
        		LanguageIds.LABEL_NL
        
        	};
	
	private static int[] filterValues = {
        		LanguageIds.LABEL_US,
        		LanguageIds.LABEL_GB,
        		LanguageIds.LABEL_AUS,
        		LanguageIds.LABEL_CAN_EN,
        		LanguageIds.LABEL_FR,
        		LanguageIds.LABEL_CAN_FR,
        
        	};
	
	/**
	 * countryLabels, countryCodes and languageCodes are parallel: entry i of each describes one
	 * globe option. "CA" appears twice (index 3 English, index 5 French), so only the language
	 * tells those two apart.
	 */
	private static String[] countryLabels = {
			"US", "GB", "AUS", "CAN EN", "FR", "CAN FR", "DE", "NL"
	};
    
	private static String[] countryCodes = {
			"US", "GB", "AU", "CA", "FR", "CA", "DE", "NL"
	};
	
	private static String[] languageCodes = {
			"en", "en", "en", "en", "fr", "fr", "de", "nl"
	};
	
	public ShopScreen(BaseGameView parent, String name) {

		super(parent, name);
	}

	/**
	 * Maps the current language and country back to a globe option. For example "fr"/"CA" gives 5,
	 * "en"/"GB" gives 1, and an unknown language gives 0. Both getters must be non-null, so in
	 * buildShop this runs after updateLocale.
	 */
	private void selectGlobeIndex() {
		int index = getLanguage().equals("en") ? 
				(getCountry().equals("GB") ? 1 :
					getCountry().equals("AU") ? 2 : 
						getCountry().equals("CA") ?
						3 : 0) : 
				getLanguage().equals("fr") ?
						getCountry().equals("CA") ? 5 :
						4 : 
						getLanguage().equals("de") ? 6:
						getLanguage().equals("nl") ? 7 : 0;
		
		// Guards against an index beyond the label table by falling back to option 0.
		globeSelector.selectOption(countryLabels.length > index ? index : 0);
	}
	private class ShopLinkClickListener implements ClickListener {

		
		@Override
		public void onClick(ClickableWidget source) {
			
			goBack();
			
		}
		
		
	}
	
	/**
	 * A null user name shows an empty label rather than decoding null.
	 */
	private void setNoticeText(SessionState progress) {
		userIcon.setText(progress.userName != null ?
        		StringUtil.decode(progress.userName) : "");

	}
	
	/**
	 * "*" on either side matches anything; otherwise the values must be equal. filter must be
	 * non-null, because equals is called on it.
	 */
	private boolean matchesFilter(String filter, String target) {
		return filter.equals("*") || target.equals("*") ?
				true : filter.equals(target);
				
	}
	
	/**
	 * Refreshes the content view's undo state before leaving; the cast requires that view to be a
	 * BaseGameView.
	 */
	@Override
	public void goBack() {
		((BaseGameView) ScreenHolder.screens.getContentView()).updateUndo();
		super.goBack();
	}

	/**
	 * Rebuilds only when GameCatalog.appTitle or baseUrl is a different object from the last call,
	 * because == compares references. The cached fields keep the raw catalog values, not the
	 * normalized language and region stored in language and country. Returns true when a rebuild
	 * happened.
	 */
	public boolean updateLocale() {
		boolean retVal = false;
		if( ! (cachedLanguage == GameCatalog.appTitle
			&& cachedCountry == GameCatalog.baseUrl)) {
			// The app abbreviation of the current game becomes the group that isFiltered compares
			// against.
			filterGroup = GameCatalog.getCurrentGame().domainName;
			cachedLanguage = language = GameCatalog.appTitle;
			language = LocaleTable.supportedLanguage(language, true);
			cachedCountry = country = GameCatalog.baseUrl;
			// Region lookup uses the already normalized language, so the order of these
			// assignments matters.
			country = LocaleTable.regionFor(GameCatalog.getCurrentGame().appId, language, country);
			// listView must exist before this runs, which is why buildShop creates and initializes
			// it first.
			listView.rebuildRows();
			listView.rebuildViews();
			retVal = true;
		}
		return retVal;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getLanguage() {
		return language;
	}
	
	
	public void buildShop(int selectedMode) {
		
		packHandler.createDialogs(5);
		
    
		// Both dialogs are only available after createDialogs above.
		PopupBase firstItem = packHandler.getCoinDialog();
		
		firstItem.setItemIcon(2, LanguageIds.MENU_LABEL_FIRST);
		firstItem.setItemIcon(4, LanguageIds.MENU_LABEL_SECOND);
		firstItem.setItemChecked(3, false);
		PopupBase secondItem = packHandler.getPackDialog();
		
		secondItem.setItemIcon(3, LanguageIds.MENU_LABEL_THIRD);
		secondItem.setItemIcon(4, LanguageIds.MENU_LABEL_FIRST);
		secondItem.setItemIcon(2, LanguageIds.MENU_LABEL_SECOND);
        
        packHandler.buildPackMessage();
    
		// The vertical root column: toolbar row, optional note, then the list.
		productsView = new LayoutPanel(this, true);
    
		buttonRow = new LayoutPanel(this, false);
		bottomRow = new LayoutPanel(this, true);
    
		
		// countryChanged holds the inverse of interstitialsEnabled; onHide compares it against the
		// catalog later.
		countryChanged = ! GameCatalog.interstitialsEnabled;
		
		// Buttons
    
		userIcon = new TextButton(this,
				"shop/user.png" );
		userIcon.setClickHandler(this);
    
		statusView = new TextButton(this,
    		"shop/coin.png" );
		statusView.setClickHandler(this);
    
		// Five options. Option 0 and option 4 are fixed labels, and options 1 to 3 are names taken
		// from the default store's product details. Selector index equals the list's primary
		// filter plus one, so filter -1 maps to option 0.
		sizeSelector = new TextButton(this,
				"shop/size.png" );
		sizeSelector.setItemCount(5);
		sizeSelector.setOption(0, LanguageIds.LABEL_US);
		BaseMessage shopMessage = BaseMessage.createMessage(
				GameCatalog.getCurrentGame().defaultStore);
		// The cast assumes the default store message is a ProductDetails; any other message type
		// throws here.
		ProductDetails shopDetails = (ProductDetails)shopMessage;
		sizeSelector.setOptionLabel(1, shopDetails.getNameFor(0));
		sizeSelector.setOptionLabel(2, shopDetails.getNameFor(1));
		sizeSelector.setOptionLabel(3, shopDetails.getNameFor(2));
		sizeSelector.setOption(4, LanguageIds.LABEL_SIZE_LARGE);
		sizeSelector.setClickHandler(this);
            
    		
		difficultySelector = new TextButton(this,
				"shop/difficulty.png");
		difficultySelector.setItemValues(PackShopView.headerLabelIds, 1);
		difficultySelector.setClickHandler(this);
            
    		
		globeSelector = new TextButton(this,
				"shop/globe.png");
		globeSelector.setItemNames(countryLabels, 0);
		globeSelector.setClickHandler(this);
            
		filterSelector = new TextButton(this,
				"shop/filter.png");
		// The choice of list depends on the selected game and the interstitial flag; onHide
		// repeats the same test so the options stay current.
		filterSelector.setItemValues(
				GameCatalog.getSelectedGame().isFeatured() ||
				! GameCatalog.interstitialsEnabled ? 
						filterValues : premiumFilterValues, 0);
		filterSelector.setClickHandler(this);
    
		
		
    
		ScreenMetrics screenMetrics = App.platform.getScreenMetrics();
		int navButtonSize = screenMetrics.getTopPanelHeight();
		
		
		backButton = new ImageWidget(this, 
					"base/back.png");
		backButton.setFillColor(null);
		backButton.setListener(new ShopLinkClickListener());
		buttonRow.setFillColor(null);
		
		// Equal spacers of weight 50 above and below keep the back button vertically centred in
		// its column.
		LayoutPanel leftGroup = new LayoutPanel(buttonRow, true);
		int fillSize = 50;
		leftGroup.addChild(new TintedPanel(leftGroup), fillSize, LayoutPanel.STRETCH_RATIO);
		
		leftGroup.addChild(backButton, navButtonSize, LayoutPanel.STRETCH_HORIZONTAL);
		// Put empty panel below the back button
		leftGroup.addChild(new TintedPanel(leftGroup), fillSize, LayoutPanel.STRETCH_RATIO);
		buttonRow.addChild(leftGroup, navButtonSize, LayoutPanel.STRETCH_HORIZONTAL);
		buttonRow.addChild(bottomRow, 100, LayoutPanel.STRETCH_RATIO);
		
		int margin = screenMetrics.dpToPx(6);
		// Each group places three buttons at equal weight, separated and padded by a 6 dp margin.
		LayoutPanel leftButtons = new LayoutPanel(this, false);
		LayoutPanel rightButtons = new LayoutPanel(this, false);
		leftButtons.setSpacing(margin);
		leftButtons.setPaddingStart(margin);
		leftButtons.addChild(userIcon, 33, LayoutPanel.STRETCH_RATIO);
		leftButtons.addChild(statusView, 33, LayoutPanel.STRETCH_RATIO);
		leftButtons.addChild(globeSelector, 33, LayoutPanel.STRETCH_RATIO);
    
		rightButtons.setPaddingStart(margin);
		rightButtons.setSpacing(margin);
		rightButtons.addChild(sizeSelector, 33, LayoutPanel.STRETCH_RATIO);
		rightButtons.addChild(difficultySelector, 33, LayoutPanel.STRETCH_RATIO);
		rightButtons.addChild(filterSelector, 33, LayoutPanel.STRETCH_RATIO);
    
		bottomRow.setSpacing(margin);
		bottomRow.setPaddingStart(margin);
		bottomRow.addChild(leftButtons, 50, LayoutPanel.STRETCH_RATIO);
		bottomRow.addChild(rightButtons, 50, LayoutPanel.STRETCH_RATIO);
    
		bottomRow.setFillColor(null);
    
    
		GameSettings currentSession = ((BaseGameView) ScreenHolder.screens
				.getContentView()).getAppSession();
    
		// The list is created and initialized before updateLocale, which rebuilds it, and before
		// the size selector reads its primary filter.
		listView = new PackShopView(this, this, selectedMode);
		listView.init(currentSession);
    
		updateLocale();
		sizeSelector.selectOption(listView.getPrimaryFilter() + 1);
    

		productsView.addChild(buttonRow, 120, LayoutPanel.STRETCH_HORIZONTAL);
		if (App.platform.getScreenMetrics().isTablet()) {
		TextWidget pinNoteText = new TextWidget(this);
		pinNoteText.setTextId(LanguageIds.NOTE_LABEL);
		pinNoteText.setShrinkToFit(true);
		pinNoteText.setFillColor(null);
		productsView.addChild(pinNoteText,
				screenMetrics.isTablet() ? 40 : 30, LayoutPanel.STRETCH_HORIZONTAL);
		}
		productsView.addChild(listView, 100, LayoutPanel.STRETCH_RATIO);
		productsView.setFillColor(Colors.white);
    
		// Registers for promo progress, purchase acknowledgements, and onPhase callbacks.
		this.promoStore = PlaySession.getInstance();
		this.promoStore.addListener(this);
		ProductInventory.getInstance().addAckListener(this);
		selectGlobeIndex();
		// Set last so that onHide does not trigger a second build.
		this.shopBuilt = true;
		
	}
	
	/**
	 * Sets language and country directly, leaving the cached catalog values alone. updateLocale
	 * therefore keeps this choice until the catalog strings change, and the rebuild makes
	 * isFiltered use it.
	 */
	public void changeLocale(String country, String language) {
		this.language = language;
		this.country = country;
			listView.rebuildRows();
			listView.rebuildViews();
		
			ScreenHolder.screens.getContentView().isGameRunning();
		
		
	}
	
	@Override
	public void onShow() {
		
		super.onShow();
		CurrencyWallet.getInstance().addBalanceListener(this);
	
	}

	@Override
	public void onHide() {
		super.onHide();
		
		
		if (! shopBuilt) {
			buildShop(1);
		}
		// Runs after the lazy build so that the dialogs and selectors used below exist.
		packHandler.buildPackMessage();
		sizeSelector.selectOption(listView.getPrimaryFilter() + 1);
		difficultySelector.selectOption(listView.getSecondaryFilter() + 1);
		// Keeps the current selection index while swapping in the option list that matches the
		// game's current state.
		filterSelector.setItemValues(
				GameCatalog.getSelectedGame().isFeatured() || 
						! GameCatalog.interstitialsEnabled
								?
				filterValues : premiumFilterValues, filterSelector.getSelectedIndex());
		
		
		refreshCoins();

		SessionState progress = promoStore.getProgress();
		if (progress.userName != null) {
        	setNoticeText(progress);
        	// A non-zero phase is forwarded as progress so that the layout is refreshed as well.
        	if (progress.phase != 0) {
        		onProgress(progress);
        	}
        }
		userIcon.setFillColor2(PlaySession.getInstance().currentScreen());
		CurrencyWallet.getInstance().addBalanceListener(this);
		// A locale change from the catalog also moves the globe selector to the matching option;
		// otherwise only the interstitial tracking flag is resynced.
		if (updateLocale()) {
			selectGlobeIndex();
			
		} else if (countryChanged != ! GameCatalog.interstitialsEnabled) {
			countryChanged = ! GameCatalog.interstitialsEnabled;
			
		}
		
		listView.rebuildViews();
		listView.onHide();
	}

	@Override
	public void onProgress(SessionState promoProgress) {

		setNoticeText(promoProgress);
		
		
		// Layout is refreshed only while this page is on screen; when hidden, only the label is
		// updated.
		if (ScreenHolder.screens
				.getCurrentScreen() == this) {
			
			ScreenHolder.screens.refreshLayout();
		}
		
	}
	
	/**
	 * Re-syncs both selectors with the list's filters using the same plus-one offset as buildShop.
	 */
	@Override
	public void onLayoutChanged() {
		sizeSelector.selectOption(listView.getPrimaryFilter() + 1);
		difficultySelector.selectOption(listView.getSecondaryFilter() + 1);
	}


	@Override
	public void onActivated(TextButton source) {

		if (source == userIcon) {
			promoStore.bind(this);
		} else if (source == statusView) {
			CurrencyWallet.getInstance().openPack(this);
		} else if (source == sizeSelector) {
			listView.setPrimaryFilter(
					sizeSelector.getSelectedIndex() - 1);
		} else if (source == difficultySelector) {
			listView.setSecondaryFilter(
					difficultySelector.getSelectedIndex() - 1);
		} else if (source == globeSelector) {
			int index = globeSelector.getSelectedIndex();
			changeLocale(countryCodes[index], languageCodes[index]);
		} else if (source == filterSelector) {
			listView.setSortMode(filterSelector.getSelectedIndex());
		}
	
	}

    /**
     * Returns true, meaning the product is hidden, when any one of app group, language or country
     * fails to match. For example, with language "fr", a product in "en" is hidden and one in "*"
     * passes.
     */
    @Override
    public boolean isFiltered(ProductDetails details) {
	return
	    ! matchesFilter(details.getAppAbbreviation(), filterGroup) ||
	    ! matchesFilter(details.getLanguage(), language) ||
	    ! matchesFilter(details.getCountry(), country);
    }
    
	@Override
	public void markPackPending(ProductDetails details) {
		
		PopupBase menuItem0 = packHandler.getCoinDialog();
		
		
		// The hint entry is only offered when interstitials are enabled and the selected game's
		// appId is not 33.
		boolean useHint = GameCatalog.getSelectedGame().appId != 33 &&
				GameCatalog.interstitialsEnabled;
        
		
        if (useHint) {
        	menuItem0.setItemText(0,		// Use a hint
            		App.platform.getString(LanguageIds.ITEM_HINT_LABEL) +
                    " (-" + details.getPrice() + " " +
                            App.platform.getString(LanguageIds.COINS_UNIT) + ")");
        }
        
        // The reveal entry always shows the discounted amount, and its label wording depends on
        // whether the hint entry is present.
        menuItem0.setItemText(1,		// reveal item
        		App.platform.getString(useHint ? LanguageIds.ITEM_REVEAL_ALT_LABEL :
        			LanguageIds.ITEM_REVEAL_LABEL) +
                " (-" + details.getDiscountedAmount() + " " +
                        App.platform.getString(LanguageIds.COINS_UNIT) + ")");
                			
        
        menuItem0.setItemChecked(0, useHint);
        
        // The hint entry is selectable only when the price does not exceed the wallet balance; a
        // price of 5 with a balance of 5 still qualifies.
        menuItem0.setItemSelected(0, details.getPrice() <=
                    CurrencyWallet.getInstance().getBalance());

        menuItem0.setItemChecked(2, ! details.isPending());

		
		StringBuffer infoText = new StringBuffer();

		
        // The dialog message uses <B> and <UL> tags with newline separators for the info text.
        infoText.append("<B><UL>" + 
		    	App.platform.getString(LanguageIds.NUMBER_LABEL) + " "
		    		+ details.getProductNumber() + "</UL></B>\n");
        
        infoText.append("<B>" +
        		App.platform.getString(LanguageIds.AUTHOR_LABEL)
        			+ ":</B> " +
                details.getDisplayName() + "\n");

        // Rank is offset by one into headerLabelIds, matching the difficulty selector, so rank -1
        // reads entry 0.
        infoText.append("<B>" +
        		App.platform.getString(LanguageIds.DIFFICULTY_LABEL) +
                ":</B> " +
                App.platform.getString(PackShopView
                		.headerLabelIds[details.getRank() + 1]) +
                "\n");
        
        String addlText = details.getExtendedDescription();
        
        if (addlText != null && addlText.length() > 0) {
            infoText.append("<B>" + addlText + "</B>\n");
        }
		        
        infoText.append("\n" +
        		App.platform.getString(LanguageIds.QUESTION_PREFIX)
        			 + "?");
        
        // The note is appended only when a sold parent has a weight that is not approximately 1.0.
        ProductDetails parent = details.getParent();
        if (parent != null && parent.isSold() &&
		    ! DoubleUtil.approximatelyEquals(parent.getWeight(), 1.0)) {
        	infoText.append(" " +
        			App.platform.getString(LanguageIds.NOTE_LABEL));
        }
        menuItem0.setMessage(infoText.toString());
	}

	@Override
	public void onPhase(int currentPage) {

		userIcon.setFillColor2(PlaySession.getInstance().currentScreen());
		
		if (ScreenHolder.screens.getCurrentScreen() == this) {
		ScreenHolder.screens.refreshLayout();
		}
	}
}
