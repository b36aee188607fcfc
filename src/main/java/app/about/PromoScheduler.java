/*
 * Picks at most one promotional prompt per interval and shows it, rotating through the prompts
 * that are currently due. The constructor builds a list of RatePrompt entries from stored
 * preferences, the platform and the selected game. maybeShowPromo filters that list down to the
 * due prompts, picks one by a rotation index kept in preferences, and either runs the rating
 * action directly or shows a popup. The popup reports back through onChoice, which accepts,
 * dismisses or postpones the current prompt. The inner Callback classes are the actions each
 * prompt runs when accepted.
 */
package app.about;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.PromoAction;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.dialog.PromoView;
import app.game.view.KeyboardScreen;
import app.game.view.MainMenuScreen;
import app.game.view.ScreenHolder;
import crossword.io.BaseSettings;
import crossword.io.Callback;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;
import crossword.io.RatePrompt;
import crossword.io.SettingsValue;

import java.util.ArrayList;

public class PromoScheduler implements ChoiceListener {
    private RatePrompt ratePromo;
    private RatePrompt wordGamesPromo;
    private RatePrompt removeAdsPromo;
    private RatePrompt bitmapPromo;
    private RatePrompt sharePromo;
    private RatePrompt productsPromo;
    private RatePrompt supporterPromo;

    private long lastPromoTime;
    /**
     * The prompt chosen by the last maybeShowPromo; onChoice and showCurrentPromo act on it, so
     * they assume maybeShowPromo has set it first.
     */
    private RatePrompt currentPromo;
    /**
     * Computed in showCurrentPromo and read later by WordGamesPromoAction to pick which game to
     * link to, so the popup must be shown before that action runs.
     */
    private boolean wordGamesAvailable;

    private KeyValueStore prefs;
    /**
     * Holds RatePrompt objects, cast back on read; removal relies on object identity with the
     * fields above.
     */
    private ArrayList promos;
    /**
     * When true, the interval gate in maybeShowPromo is skipped and every listed prompt counts as
     * due.
     */
    private boolean alwaysPromote;

	/**
	 * 24*60*60*1000 = 86,400,000 ms; public and mutable, so other code may shorten or lengthen the
	 * gap.
	 */
	public static int promoIntervalMillis = 24*60*60*1000; //default one day gap between promo dialogs

    public PromoScheduler() {
        promos = new ArrayList();
        prefs = PrefsManager.getInstance().getPrefs();

        // On the web platform the constructor stops here, so the list stays empty and every prompt
        // field stays null.
        if (App.platform.getPlatformType() == PlatformType.WEB)
        	return;

        String key = BaseSettings.keyPrefix;
        alwaysPromote = prefs.getBoolean(key + "always_promote", false);

        boolean iosMode = LanguageManager.getInstance().isIosFallback();
        lastPromoTime = prefs.getLong(key + "last_promote_time", 0);
        // Built unconditionally (past the web check) so maybeShowPromo can add it back later even
        // when it is not listed now.
        wordGamesPromo = new RatePrompt("download_word_games", "promote", "word_games_promo", 0, 0, new WordGamesPromoAction(), prefs);
        if (alwaysPromote || (!iosMode && !GameCatalog.getSelectedGame().isFeatured() && GameCatalog.getSelectedGame().appId != 1))
            promos.add(wordGamesPromo);

        // Each block below adds a prompt only when always-promote is on or the stored state for
        // that key says it may still be shown.
        if (alwaysPromote || RatePrompt.shouldShow("", prefs)) {
            ratePromo = new RatePrompt("Rate", "promote", "rate_app", LanguageIds.PROMO_RATE_APP, 0, new RatePromoAction(), prefs);
            promos.add(ratePromo);
        }

        if (GameCatalog.interstitialsEnabled) {
            if (alwaysPromote || RatePrompt.shouldShow("remove_ads", prefs)) {
                removeAdsPromo = new RatePrompt("remove_ads", "promote", "remove_ads", LanguageIds.PROMO_REMOVE_ADS, 0, new RemoveAdsPromoAction(), prefs);
                promos.add(removeAdsPromo);
            }
            
            if (AppTypes.isCategoryType(GameCatalog.getSelectedGame().appId)) {
            	if (alwaysPromote || RatePrompt.shouldShow("try_bitmap_background", prefs)) {
            		String bitmapFile = prefs.getString("preferences.gridBackgroundColor", "");
            		// The bitmap prompt is skipped when the stored grid background already names a
            		// .jpg file.
            		if (!bitmapFile.endsWith(".jpg")) {
            			bitmapPromo = new RatePrompt("try_bitmap_background", "promote", "try_bitmap_background", LanguageIds.PROMO_BITMAP, LanguageIds.PROMO_BITMAP_ACTION, new BitmapPromoAction(), prefs);
            			promos.add(bitmapPromo);
            		}
            	}
            }

            
            if (alwaysPromote || RatePrompt.shouldShow("Share", prefs)) {
                sharePromo = new RatePrompt("Share", "promote", "share", LanguageIds.PROMO_SHARE, 0, new SharePromoAction(), prefs);
                promos.add(sharePromo);
            }
            
            // Built even when not listed, so maybeShowPromo can add it for non-supporters on a
            // later call.
            supporterPromo = new RatePrompt("become_supporter", "promote", "become_supporter", LanguageIds.PROMO_SUPPORTER, 0, new RemoveAdsPromoAction(), prefs);
            if(alwaysPromote ||RatePrompt.shouldShow("become_supporter", prefs)) {
            	promos.add(supporterPromo);
            }
        } else {
            if (alwaysPromote || RatePrompt.shouldShow("Share", prefs)) {
                sharePromo = new RatePrompt("Share", "promote", "share", LanguageIds.PROMO_SHARE, 0, new SharePromoAction(), prefs);
                promos.add(sharePromo);
            }
        }

        // Games with id 33 never get the products prompt.
        if ((GameCatalog.getSelectedGame().appId != 33) &&
                (alwaysPromote || RatePrompt.shouldShow("Products", prefs))) {
            productsPromo = new RatePrompt("Products", "promote", "show_products", LanguageIds.PROMO_PRODUCTS, 0, new ProductsPromoAction(), prefs);
            promos.add(productsPromo);
        }

        // For non-supporters with interstitials on, this turns always-promote on and strips the
        // other prompts, leaving only word games and supporter entries.
        if (!App.platform.getSettings().isSupporter() && GameCatalog.interstitialsEnabled)
			setActive(true);
    }

