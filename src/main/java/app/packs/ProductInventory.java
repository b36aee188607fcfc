/*
 * Tracks coin-paid pack purchases until the server acknowledges them, and merges owned products
 * into the current game view. recordPackPurchase stores a PurchasedProduct, persists the pending
 * list through saveTempChecksums, sends an action-4 message and spends the coins in
 * CurrencyWallet; an action-4 reply removes the matching entry. restoreUnacked resends every
 * pending entry and asks for the owned list, whose reply hands product ids to the view and fires
 * each AckListener. init must run before getInstance returns non-null.
 */
package app.packs;

import app.ads.App;
import app.ads.DelayedAction;
import app.ads.SubscriptionManager;
import app.crossword.market.GameCatalog;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import crossword.io.GameSettings;
import crossword.io.PackSpec;
import crossword.io.PurchasedProduct;
import java.util.ArrayList;
import java.util.Iterator;
import messages.EcommerceMessage;
import messages.ProductDetails;
import messages.ProductsOwnedMessage;
import messages.ReceiptValidationMessage;
import protocol.Message;
import protocol.MessageListener;
import protocol.MessageType;
import util.Log;

public class ProductInventory implements MessageListener {
    private static ProductInventory instance;
    private ShopView shopView;
    /**
     * Purchases sent but not yet acknowledged, loaded from the profile at start and saved after
     * each change.
     */
    private ArrayList unAckedPurchases;
    /**
     * Last value given to restoreUnacked; its negation is passed to applyGameLists.
     */
    private boolean restored;
    private ArrayList pendingCallbacks = new ArrayList();
    private ArrayList ackListeners = new ArrayList();
    /**
     * Entries resent by restoreUnacked; they are merged into the next owned-products reply and
     * then cleared.
     */
    private ArrayList recoveredProducts = new ArrayList();
    private GameSettings gameSettings;

    public interface AckListener {
        void onAcked();
    }

    private ProductInventory(GameSettings profile, ShopView shopView) {
        gameSettings = profile;
        this.shopView = shopView;
        unAckedPurchases = profile.loadTempChecksums();
    }

    public static void init(GameSettings profile, ShopView shopView) {
        if (instance != null) {
            return;
        }
        instance = new ProductInventory(profile, shopView);
    }

    public static ProductInventory getInstance() {
        return instance;
    }

