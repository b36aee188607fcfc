/*
 * Decides when to offer a rating prompt, using two stored keys under a per-prompt prefix: a
 * first-launch time and a dont_show_again flag. The constructor records the first-launch time
 * once. isDue turns true one day (86400000 ms) after that time, postpone pushes the stored time
 * forward, and accept or dismiss set the flag.
 */
package crossword.io;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.PromoAction;
import app.game.view.ScreenHolder;

public class RatePrompt {
	private Callback listener;
	private String appId;
	private String appUrl;
	private int titleId, messageId;
	
	private String prefix;
	private long firstLaunchTime;
	
	public RatePrompt(String prefix, String appId, String appUrl, int titleId, int messageId, Callback listener, KeyValueStore prefs) {
		this.appId = appId;
		this.appUrl = appUrl;
		this.titleId = titleId;
		this.messageId = messageId;
		this.listener = listener;
		
		// The prefix "Rate" adds nothing to BaseSettings.keyPrefix; any other prefix is appended
		// with an underscore.
		this.prefix = BaseSettings.keyPrefix + (prefix.equals("Rate") ? "" : prefix + "_");
		
	
		
		firstLaunchTime = prefs.getLong(this.prefix + "date_firstlaunch", 0);
		if (firstLaunchTime == 0) {
			firstLaunchTime = System.currentTimeMillis();
			prefs.putLong(this.prefix + "date_firstlaunch", firstLaunchTime);
		}
		
	}
	
	/**
	 * Builds its key from the bare prefix without BaseSettings.keyPrefix, adding an underscore
	 * unless the prefix is empty.
	 */
	public static boolean shouldShow(String prefix, KeyValueStore prefs) {
		String fullPrefix = (!prefix.equals("") ? prefix + "_" : prefix);

		return !prefs.getBoolean(fullPrefix + "dont_show_again", false);
		
	}
	

	public boolean isDue(KeyValueStore prefs) {
		return System.currentTimeMillis() >= firstLaunchTime + 86400000L;
	}

	public void postpone(KeyValueStore prefs) {	
		prefs.putLong(prefix + "date_firstlaunch", System.currentTimeMillis() + 86400000L);
		prefs.commit();
		
	}

	public void accept(KeyValueStore prefs) {
		App.platform.getAnalytics().trackEvent(appId, appUrl);
		listener.run();
		prefs.putBoolean(prefix + "dont_show_again", true);
		
	}

	public String getAppUrl() {
		return appUrl;
	}
	
	/**
	 * A messageId of 0 shows only the title; MESSAGE_SEPARATOR joins title and message with a
	 * period and adds an exclamation mark.
	 */
	public String getMessage() {	
		if (messageId == 0) {
			return App.platform.getString(titleId);
		} else if (messageId == LanguageIds.MESSAGE_SEPARATOR) {
			return App.platform.getString(titleId) + ". " + App.platform.getString(messageId) + "!" ;
		} else {
			return App.platform.getString(titleId) + " " + App.platform.getString(messageId);
		}
	}

	public void dismiss(KeyValueStore prefs) {
		prefs.putBoolean(prefix + "dont_show_again", true);
		
	}

	
	

}
