/*
 * Callbacks that SubscriptionManager runs on the platform executor: subscription state changes,
 * purchase results with a message, and loaded product lists.
 */
package app.ads;

import java.util.ArrayList;

public interface SubscriptionListener {

	public void onSubscriptionUpdate(String skuName, int status, String data, String price, long purchaseTime);

	public void onPurchaseResult(String sku, String signature, String data, long purchaseTime, int resultCode, String message);

	public void onProductsLoaded(ArrayList products, String currency);

}
