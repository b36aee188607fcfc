/*
 * Holds two process-wide static values: a boolean flag and a tag string.
 */
package app.crossword.market;

public abstract class BuildFlags {
	public static boolean enabled;
	public static String buildTag;
}
