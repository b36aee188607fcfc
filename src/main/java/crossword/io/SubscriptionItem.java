/*
 * Settings entry whose subtitle and click depend on GameCatalog.interstitialsEnabled. When the
 * flag is set, it shows a manage-subscription subtitle and opens SupporterDialog. Otherwise it has
 * no subtitle and opens a store page on Android or iOS, and does nothing on other platforms.
 */
package crossword.io;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.about.SupporterDialog;
import app.crossword.market.GameCatalog;
import app.crossword.market.StoreLinks;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;

public class SubscriptionItem extends BaseSettingsItem {

	@Override
	public String getSubtitle() {
		if (GameCatalog.interstitialsEnabled) {
			return App.platform.getString(LanguageIds.MANAGE_SUBSCRIPTION);
		} else {
			return "";
		}
	}
	
	/**
	 * Lowers the weight to 0.5 when ads are enabled and there is either no current screen or the
	 * screen is past its threshold; otherwise keeps the 0.65 default.
	 */
	@Override
	public double getWeight() {
		if (App.platform.getSettings().isAdEnabled()) {
			BaseScreen currentScreen = ScreenHolder.screens.getCurrentScreen();
			if (currentScreen == null || currentScreen.isPastThreshold()) {
				return 0.5;
			}
		} 
		
		return 0.65;
		
	}

	@Override
	public void onClick() {
		if (GameCatalog.interstitialsEnabled) {
			SupporterDialog.show(ScreenHolder.screens.getCurrentScreen());
		} else {
			PlatformType platformType = App.platform.getPlatformType();
			
			if (platformType == PlatformType.ANDROID) {
				StoreLinks.openFollowUrl("https://play.google.com/store/account/subscriptions", "manage_subscription");
			} else if (platformType == PlatformType.IOS) {
				StoreLinks.openFollowUrl("http://appstore.example/developer", "manage_subscription");
			}
			
		}
		
	}
}
