package app.android.resources;

import android.app.Activity;

import app.ads.SubscriptionManager;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play billing client, whose library is not to be had here. It answers unpaid: nothing is
 * owned, no product is offered, and every purchase is refused (status 2). Only a test's own call on
 * SubscriptionManager (notifySubscription, onPurchaseUpdated) can report otherwise.
 */
public class AdListener extends SubscriptionManager {

    public AdListener(Activity activity) {
    }

    @Override
    public void connect() {
        notifyUnrestored();
    }

    @Override
    public void queryProductDetails(String[] skuList) {
        onProductsReceived(new ArrayList(), null);
    }

    @Override
    public void launchPurchase(String sku) {
        notifySubscription(sku, null, 0, 2, null);
    }
}
