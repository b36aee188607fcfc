package app.crossword.market;

/** Display options of the build: dynamicSize is set where the screen's size changes while the app runs. */
public abstract class DisplayFlags {
	public static boolean dynamicSize;
}
