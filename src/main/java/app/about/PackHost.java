/*
 * Contract a screen fulfils so a pack purchase handler can read, update and refresh its selected
 * pack.
 */
package app.about;

import messages.ProductDetails;

public interface PackHost {
   ProductDetails getPack();
   void setPackOwned(ProductDetails pack, boolean useCoins);
   void refreshCoins();
   void goBack();
   void markPackPending(ProductDetails pack);
   void refreshList();
   void onResume();
}