    /**
     * The prompt fields are null when their conditions failed, so the null check keeps the removal
     * a no-op for them.
     */
    private void removePromo(RatePrompt promo) {
        if (promo != null)
            promos.remove(promo);
    }

    /**
     * Chooses the popup by the prompt's app URL: the word-games view, the supporter dialog, or a
     * generic three-button dialog for every other prompt.
     */
    private void showCurrentPromo() {
    	if (currentPromo.getAppUrl() == "word_games_promo") {
            // True only off Android and when a localized title exists for the app; e.g. on Android
            // it is always false.
            wordGamesAvailable = App.platform.getPlatformType() != PlatformType.ANDROID &&
                    GameCatalog.getLocalizedTitle(GameCatalog.appTitle) != null;
            PromoView promo = new PromoView(ScreenHolder.screens.getCurrentScreen(), wordGamesAvailable, this, true);
            // Non-supporters see the word-games view already expanded.
            if(!App.platform.getSettings().isSupporter())
            	promo.setExpanded(true);
            ScreenHolder.screens.showPopup(promo);
		}
		else if (currentPromo.getAppUrl() == "become_supporter" && !App.platform.getSettings().isSupporter()){
			// Forced mode is set on the shared instance before show; a supporter never reaches
			// here and falls through to the generic dialog instead.
			SupporterDialog dialog = SupporterDialog.getInstance();
			dialog.setForced(true);
			SupporterDialog.show(ScreenHolder.screens.getCurrentScreen());
		}
    	else {
    		String currentMsg = currentPromo.getMessage();
    		String yesText = App.platform.getString(LanguageIds.DIALOG_YES);
    		String laterText = App.platform.getString(LanguageIds.DIALOG_LATER);
    		String noText = App.platform.getString(LanguageIds.DIALOG_NO);
    		// Buttons are passed as yes, no, later; this object receives the answer in onChoice.
    		ScreenHolder.screens.showThreeButtonDialog(currentMsg, null, yesText, noText, laterText, false, this);
    	}
	}

    /**
     * YES and NO both drop the prompt from the list for this session after recording the outcome;
     * THIRD (later) records a postponement but leaves it listed.
     */
    @Override
    public void onChoice(PromoChoice choice) {
        switch (choice) {
            case YES:
                currentPromo.accept(prefs);
                promos.remove(currentPromo);
                break;
            case NO:
                currentPromo.dismiss(prefs);
                promos.remove(currentPromo);
                break;
            case THIRD:
                currentPromo.postpone(prefs);
				String key = BaseSettings.keyPrefix;
				// For supporters a postponement also resets the rotation so the next promo starts
				// from the first due prompt.
				if(App.platform.getSettings().isSupporter())
					prefs.putInt(key + "next_promo_to_show", 0);
                break;
        }
    }
    
	/**
	 * Only turning it on removes prompts: rate, share, bitmap, remove-ads and products are
	 * dropped, leaving word games and supporter; turning it off restores nothing.
	 */
	public void setActive(boolean value) {
		alwaysPromote = value;
		if(alwaysPromote) {
			removePromo(ratePromo);
			removePromo(sharePromo);
			removePromo(bitmapPromo);
			removePromo(removeAdsPromo);
			removePromo(productsPromo);
		}
	}

