/*
 * Platform-independent side of the in-app store. Subclasses connect and launch purchases, while
 * this class keeps the registered SKUs, caches product prices and passes each store reply to every
 * SubscriptionListener on App.platform's executor. restoredSkus records which SKUs got an answer,
 * so notifyUnrestored can report the rest as state 1. startRestore arms a 10-second timeout that,
 * if it fires, tells a user still on the supporter dialog that no reply came.
 */
package app.ads;

import app.about.SupporterDialog;
import app.game.view.ScreenHolder;
import app.packs.ProductInventory;
import util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class SubscriptionManager {
    protected ArrayList listeners = new ArrayList();
    protected ArrayList pendingQueue = new ArrayList();
    RestoreTimeout restoreTask;
    /**
     * skuList keeps registration order for notifyUnrestored, and knownSkus answers isKnownSku.
     */
    private ArrayList skuList = new ArrayList();
    private HashSet knownSkus = new HashSet();
    /**
     * SKUs the store has replied about. notifySubscription adds only known SKUs with status 1,
     * while onPurchaseUpdated adds any SKU.
     */
    private ArrayList restoredSkus = new ArrayList();
    private HashMap productsBySku = new HashMap();

    /**
     * A null list is ignored. A repeated product id overwrites the earlier entry, so the latest
     * price wins.
     */
    private void cacheProducts(ArrayList products) {
        if (products == null) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            ProductInfo p = (ProductInfo) products.get(i);
            productsBySku.put(p.getProductId(), p);
        }
    }

    /**
     * Price from the last product list received, or "N/A" before any list arrives or for an SKU
     * not in it.
     */
    private String getPriceOrDefault(String sku) {
        if (productsBySku.containsKey(sku)) {
            ProductInfo p = (ProductInfo) productsBySku.get(sku);
            return p.getPrice();
        }
        return "N/A";
    }

    public void addListener(SubscriptionListener listener) {
        listeners.add(listener);
    }

    public void addSku(String sku) {
        skuList.add(sku);
        knownSkus.add(sku);
    }

    /**
     * Sends state 1 to every listener for each registered SKU that has had no reply. AdvertHandler
     * treats a state below 3 as no subscription unless it already saw a purchase or restore.
     */
    protected void notifyUnrestored() {
        App.platform.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (String sku : (ArrayList<String>) skuList) {
                    if (!restoredSkus.contains(sku)) {
                        for (SubscriptionListener l : (ArrayList<SubscriptionListener>) listeners) {
                            l.onSubscriptionUpdate(sku, 1, null, null, 0);
                        }
                    }
                }
            }
        });
    }

    public abstract void connect();

    public abstract void queryProductDetails(String[] skuList);

    public boolean isKnownSku(String sku) {
        return knownSkus.contains(sku);
    }

    public void onStart() {}

    public void onStop() {}

    public void onResume() {}

    /**
     * Null SKUs are dropped. The message is null for status 1 and the purchase notice for status
     * 4. Any other status gets the error text, with details inserted through String.format, or
     * with the " (%s)" placeholder removed when details are empty.
     */
    public void notifySubscription(final String sku, final String signedData, final long purchaseTime, final int status, final String details) {
        if (sku == null) {
            return;
        }
        App.platform.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                if (status == 4) {
                    message = App.platform.getString(LanguageIds.PURCHASE_NOTICE);
                } else if (status != 1) {
                    message = App.platform.getString(LanguageIds.PURCHASE_ERROR);
                    if (details == null || details.length() == 0) {
                        message = message.replace(" (%s)", "");
                    } else {
                        message = String.format(message, details);
                    }
                }
                // A successful known SKU counts as replied to, so notifyUnrestored skips it.
                if (isKnownSku(sku) && status == 1) {
                    restoredSkus.add(sku);
                }
                // Each listener first gets the purchase result. For a successful known SKU it then
                // gets a subscription update with state 4, which AdvertHandler turns into a
                // one-year supporter period.
                for (SubscriptionListener l : (ArrayList<SubscriptionListener>) listeners) {
                    String price = getPriceOrDefault(sku);
                    l.onPurchaseResult(sku, signedData, price, purchaseTime, status, message);
                    if (isKnownSku(sku) && status == 1) {
                        l.onSubscriptionUpdate(sku, 4, signedData, price, purchaseTime);
                    }
                }
                // The transaction is recorded once, after all listeners have run, and only when
                // ProductInventory has an instance.
                if (isKnownSku(sku) && status == 1) {
                    ProductInventory inv = ProductInventory.getInstance();
                    if (inv != null) {
                        String price = getPriceOrDefault(sku);
                        inv.recordTransaction("SUBSCRIPTION", sku, signedData, price, purchaseTime);
                    }
                }
            }
        });
    }

    public void handleError(String sku, final String message, int requestType) {
        if (pendingQueue.size() > 0) {
            Log.log(pendingQueue.get(0));
            throw null;
        }
    }

    public void loadProductDetails(String[] subs) {
        queryProductDetails(subs);
    }

    /**
     * Prices are cached on the calling thread before listeners are told on the executor, so
     * getPriceOrDefault already sees them when onProductsLoaded runs.
     */
    public void onProductsReceived(final ArrayList products, final String currency) {
        cacheProducts(products);
        App.platform.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (SubscriptionListener l : (ArrayList<SubscriptionListener>) listeners) {
                    l.onProductsLoaded(products, currency);
                }
            }
        });
    }

    /**
     * Arms the 10-second no-reply timeout before calling onStart.
     */
    public void startRestore() {
        restoreTask = new RestoreTimeout();
        restoreTask.schedule();
        onStart();
    }

    public void buy(String sku) {
        launchPurchase(sku);
    }

    public abstract void launchPurchase(String sku);

    /**
     * The SKU is marked as replied to at once, before listeners get its status on the executor.
     */
    public void onPurchaseUpdated(final String sku, final int status, final String token, final long purchaseTime) {
        restoredSkus.add(sku);
        App.platform.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (SubscriptionListener l : (ArrayList<SubscriptionListener>) listeners) {
                    l.onSubscriptionUpdate(sku, status, token, getPriceOrDefault(sku), purchaseTime);
                }
            }
        });
    }

    /**
     * Timeout for a restore request; restoreTask is reset to null when it fires.
     */
    public class RestoreTimeout implements DelayedAction {
        Cancellable timeout;

        /**
         * Cancels any pending timeout so only one is live, then schedules run2 after 10,000 ms.
         */
        void schedule() {
            if (timeout != null) {
                timeout.cancel();
            }
            timeout = App.platform.schedule(this, 10000, true);
        }

        @Override
        public void run2() {
            System.out.println("ERROR no reply received from restore subscription, informing user");
            // The no-reply message appears only if the supporter dialog is still the current
            // screen.
            if (ScreenHolder.screens.getCurrentScreen() == SupporterDialog.getInstance()) {
                ScreenHolder.screens.showResourceMessage(LanguageIds.RESTORE_NO_REPLY);
            }
            restoreTask = null;
        }
    }
}
