package crossword.io;

import app.ads.LanguageIds;

/**
 * The crossword difficulty levels, -1 (easiest) to 6, with their names.
 */
public abstract class DifficultyOptions {
	private static final int[] levelCodes = { LanguageIds.BEGINNER, LanguageIds.VERY_EASY, LanguageIds.EASY,
			LanguageIds.MEDIUM, LanguageIds.HARD, LanguageIds.VERY_HARD, LanguageIds.EXPERT, LanguageIds.GENIUS };

	public static final SelectableOptions options = createOptions(true);

	public static SelectableOptions createOptions(boolean withBeginner) {
		NumericOptions options = new NumericOptions();
		for (int level = withBeginner ? -1 : 0; level <= 6; level++) {
			options.add(toLevelCode(level), level);
		}
		return options;
	}

	/** The string id of a level's name. */
	public static int toLevelCode(int level) {
		return levelCodes[level + 1];
	}
}