	/**
	 * Returns false when nothing was shown: either the interval since the last promo has not
	 * passed or no prompt is due.
	 */
	public boolean maybeShowPromo(boolean justInstalled) {
		if(!alwaysPromote && System.currentTimeMillis() - lastPromoTime < promoIntervalMillis)
            return false;
		// Without interstitials the supporter and remove-ads prompts are removed; with them,
		// non-supporters get word games and supporter re-added if earlier choices removed them.
		if (!GameCatalog.interstitialsEnabled) {
			promos.remove(supporterPromo);
			promos.remove(removeAdsPromo);
		}
		else if (!App.platform.getSettings().isSupporter()) {
    		if (!promos.contains(wordGamesPromo))
    			promos.add(wordGamesPromo);
    		if (!promos.contains(supporterPromo))
    			promos.add(supporterPromo);
    	}

		// Rebuilt on each call, so the rotation index refers to positions in this list, not in the
		// full prompt list.
		ArrayList allDuePromos = new ArrayList();
		for(Object next : promos) {
			RatePrompt prompt = (RatePrompt)next;
			// Right after install, before any promo has run, the word-games prompt counts as due
			// even if its own schedule says otherwise.
			if(prompt.getAppUrl() == "word_games_promo" && lastPromoTime == 0 && justInstalled)
				allDuePromos.add(prompt);
			else if (alwaysPromote || prompt.isDue(prefs))
				allDuePromos.add(prompt);
		}
		
		int size = allDuePromos.size();
		if(size == 0) return false;
		
		// Example: with 3 due prompts and a stored index of 3, the index wraps to 0, the first
		// prompt is shown and 1 is stored for next time.
		int promoIndex = prefs.getInt(BaseSettings.keyPrefix + "next_promo_to_show", 0);
		if (promoIndex >= size)
			promoIndex = 0;

		currentPromo = (RatePrompt)allDuePromos.get(promoIndex);
   	    lastPromoTime = System.currentTimeMillis();
		prefs.putLong(BaseSettings.keyPrefix + "last_promote_time", lastPromoTime);
    	// Stores index + 1 without wrapping; the wrap happens on the next read when it exceeds the
    	// due count.
    	prefs.putInt(BaseSettings.keyPrefix + "next_promo_to_show", promoIndex + 1);
        // A rating prompt goes straight to the platform rating action when the app is not yet
        // rated, skipping the dialog.
        if (currentPromo.getAppUrl() == "rate_app" && !App.platform.isRated())
        	App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.RATE_APP, null);
        else
        	showCurrentPromo();
        return true;
	}
	
	/**
	 * Asks the platform to open the app rating flow.
	 */
	public class RatePromoAction implements Callback {
		@Override
		public void run() {
	        App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.RATE_APP, null);
		}
	}

	/**
	 * Opens the background settings list on the main menu screen.
	 */
	public class BitmapPromoAction implements Callback {
		@Override
		public void run() {
			MainMenuScreen screen;
			// Uses the current screen when it is a main menu, otherwise the content view.
			if (ScreenHolder.screens.getCurrentScreen() instanceof MainMenuScreen)
				screen = (MainMenuScreen)ScreenHolder.screens.getCurrentScreen();
			else
				screen = ScreenHolder.screens.getContentView();
			// createOverlay may return null, in which case nothing is shown.
			SettingsValue bitmaps = screen.createOverlay();
			if (bitmaps != null)
				OptionListView.showSettingsList(bitmaps, screen);
		}
	}

	public class SharePromoAction implements Callback {
		@Override
		public void run() {
	        App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.SHARE_SCREEN, null);
		}
	}

	public class ProductsPromoAction implements Callback {
		
		@Override
		public void run() {
			KeyboardScreen products = MoreAppsScreen.getInstance(ScreenHolder.screens.getCurrentScreen());
            ScreenHolder.screens.switchView(products);
		}
	}

	/**
	 * Opens the store page of another game in the catalog.
	 */
	public class WordGamesPromoAction implements Callback {
		@Override
		public void run() {
            // Picks game 27 when the last popup found word games available, otherwise game 33.
            AppInfo promoApp = GameCatalog.getGameById(
                wordGamesAvailable ? 27 : 33);
            Store mainStore = GameCatalog.eventTracker;
            String suffix = promoApp.linkForLocale(mainStore, true);
            // No URL is followed when the game has no link for the current locale in that store.
            if (suffix != null) {
                String appUrl = StoreLinks.storeUrl(mainStore, false, suffix, promoApp.appId);
                System.out.println("Following URL: " + appUrl);
                App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.FOLLOW_URL, new String[] { appUrl });
            }
		}		
	}

	/**
	 * Shared by the remove-ads and become-supporter prompts; both open the supporter dialog.
	 */
	public class RemoveAdsPromoAction implements Callback {
		
		@Override
		public void run() {
			
			SupporterDialog.show(ScreenHolder.screens.getCurrentScreen());			
		}
	}
}
