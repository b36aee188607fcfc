/*
 * Single shared popup that makes one of two reward offers: type 1 opens a pack, type 2 starts a
 * purchase through the platform settings. requestOffer checks the current game, open popups, debug
 * mode and a stored next-offer time. It then fills in the message and item text for a randomly
 * chosen offer and shows the popup. onItemSelected closes the popup, defers the next offer, and
 * acts on the prepared offer for item 0. onToggle credits the bonus. Tiers and the reward index
 * come from pickTier's weighted draw.
 */
package app.dialog;

import app.about.CurrencyBuyWindow;
import app.ads.App;
import app.ads.LanguageIds;
import app.ads.ToggleListener;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.packs.CurrencyWallet;
import app.packs.StudyItem;
import app.packs.TierManager;
import app.ui2.Widget;
import crossword.io.GameSettings;

import java.util.Random;

public class VideoAdDialog extends PopupBase implements PopupBase.ItemListener, ToggleListener {
   /**
    * Persistent screen object whose doId holds the earliest time for the next offer, in epoch
    * milliseconds.
    */
   private GameSettings offerState;
   private int bonusTier;
   private CurrencyWallet adManager;
   private BaseScreen host;
   private StudyItem adCallback;
   /**
    * 1 after prepareWatchAdOffer and 2 after prepareBonusOffer; it decides what onItemSelected
    * does.
    */
   private int offerType;
   private int rewardIndex;
   private int bonusAmount;
   private Random random;
   private static VideoAdDialog instance;
   private static boolean forceShow;

   private VideoAdDialog(Widget parent) {
      super(parent, 2, true, true, null);
      this.setItemListener(this);
      this.adManager = CurrencyWallet.getInstance();
      this.random = new Random();
      this.setItemIcon(1, LanguageIds.videoAdItem);
      this.setFooterText("shop/video_ad.png");
      this.offerState = (GameSettings)ScreenHolder.screens.createScreen();
      // first offer not before one hour from now
      if (this.offerState.getDoId() == 0L) {
         this.offerState.setDoId(System.currentTimeMillis() + 3600000L);
      }

      this.setNotifyOnDismiss(true);
   }

   /**
    * Created once on first call; later parent arguments are ignored.
    */
   public static VideoAdDialog getInstance(Widget parent) {
      if (instance == null) {
         instance = new VideoAdDialog(parent);
      }

      return instance;
   }

   private int pickTier() {
      // Weighted draw: 0–6 gives tier 0 (70%), 7–8 gives tier 1 (20%), 9 gives tier 2 (10%).
      int r = this.random.nextInt(10);
      byte tier;
      if (r < 7) {
         tier = 0;
      } else if (r < 9) {
         tier = 1;
      } else {
         tier = 2;
      }

      return tier;
   }

   private void prepareWatchAdOffer() {
      this.offerType = 1;
      // rewardIndex and bonusTier are drawn independently, each in 0..2, so
      // CurrencyBuyWindow.titleIds and baseAmounts need at least three entries.
      this.rewardIndex = this.pickTier();
      this.bonusTier = this.pickTier();
      String currencyName = App.platform.getString(CurrencyBuyWindow.titleIds[this.rewardIndex]);
      int existing = this.adManager.countCollected(this.rewardIndex, this.bonusTier);
      String template = App.platform.getString(LanguageIds.currencyOfferFormat);
      int baseAmount;
      // For az and hi the template takes the amount first and the currency name last, so the
      // arguments are passed in reverse order.
      if (!GameCatalog.appTitle.equals("az") && !GameCatalog.appTitle.equals("hi")) {
         baseAmount = CurrencyBuyWindow.baseAmounts[this.rewardIndex];
         String total = String.format(template, currencyName, existing, baseAmount);
         this.setMessage(total);
         this.setItemText(0, existing + " " + App.platform.getString(LanguageIds.currencyUnit));
      } else {
         baseAmount = CurrencyBuyWindow.baseAmounts[this.rewardIndex];
         String msg = String.format(template, baseAmount, existing, currencyName);
         this.setMessage(msg);
         this.setItemText(0, existing + " " + App.platform.getString(LanguageIds.currencyUnit));
      }

   }

   private void prepareBonusOffer() {
      this.offerType = 2;
      this.bonusTier = this.pickTier();
      float multiplier;
      if (this.bonusTier == 0) {
         multiplier = 1.5F;
      } else if (this.bonusTier == 1) {
         multiplier = 2.0F;
      } else {
         multiplier = 3.0F;
      }

      int size = GameCatalog.getSelectedGame().maxLength;
      // The bonus is maxLength times 1.5, 2 or 3, rounded: maxLength 7 at tier 0 gives 10.5,
      // rounded to 11.
      this.bonusAmount = Math.round(multiplier * (float)size);
      this.setMessage(String.format(App.platform.getString(LanguageIds.bonusOfferFormat), this.bonusAmount, size));
      this.setItemText(0, "+" + this.bonusAmount + " " + App.platform.getString(LanguageIds.currencyUnit) + "(|IM|)");
   }

   @Override
   public void onToggle(boolean enabled) {
      // Credits the bonus after scaling it through TierManager, tagged WATCH_AD and passed the
      // callback saved by requestOffer.
      int scaledAmount = TierManager.scaleByTierC(this.bonusAmount, 105);
      this.adManager.earn(scaledAmount, true, "WATCH_AD", null, true, this.adCallback);
   }

   public void requestOffer(BaseScreen screen, StudyItem callback) {
      // Shown only outside game 33, with no other popup open, outside debug mode, and once the
      // stored time has passed or forceShow is set.
      if (GameCatalog.getCurrentGame().appId != 33 && ScreenHolder.screens.getCurrentPopup() == null && !GlobalSettings.isDebug && (System.currentTimeMillis() >= this.offerState.getDoId() || forceShow)) {
         this.host = screen;
         this.adCallback = callback;
         this.setLeadingText(App.platform.getString(LanguageIds.videoAdTitle));
         // Even odds between the two offers.
         if (this.random.nextInt(2) == 0) {
            this.prepareBonusOffer();
         } else {
            this.prepareWatchAdOffer();
         }

         ScreenHolder.screens.showPopup(this);
      }

   }

   @Override
   public void onItemSelected(int item) {
      ScreenHolder.screens.popdownPopup(this);
      // next offer not before ten days from now
      this.offerState.setDoId(System.currentTimeMillis() + 86400000L * 10L);
      if (item == 0) {
         if (this.offerType == 1) {
            this.adManager.setCollected(this.rewardIndex, this.bonusTier);
            this.adManager.openPack(this.host);
         } else if (this.offerType == 2) {
            String tierKey;
            if (this.bonusTier == 0) {
               tierKey = "offer_of_day_0";
            } else if (this.bonusTier == 1) {
               tierKey = "offer_of_day_1";
            } else {
               tierKey = "offer_of_day_2";
            }

            App.platform.getSettings().startPurchase(this, tierKey);
         }
      }

   }
}
