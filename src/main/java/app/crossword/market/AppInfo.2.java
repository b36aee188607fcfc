package app.crossword.market;

import app.ads.App;
import app.ads.PlatformType;
import messages.MessageConstants;

public class AppInfo
{
	public String baseName;
	public String outputName;
	public int appId;
	public int fontSize;
	public boolean showAds = true;
	public boolean rated = true;
	public boolean visible = true;
	public int attempts = 0;
	public String title;
	public String subtitle;
	public String promoText;
	public String rankText;
	public String questionText;
	public boolean enabled = true;
	public int maxLength;
	public int sortOrder;
	public boolean paid = true;
	public boolean testing = false;
	public String googlePackage;
	public String amazonPackage;
	public String otherUrl;
	public String appleId;
	public String appleUrl;
	public String directUrl;
	public String webUrl;
	public int clueCount;
	public int pointCount;
	public int quizCount;
	public int lineCount;
	public String updateUrl;
	public int androidVersion;
	public int otherVersion;
	public int timeLimit;
	public String editionName;
	public boolean hintsEnabled;
	public boolean shareEnabled = true;
	public int endIndex;
	public int defaultStore = MessageConstants.DEFAULT_STORE;
	public String domainName;
	public String[] wordList;
	public boolean loggedIn = true;
	public String versionName;

	public boolean unlocked;
	public boolean freeEnabled;
	public boolean joinEnabled;
	public boolean gridVisible;
	
	public boolean initialized;

	public String packageFor(Store store, boolean paidVersion) {
		String pkg = null;
		if (store == Store.GOOGLE || store == Store.AMAZON) {
			pkg = paidVersion ? googlePackage : amazonPackage;
		}
		if (store == Store.AMAZON && pkg != null) {
			if (pkg.equals("com.example.crosswordsolverplus"))
				pkg = "com.example.prileto";
		}
		
		if (pkg != null)
			return pkg;
	
		if (!paidVersion && (appId == 25 || appId == 27))
			return "com.example.crosswordplus";
				
		return "com.example." + StoreCodes.codeFor(store) + "." + baseName + (paidVersion ? "" : "plus");
	}

	public int versionForPlatform() {
		return App.platform.getPlatformType() == PlatformType.ANDROID ? androidVersion : otherVersion;
	}

	public String encodedId() {
		int i = GameCatalog.indexOfGameIdOrZero(appId);
		String s = App.platform.getString(i * 2 + 2);
		return s;
	}

	public String urlFor(boolean premium) {
		return premium ? appleUrl :  directUrl;
	}

	public String linkFor(Store store, String locale, boolean premium) {
		return store == Store.APPLE ? urlFor(premium) : 
			store == Store.HAVOS ? directLink(locale) :
			packageFor(store, premium);
	}

	public String linkForLocale(Store store, boolean premium) {
		return linkFor(store, LanguageManager.getInstance().getCurrentLanguage(), premium);
	}
	
	public String directLink(String locale) {
		return baseName + "-" + locale;
	}

	public boolean isFeatured() {
		return appId == 33;
	}
	
}
