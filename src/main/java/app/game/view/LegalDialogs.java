/*
 * Opens the shared wiki page screen on either the terms and conditions or the privacy policy. It
 * loads the page from the web when the platform reports a connection and otherwise shows an
 * offline notice. The page gets the caller as its parent, is put in its loading state and is then
 * switched to.
 */
package app.game.view;

import app.ads.App;
import app.crossword.market.GameCatalog;
import app.wiki.WikiPage;

public abstract class LegalDialogs
{

  public static void showLegalDocument(BaseScreen parent, boolean isTOC)
  {
    WikiPage wikiView = WikiPage.getInstance(ScreenHolder.screens.getDefaultView());
    wikiView.setParent(parent);
    
    if (isTOC) {
      String shopName;
        // The terms page address ends in a store name taken from the event tracker; any value
        // other than Google or Amazon uses the apple variant.
        switch (GameCatalog.eventTracker) {
          case GOOGLE : shopName = "google"; break;
          case AMAZON : shopName = "amazon"; break;
          default: shopName = "apple"; break;
        }
        
        if (App.platform.isConnected()) {
          wikiView.loadPageUrl("Brightleaf Terms and Conditions", "http://apps.brightleaf.example/privacy/brightleaf_terms_and_conditions_" + shopName + ".html");
        } else {
          wikiView.loadPage("Brightleaf Terms and Conditions", "You need to be on the internet to read the Brightleaf terms and conditions", null);
        }
    } else {
      if (App.platform.isConnected()) {
        wikiView.loadPageUrl("Brightleaf Privacy Policy", "http://apps.brightleaf.example/privacy/brightleaf_privacy_policy.html");
      } else {
        wikiView.loadPage("Brightleaf Privacy Policy", "You need to be on the internet to read the Brightleaf privacy policy", null);
      }
    }
    
    wikiView.showLoading();
    ScreenHolder.screens.switchView(wikiView);
  }
}
