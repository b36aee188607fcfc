package crossword.io;

import app.ads.App;

/**
 * Names of the difficulty levels, counted from 0 for the easiest (level -1).
 */
public class LevelNames {
	public static final LevelNames instance = new LevelNames();

	public String format(int number) {
		return App.platform.getString(DifficultyOptions.toLevelCode(number - 1));
	}
}
