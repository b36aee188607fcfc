/*
 * Static fields shared across the process; they hold null, false or zero until other code assigns
 * them.
 */
package app.crossword.market;

public abstract class GlobalSettings {
	public static String userToken;
	public static boolean isDebug;
	public static boolean isTest;
	public static boolean isPro;
	public static int launchCount;
	public static byte[] cacheData;
	public static int versionCode;
	public static int sessionId;
}
