/*
 * Holds one catalog game's settings and store data as public fields, and derives the package name,
 * link, version and platform string that each store or platform needs. The constructor turns on
 * rated, visible, enabled, paid, shareEnabled and loggedIn, and leaves most other fields at Java
 * defaults; showAds starts true. linkFor is the entry point for links: it sends Store.APPLE to
 * urlFor, Store.HAVOS to siteLink and every other store to packageFor, which may fall back on
 * StoreCodes.codeFor. encodedId and versionForPlatform read the shared App.platform, so it must be
 * set before they are called.
 */
package app.crossword.market;

import app.ads.App;
import app.ads.PlatformType;
import messages.MessageConstants;

public class AppInfo {

    public String rankText;
    public String titleKey;
    public String title;
    public String subtitle;
    public String questionText;
    public String promoText;
    public String webUrl;
    public String googlePackage;
    public String amazonPackage;
    public String developerUrl;
    public String appleId;
    public String appleUrl;
    public String updateUrl;
    public String otherUrl;
    public int androidVersion;
    public int otherVersion;
    public String versionName;
    public int appId;
    public String baseName;
    public String domainName;
    public String outputName;
    public String editionName;
    public int quizCount;
    public int clueCount;
    public int pointCount;
    public int lineCount;
    public int quizLimit;
    public int fontSize;
    public int maxLength;
    public int endIndex;
    public int timeLimit;
    public String[] wordList;
    public int attempts;
    public boolean showAds = true;
    public boolean initialized;
    public boolean joinEnabled;
    public boolean freeEnabled;
    public boolean enabled;
    public boolean visible;
    public boolean unlocked;
    public boolean hintsEnabled;
    public boolean rated;
    public boolean paid;
    public boolean testing;
    public boolean shareEnabled;
    public boolean gridVisible;
    public int defaultStore;
    public boolean loggedIn;
    public boolean fullscreen;

    public AppInfo() {
        this.rated = true;
        this.visible = true;
        this.attempts = 0;
        this.enabled = true;
        this.paid = true;
        this.testing = false;
        this.shareEnabled = true;
        this.defaultStore = MessageConstants.VERSION_2;
        this.loggedIn = true;
    }

    /**
     * Resolves the name in three steps. First it uses a stored package for Store.GOOGLE or
     * Store.AMAZON, where isFree alone chooses googlePackage (free) or amazonPackage (paid). Next
     * it uses fixed names for special cases. Last it builds a name. Example: Store.OTHER with
     * isFree false, appId 5 and baseName "quiz" gives "com.example.o.quizplus", and with isFree
     * true it gives "com.example.o.quiz".
     */
    public String packageFor(Store store, boolean isFree) {
        String packageName = null;
        if (store == Store.GOOGLE || store == Store.AMAZON)
            packageName = isFree ? googlePackage : amazonPackage;
        // Only Store.AMAZON swaps this one stored package for a fixed replacement; the null check
        // keeps equals from being called on a missing field.
        if (store == Store.AMAZON && packageName != null && (packageName.equals("com.example.crosswordsolverplus")))
            packageName = "com.example.prileto";
        if (packageName != null)
            return packageName;
        // When no stored package applies, paid builds of games 25 and 27 share one fixed package.
        if (!isFree && (appId == 25 || appId == 27))
            return "com.example.crosswordplus";
        return ("com.example." + StoreCodes.codeFor(store) + "." + baseName + (isFree ? "" : "plus"));
    }

    public boolean isFeatured() {
        return (appId == 33);
    }

    // No game of the catalog has its own settings layout or fixed per-word rewards
    public boolean isCustom() {
        return false;
    }

    public boolean hasFixedRewards() {
        return false;
    }

    public int versionForPlatform() {
        // Every platform type other than ANDROID gets otherVersion.
        return App.platform.getPlatformType() == PlatformType.ANDROID ? this.androidVersion : this.otherVersion;
    }

    public String encodedId() {
        // Platform strings are read in pairs from slot 2, so the game's index picks an even slot:
        // index 0 reads string 2, and index 3 reads string 8.
        int index = GameCatalog.indexOfGameIdOrZero(appId);
        return App.platform.getString(2 + 2 * index);
    }

    public String urlFor(boolean isFree)
    {
        // linkFor uses this for Store.APPLE: free builds get appleUrl and paid builds get
        // developerUrl.
        return isFree ? appleUrl : developerUrl;
    }

    public String linkFor(Store store, String id, boolean isFree) {
        // The id argument matters only for Store.HAVOS; GOOGLE, AMAZON and OTHER all resolve
        // through packageFor.
        return (store == Store.APPLE) ? urlFor(isFree) :
                (store == Store.HAVOS) ? siteLink(id) :
                packageFor(store, isFree);
    }

    public String linkForLocale(Store store, boolean isFree) {
        // The current language from LanguageManager serves as the site id, so Store.HAVOS links
        // differ by language.
        return linkFor(store, LanguageManager.getInstance().getCurrentLanguage(), isFree);
    }

    public String siteLink(String id) {
        // Example: baseName "quiz" with id "en" gives "quiz-en".
        return baseName + "-" + id;
    }
}
