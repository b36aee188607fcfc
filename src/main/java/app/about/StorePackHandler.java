/*
 * Runs the unlock and purchase flow for the pack a PackHost has selected. requestPurchase compares
 * the pack price with the coin balance and shows either the coin dialog, a video offer or the pack
 * dialog; the dialogs' item listeners then unlock, download or buy. Downloads go through ShopView
 * with a mode number stored in the pack's level, and PackDownloadListener reads that mode when
 * progress reaches 100 to decide whether to grant, prompt, apply or just refresh. createDialogs
 * must run before requestPurchase or onConfirm, since both use the dialogs it creates.
 */
package app.about;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.ToggleListener;
import app.crossword.market.GameCatalog;
import app.dialog.ChoiceListener;
import app.dialog.ConfirmListener;
import app.dialog.CountdownPopup;
import app.dialog.PopupBase;
import app.dialog.PromoChoice;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.packs.CurrencyWallet;
import app.packs.ProductInventory;
import app.packs.ResultHandler;
import app.packs.ShopView;
import messages.ProductDetails;

public class StorePackHandler implements ConfirmListener, ToggleListener {
    /**
     * Game view that supplies hint thresholds, currency purchase and the video dialog, and that
     * promptThenApply switches back to.
     */
    protected BaseGameView host;
    /**
     * The screen the dialogs belong to; a pack is applied without asking only while this screen is
     * current.
     */
    private BaseScreen screenCallback;
    protected PopupBase packDialog;
    protected PopupBase coinDialog;
    private ShopView packDownloader;
    /**
     * Supplies the selected pack and receives ownership and refresh updates.
     */
    private PackHost packHost;
    /**
     * Passed to the inventory with each recorded purchase.
     */
    private String source;

	public StorePackHandler(BaseGameView host, ShopView packDownloader, BaseScreen screenCallback, PackHost packHost, String source) {
		this.host = host;
		this.packDownloader = packDownloader;
		this.screenCallback = screenCallback;
		this.packHost = packHost;
		this.source = source;
	}

	/**
	 * Opens the pack's content in the selected game, using the pack id as both id arguments.
	 */
	private void applyPack(final ProductDetails pack) {
		final int packId = pack.getProductId();
		packDownloader.openGame(GameCatalog.getSelectedGame().domainName, GameCatalog.getCurrentGame().domainName, null, packId, packId, 0);
	}
	
	/**
	 * Asks for confirmation first; only YES applies the pack and returns to the host view.
	 */
	private void promptThenApply(final ProductDetails product) {
		ScreenHolder.screens.showResourceDialog(LanguageIds.CONFIRM_UNLOCK, new ChoiceListener() {
            @Override
            public void onChoice(PromoChoice choice) {
                if (choice == PromoChoice.YES) {
                    applyPack(product);
                    ScreenHolder.screens.switchView(host);
                }
            }});
	}

	/**
	 * Credits the host's hint threshold in coins, tagged as an ad reward, then unlocks the pack
	 * paying with coins.
	 */
	@Override
	public void onToggle(boolean value) {
		CurrencyWallet.getInstance().earn(host.getHintThreshold(), true, "WATCH_AD", null, true, host.getCurrentGame());
        unlockPack(true);
	}
	
    public void unlockPack(final boolean useCoins) {
        final ProductDetails pack = packHost.getPack();
        // A pending pack is already downloaded, so it is granted at once; otherwise it is
        // downloaded with mode 3 (coins) or 2 (no coins) and granted when the download completes.
        if(pack.isPending())
        	onPackOwned(pack, useCoins);
        else
        	startDownload(pack, useCoins ? 3 : 2);
    }

	/**
	 * Called when a purchase started from BuyAction item 3 is confirmed; marks the pack pending
	 * and reopens the pack dialog.
	 */
	@Override
	public void onConfirm() {
		ProductDetails pack = packHost.getPack();
		packHost.markPackPending(pack);
		ScreenHolder.screens.showPopup(packDialog);
	}

