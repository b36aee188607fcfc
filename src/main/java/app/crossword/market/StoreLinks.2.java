package app.crossword.market;

import app.ads.App;
import app.ads.PromoAction;
import app.game.view.ScreenHolder;

public abstract class StoreLinks {

	public static void openFollowUrl(String url, String utmContent) {
	    App.platform.getTracker().setProperty("intent", utmContent);
	    App.platform.performAction(ScreenHolder.screens.getCurrentScreen(), PromoAction.FOLLOW_URL, new String[] { url });		
	}

	public static String storeUrl(Store s, boolean paid, String name, int appId) {
		if (name == null)
			return null;
		
		switch (s) {
		case APPLE:
			if (appId == 33 && GameCatalog.getSelectedGame().appId != 33)
				name = "APPLE_APP_ID";
			return "https://apps.apple.com/app/id" + name + "?mt=8";
		case AMAZON:
			if (name.equals("com.example.crosswordsolverplus"))
				name = "com.example.prileto";
			return GameCatalog.eventTracker != Store.AMAZON || paid ? 
				"http://www.amazon.com/gp/mas/dl/android?p=" + name :
				"amzn://apps/android?p=" + name;
		case GOOGLE:
		case OTHER:
			return GameCatalog.eventTracker != Store.GOOGLE ? 
					"https://play.google.com/store/apps/details?id=" + name :
					"market://details?id=" + name;
		case HAVOS:
			String subSite = App.platform.getDeviceType() == 2 ? "" : "m.";
			return !GameCatalog.debug ? 
					"http://apps.crosswords.example/war/"+ subSite + name + ".html" :
					"http://test.crosswords.example/war/"+ subSite + name + ".html";
		default:
			return null;
		}
	}
	
}