    /**
     * Pack ids run from 3000000 to 3999999: 3000000 counts, 4000000 does not.
     */
    private boolean isPackProductId(int id) {
        return id >= 3000000 && id < 4000000;
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onMessage(Message response) {
        // A nonzero status is only printed, whatever the message type.
        if (response.getStatus() != 0) {
            System.out.println("ERROR from server: " + response.getStatus());
        } else if (response.getType() == MessageType.ECOMMERCE) {
            EcommerceMessage msg = (EcommerceMessage) response;
            if (msg.getAction() == 4) {
                PurchasedProduct match = null;
                // Matches on product id alone and removes the first match, so two pending
                // purchases of the same id need two acks.
                for (int i = 0; i < unAckedPurchases.size(); i++) {
                    PurchasedProduct someProd = (PurchasedProduct) unAckedPurchases.get(i);
                    if (someProd.productId == msg.getProductId()) {
                        match = someProd;
                        break;
                    }
                }
                if (match != null) {
                    unAckedPurchases.remove(match);
                    System.out.println("Removing prodId: " + match.productId);
                    System.out.println("unAckedPurchasedProducts length: " + unAckedPurchases.size());
                    gameSettings.saveTempChecksums(unAckedPurchases);
                } else {
                    System.out.println("WARNING: Received ack for a product we have no record of purchasing");
                    // An ack with no pending record, when pushed by the server, schedules a
                    // delayed owned-products request to re-sync the view.
                    if (response.isPushed()) {
                        App.platform.schedule(new RefreshCallback(), 3000, true);
                    }
                }
            }
        } else if (response.getType() == MessageType.GET_PRODUCTS_OWNED) {
            BaseGameView context = (BaseGameView) ScreenHolder.screens.getCurrentScreen();
            ProductsOwnedMessage ownedMsg = (ProductsOwnedMessage) response;
            ArrayList ownedWithAds = ownedMsg.getProductIdsWithAds();
            ArrayList ownedWithoutAds;

            // Only appId 29 keeps a separate no-ads list; elsewhere it stays null and every
            // recovered product goes to the with-ads list.
            if (GameCatalog.getSelectedGame().appId == 29) {
                ownedWithoutAds = ownedMsg.getProductIdsNoAds();
            } else {
                ownedWithoutAds = null;
            }

            Iterator listIt = ownedWithAds.iterator();
            ArrayList ownedPacks = new ArrayList();
            while (listIt.hasNext()) {
                Integer id = (Integer) listIt.next();
                //Collect packs to process separately
                if (isPackProductId(id)) {
                    ownedPacks.add(id);
                    // Removing through the iterator keeps pack ids out of the list given to
                    // applyGameLists without breaking the loop.
                    listIt.remove();
                }
            }

            // Recovered non-pack products are merged in, and withAds picks the target list when a
            // no-ads list exists.
            for (int i = 0; i < recoveredProducts.size(); i++) {
                PurchasedProduct pp = (PurchasedProduct) recoveredProducts.get(i);
                if (!isPackProductId(pp.productId)) {
                    if (pp.withAds || ownedWithoutAds == null) {
                        ownedWithAds.add(pp.productId);
                    } else {
                        ownedWithoutAds.add(pp.productId);
                    }
                }
            }

            context.applyGameLists(ownedWithAds, ownedWithoutAds, !restored);

            // Clearing here means recovered entries are merged into one reply only.
            recoveredProducts.clear();
            for (int i = 0; i < ackListeners.size(); i++) {
                ((AckListener) ackListeners.get(i)).onAcked();
            }
            if (pendingCallbacks.size() > 0) {
                Iterator iter = pendingCallbacks.iterator();
                if (iter.hasNext()) {
                    Log.log(iter.next());
                    throw null;
                }
            }
        } else if (response.getType() == MessageType.VALIDATE_RECEIPT) {
            // Receipt validation results go straight to the platform store's handleError.
            SubscriptionManager manager = App.platform.getStore();
            ReceiptValidationMessage valMessage = (ReceiptValidationMessage) response;
            manager.handleError(valMessage.getProductId(), valMessage.getTransactionId(), valMessage.getValidationResult());
        }
    }

    public void addAckListener(AckListener listener) {
        ackListeners.add(listener);
    }

    /**
     * The price is the discounted amount when analysis is true and the full price otherwise. The
     * purchase is saved as pending before the request is sent. spend is called with earnt false,
     * so the wallet sends no message of its own and only logs the extended name plus "_pack"
     * event.
     */
    public void recordPackPurchase(ProductDetails product, boolean analysis, String tutorial) {
        int realCoins = analysis ? product.getDiscountedAmount() : product.getPrice();
        ((BaseGameView) ScreenHolder.screens.getContentView()).markGame(product.getProductId(), analysis, tutorial);
        PurchasedProduct pp = new PurchasedProduct(product.getProductId(), realCoins, analysis, "PACK");
        unAckedPurchases.add(pp);
        gameSettings.saveTempChecksums(unAckedPurchases);
        int profileId = PlaySession.getInstance().getSlot();
        EcommerceMessage msg = new EcommerceMessage(profileId, 4, realCoins, "PACK");
        msg.setProductId(product.getProductId());
        msg.setWithAds(analysis);
        shopView.sendRequest(msg);
        String subtasks = (product.getExtendedName() + "_pack");
        CurrencyWallet.getInstance().spend(realCoins, false, "PACK", subtasks, false);
    }

    /**
     * Scheduled after an unmatched pushed ack; each run re-requests the owned products.
     */
    private class RefreshCallback implements DelayedAction {
        @Override
        public void run2() {
            requestOwnedProducts();
        }
    }

    public void requestOwnedProducts() {
        ProductsOwnedMessage pom = new ProductsOwnedMessage(PlaySession.getInstance().getSlot());
        shopView.sendRequest(pom);
    }


    /**
     * Each pending purchase is resent with its stored price, type and withAds flag, and the wallet
     * is told to skip its next action-1 balance reply. The owned-products request goes out whether
     * or not anything was pending.
     */
    public void restoreUnacked(boolean restore) {
        if (unAckedPurchases.size() > 0) {
            int userId = PlaySession.getInstance().getSlot();
            for (int i = 0; i < unAckedPurchases.size(); i++) {
                PurchasedProduct pp = (PurchasedProduct) unAckedPurchases.get(i);
                EcommerceMessage msg = new EcommerceMessage(userId, 4, pp.price, pp.type);
                msg.setProductId(pp.productId);
                msg.setWithAds(pp.withAds);
                recoveredProducts.add(pp);
                shopView.sendRequest(msg);
            }
            CurrencyWallet.getInstance().setSuppressAutoSave(true);
        }
        restored = restore;
        requestOwnedProducts();
    }

    /**
     * Saves the purchase locally as a PackSpec first, then reports it as an action-3 message with
     * zero amount; the wallet balance is attached only when CurrencyWallet has been initialised.
     */
    public void recordTransaction(String context, String transId, String checksum, String source, long period) {
        PackSpec p = new PackSpec(transId, checksum, context, source, period);
        gameSettings.savePurchase(p);
        int profileId = PlaySession.getInstance().getSlot();
        EcommerceMessage em = new EcommerceMessage(profileId, 3, 0, context);
        CurrencyWallet wallet = CurrencyWallet.getInstance();
        if (wallet != null) {
            em.setBalance(wallet.getBalance());
        }
        em.setIapId(transId);
        em.setTransactionId(checksum);
        em.setPrice(source);
        em.setPurchaseTimestamp(period);

        shopView.sendRequest(em);
    }
}
