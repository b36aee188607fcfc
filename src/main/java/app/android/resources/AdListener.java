package app.android.resources;

import android.app.Activity;

import app.ads.ProductInfo;
import app.ads.SubscriptionManager;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play billing client, whose library is not to be had here. It answers unpaid: nothing is
 * owned, the products asked for are listed (at 0.99) but every purchase is refused (status 2). Only a test's own
 * call on SubscriptionManager (notifySubscription, onPurchaseUpdated) can report otherwise.
 */
public class AdListener extends SubscriptionManager {

    public AdListener(Activity activity) {
    }

    @Override
    public void connect() {
        notifyUnrestored();
    }

    /** The store lists each product asked for, at a price; buying it is still refused. */
    @Override
    public void queryProductDetails(String[] skuList) {
        ArrayList products = new ArrayList();
        for (final String sku : skuList) {
            products.add(new ProductInfo() {
                public String getProductId() {
                    return sku;
                }

                public String getPrice() {
                    return "0.99";
                }
            });
        }
        onProductsReceived(products, null);
    }

    @Override
    public void launchPurchase(String sku) {
        notifySubscription(sku, null, 0, 2, null);
    }
}