	/**
	 * Records the purchase, updates the host's list and coin text, then applies the pack:
	 * multi-level packs ask first, single ones open only if the user is still on this screen.
	 */
	protected void onPackOwned(final ProductDetails pack, boolean useCoins) {
		ProductInventory.getInstance().recordPackPurchase(pack, useCoins, source);
		packHost.setPackOwned(pack, useCoins);
		packHost.refreshCoins();
		if(pack.getNumber() > 1)
			promptThenApply(pack);
		else if(ScreenHolder.screens.getCurrentScreen() == screenCallback)
			applyPack(pack);
		packHost.onResume();
	}
	
	/**
	 * Coin dialog uses style 5 with BuyAction; pack dialog uses the given style with
	 * NoCoinsAction.
	 */
	protected void createDialogs(int buyId) {
		coinDialog = new PopupBase(screenCallback, 5, true, false, new BuyAction());
		packDialog = new PopupBase(screenCallback, buyId, true, false, new NoCoinsAction());
	}
	
	/**
	 * Handles the pack dialog: 0 opens a coin pack, 1 shows the hint for not enough coins, 2 buys
	 * currency, 3 goes back and offers hints, 4 downloads without unlocking (mode 1).
	 */
	protected class NoCoinsAction implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int index) {
			if (index == 0)
				CurrencyWallet.getInstance().openPack(screenCallback);
			else if (index == 2)
				host.buyCurrency(screenCallback);
            else if (index == 3) {
            	packHost.goBack();
                host.showHintOffer();
            } else if (index == 1)
                host.showPurchaseHint("not_enough_coins_for_pack");
            else if (index == 4) { 
            	ProductDetails pack = packHost.getPack();
            	startDownload(pack, 1);
            }

		}
	}

	// mode decides what happens once the download has completed
	public void startDownload(final ProductDetails pack, int mode) {
		// Hiding the pack makes requestPurchase ignore it until the download finishes; the mode is
		// kept in the pack's level for PackDownloadListener.
		pack.setHidden(true);
		pack.setLevel(mode);
		packDownloader.download(GameCatalog.getSelectedGame().domainName, pack.getAppAbbreviation(), null, pack.getProductId(), new PackDownloadListener(pack));
		ScreenHolder.screens.refreshLayout();
	}
	
	/**
	 * Handles the coin dialog: 0 unlocks without coins, 1 with coins, 2 downloads only (mode 1), 3
	 * starts a purchase with this handler as listener, 4 buys currency.
	 */
	protected class BuyAction implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int index) {
	          if (index == 0)
	              unlockPack(false);
	          else if(index == 1)
	              unlockPack(true);
	          else if(index == 2) {
	          	ProductDetails pack = packHost.getPack();
	          	startDownload(pack, 1);
	          }
	          else if(index == 3)
	              App.platform.getSettings().startPurchase(StorePackHandler.this, "buy_pack");
	          else if(index == 4)
	              host.buyCurrency(screenCallback);
		}
	}

	public PopupBase getCoinDialog() {
		return coinDialog;
	}

	public PopupBase getPackDialog() {
		return packDialog;
	}

	public void requestPurchase(ProductDetails pack) {
		// Ignores packs with a download in progress.
		if(pack.isHidden())
			return;
    	packDialog.setItemText(0, BaseGameView.getVersionText());
    	packDialog.setItemText(1, BaseGameView.getLevelText());
    	packDialog.setItemChecked(1, App.platform.getSettings().isSignedIn());
        // Example: price 50 and balance 30 give a shortfall of 20.
        if(pack.getDiscountedAmount() > CurrencyWallet.getInstance().getBalance()) {
            CountdownPopup videoDialog = host.getVideoDialog();
            int shortfall = pack.getDiscountedAmount() - CurrencyWallet.getInstance().getBalance();
            // In testing games the shortfall is first checked against the host's hint threshold;
            // if that covers it and the user is signed in, the coin dialog opens.
            if(GameCatalog.getCurrentGame().testing) {
				if(host.getHintThreshold() >= shortfall && App.platform.getSettings().isSignedIn()) {
					packHost.markPackPending(pack);
					ScreenHolder.screens.showPopup(coinDialog);
				}
				else if (videoDialog.canAfford())
					videoDialog.show(String.format(App.platform.getString(LanguageIds.PACK_COST_PROMPT), shortfall) + " " + App.platform.getString(LanguageIds.PACK_COST_SUFFIX), StorePackHandler.this, false, false);
				else {
					ScreenHolder.screens.showPopup(packDialog);
				}
            }
            else {
            	if (videoDialog.canAfford())
    				videoDialog.show(String.format(App.platform.getString(LanguageIds.PACK_COST_PROMPT), shortfall) + " " + App.platform.getString(LanguageIds.PACK_COST_SUFFIX), StorePackHandler.this, false, false);
    			else {
    		        // Outside testing, item 4 (download only) is checked for packs not yet
    		        // downloaded.
    		        packDialog.setItemChecked(4, !pack.isPending());
    				ScreenHolder.screens.showPopup(packDialog);
    			}
                
            }
        }
        else {
			// Enough coins: the pack is marked pending and the coin dialog shown.
			packHost.markPackPending(pack);
            ScreenHolder.screens.showPopup(coinDialog);
        }
	}

	/**
	 * Message is the free or paid store text; the extra text is added only outside testing when
	 * the extra option is enabled.
	 */
	protected void buildPackMessage() {
		StringBuilder sb = new StringBuilder();
		int longId = GameCatalog.getCurrentGame().testing ? LanguageIds.STORE_INFO_FREE : LanguageIds.STORE_INFO_PAID;
		sb.append(App.platform.getString(longId));
		if(App.platform.getSettings().isExtraOptionEnabled() && !GameCatalog.getCurrentGame().testing) {
			sb.append(". ");
			sb.append(App.platform.getString(LanguageIds.STORE_INFO_EXTRA));
		}
		packDialog.setMessage(sb.toString());
	}
	
	/**
	 * Tracks one pack's download; the pack is fixed at construction.
	 */
	private class PackDownloadListener implements ResultHandler {

		ProductDetails pack;
		
		public PackDownloadListener(ProductDetails pack) {
			this.pack = pack;
		}

		/**
		 * Clears the hidden, pending and progress state and reports the pack as ready.
		 */
		@Override
		public void onSuccess(String bundle) {
			pack.setHidden(false);
			pack.setPending(false);
			pack.setPriceValue(0);
			ScreenHolder.screens.showResourceMessage(LanguageIds.PACK_READY);
			ScreenHolder.screens.refreshLayout();
		}

		/**
		 * Receives download progress as a percentage; below 100 it only stores progress and
		 * redraws.
		 */
		@Override
		public void onFailure(int progress) {
			System.out.println("Pack: " + pack.getProductNumber() + " downloaded " + progress + "%");
			// Progress is kept as a fraction in the price value, e.g. 40 becomes 0.4.
			pack.setPriceValue((double)progress/100);
			// At 100 the pack is visible and pending, i.e. downloaded but not yet granted.
			if(progress == 100) {
				pack.setHidden(false);
				pack.setPending(true);
				pack.setPriceValue(0);

				// run the action that was requested when the download started
				int mode = pack.getLevel();
				// The mode is cleared before acting, so a repeated 100 report runs no action a
				// second time: 2 and 3 grant without or with coins, 4 prompts then applies, 5
				// applies if still on screen, 1 refreshes the list.
				pack.setLevel(0);
				if(mode == 2)
					onPackOwned(pack, false);
				else if(mode == 3)
					onPackOwned(pack, true);
				else if(mode == 4)
					promptThenApply(pack);
				else if(mode == 5) {
					if(ScreenHolder.screens.getCurrentScreen() == screenCallback)
						applyPack(pack);
				}
				else if(mode == 1) {
		        	packHost.refreshList();
		        } 
				ScreenHolder.screens.refreshLayout();
			} else
				ScreenHolder.screens.requestRender();
		}
		
	}

}
