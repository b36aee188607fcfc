/*
 * Builds store page addresses for a package, and hands web links to the platform after recording
 * an analytics event.
 */
package app.crossword.market;

import app.ads.App;
import app.ads.PromoAction;
import app.game.view.ScreenHolder;

public abstract class StoreLinks {

    /**
     * Logs intentUrl under the event "intent", then asks the platform to follow webUrl with the
     * current screen's user data.
     */
    public static void openFollowUrl(String webUrl, String intentUrl) {
        App.platform.getAnalytics().trackEvent("intent", intentUrl);
        App.platform.performAction(ScreenHolder.screens.getUserData(),
                PromoAction.FOLLOW_URL,
                new String[]{webUrl});
    }

    /**
     * Returns null for a null package. GameCatalog.eventTracker chooses between a web address and
     * a store app scheme. Store.GOOGLE and OTHER use the scheme only when the tracker is GOOGLE.
     * Store.AMAZON uses it only when the tracker is AMAZON and isMarket is false; isMarket affects
     * no other store.
     */
    public static String storeUrl(Store store, boolean isMarket, String pkg, int entryType) {
        if (pkg == null)
            return null;

        switch (store) {
            case GOOGLE:
            case OTHER:
                return (GameCatalog.eventTracker != Store.GOOGLE) ? "https://play.google.com/store/apps/details?id=" + pkg : "market://details?id=" + pkg;
            case AMAZON:
                if (pkg.equals("com.example.crosswordsolverplus"))
                    pkg = "com.example.prileto";
                return (isMarket || GameCatalog.eventTracker != Store.AMAZON) ? "http://www.amazon.com/gp/mas/dl/android?p=" + pkg : "amzn://apps/android?p=" + pkg;
            case HAVOS:
                // GameCatalog.debug picks the host, and any SDK version other than 2 adds the "m."
                // prefix.
                return (GameCatalog.debug ? "http://test.crosswords.example/war/" : "http://apps.crosswords.example/war/") + ((App.platform.getSdkVersion() == 2) ? "" : "m.") + pkg + ".html";
            case APPLE:
                // For entry type 33 the package is replaced by a fixed id, unless the selected
                // game is itself game 33.
                if (entryType == 33 && (GameCatalog.getSelectedGame().appId != 33))
                    pkg = "APP_STORE_ID";
                return "https://apps.apple.com/app/id" + pkg + "?mt=8";
        }
        return null;
    }

}
