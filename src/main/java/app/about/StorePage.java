/*
 * Base screen for a pack store that lists packs and hands clicks to a StorePackHandler it builds
 * with itself as host. It implements PackHost by remembering the row and index of the last clicked
 * pack, which getPack and setPackOwned then use. Balance and acknowledgement callbacks update coin
 * text and rows, redrawing only while this screen is current.
 */
package app.about;

import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.game.view.SettingsMenuScreen;
import app.packs.CurrencyWallet;
import app.packs.PlaySession;
import app.packs.ProductInventory;
import app.packs.SessionState;
import app.packs.ShopView;
import app.pager.LayoutPanel;
import app.ui.Canvas2;
import app.ui.TouchEvent;
import app.ui2.TextButton;
import messages.ProductDetails;

public abstract class StorePage extends SettingsMenuScreen implements PackShopView.PackShopListener, PlaySession.SessionListener, CurrencyWallet.BalanceListener, ProductInventory.AckListener, PackHost {
    protected LayoutPanel productsView;
    protected PackShopView listView;
    protected BaseGameView activity;
    protected TextButton statusView;
    /**
     * Set by onPackClicked before the handler runs; getPack and setPackOwned depend on it.
     */
    private PackShopView.PackRow currentList;
    private int currentIndex;
    protected StorePackHandler packHandler;
    private ShopView packDownloader;
    String source;

    public StorePage(BaseGameView activity, String source) {
    	super("StorePage", activity);
    	this.source = source;
        this.packDownloader = activity.getGameStore();
        this.activity = activity;
        packHandler = new StorePackHandler(activity, packDownloader, this, this, source);
	}

	/**
	 * Rows are rebuilt even when hidden so the data is current; views and layout only when this
	 * screen is showing.
	 */
	@Override
    public void onAcked() {
		listView.rebuildRows();
        if(ScreenHolder.screens.getCurrentScreen() != this)
            return;

        listView.rebuildViews();
        ScreenHolder.screens.refreshLayout();
    }


    /**
     * Ignored unless this screen is current; setSize refreshes the coin text when it is shown
     * again.
     */
    @Override
    public void onBalanceChanged(int balance, boolean earned) {
        if(ScreenHolder.screens.getCurrentScreen() != this)
            return;
        refreshCoins();
        ScreenHolder.screens.requestRender();
    }

    @Override
    public ProductDetails getPack() {
        return currentList.getPacks().get(currentIndex);
    }

    /**
     * Updates the owned flag in the list view, then redraws only the remembered entry.
     */
    @Override
    public void setPackOwned(ProductDetails pack, boolean isCoin) {
    	listView.setPackFlag(pack, isCoin);
    	currentList.refreshPack(currentIndex);
    }
    
    @Override
    public void refreshCoins() {
        statusView.setText(CurrencyWallet.getInstance().getFormattedBalance());
    }

    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        productsView.draw(canvas);
    }

	@Override
	public void onProgress(SessionState state) { }

	@Override
	public boolean isFiltered(ProductDetails pack) {
		return false;
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
        productsView.setPosition(x, y);
	}

	@Override
	public void goBack() {
		goBack2();
	}

    /**
     * Refreshes the coin text on every resize so it is current whenever the screen is laid out.
     */
    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        refreshCoins();
        productsView.setSize(w, h);
    }

    /**
     * Owned packs are opened or downloaded; packs not owned go to the purchase flow.
     */
    @Override
    public void onPackClicked(final PackShopView.PackRow row, int index) {
        final ProductDetails pack = row.getPacks().get(index);
        if(listView.containsPack(pack)) {
        	// Pending means downloaded: multi-level packs open a level menu, single ones open
        	// directly by product number.
        	if(pack.isPending()) {
        		if(pack.getNumber() > 1)
        			activity.showLevelMenu(pack, this);
        		else
        			packDownloader.openGame(GameCatalog.getSelectedGame().domainName, GameCatalog.getCurrentGame().domainName, null, pack.getProductNumber(), pack.getProductNumber(), 0);
        	}
             else  {
            	 // Remembered before the download so the handler's callbacks act on this pack.
            	 currentList = row;
     			 currentIndex = index;
            	 int level = AppTypes.isBonusType(GameCatalog.getCurrentGame().appId) ? 5 : 4;	//level == 5 for one-click action, level == 4 for prompting
            	packHandler.startDownload(pack, level);
        	 }
	      }
          else {
        	 // Remembered so the purchase dialogs' actions resolve this pack through getPack.
        	 currentList = row;
 			 currentIndex = index;
       	     packHandler.requestPurchase(pack);
          }
            
    }

    @Override
    public void onPhase(int page) {
    }

    @Override
    public void onTouchEvent(TouchEvent e) {
        productsView.onTouchEvent(e);
    }



    @Override
    public void onResume() {
	}

	/**
	 * Does nothing until a pack has been clicked.
	 */
	@Override
	public void refreshList() {
    	if (currentList != null)
    	   currentList.rebindPacks();
	}
}
