/*
 * Holds the settings of one difficulty preference entry: its parent, its title with an optional
 * display override, two listeners, a count and limit, and a level model over ten values filed
 * under one fixed preference key. Apart from the constructor and the two small rules in confirm
 * and getDisplayTitle, every member is a plain getter or setter.
 */
package app.about;

import app.ads.LanguageIds;
import app.dialog.ViewSpec;
import crossword.io.LevelModel;

public class DifficultyPreference {

	private Labeled owner;

	private String name, summary, description;

	private ViewSpec listener, secondaryListener;

	/**
	 * The limit starts at 4 and changes only through setLimit, while count starts at 0.
	 */
	private int count, limit = 4;

	private int[] levelIndices, levelValues;

	private String subtitle, customTitle;

	private double scale;

	/**
	 * The threshold defaults to 0.5 and has no setter here, so it keeps that value.
	 */
	private double threshold = 0.5;

	private String prefKey;

	private LevelModel levelModel;

	public DifficultyPreference(Labeled parent, String title) {
		this.owner = parent;
		this.name = title;
		// The level model is built over the ten values 0 through 9 and labelled with the
		// target-difficulty text id.
		levelModel = new LevelModel(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		levelModel.setLabel(LanguageIds.TARGET_DIFFICULTY, -1);
		// Every instance uses this same key, whatever title it was given.
		prefKey = "preferences.targetDifficulty";
	}

	public final int getLimit() {
		return limit;
	}

	public final String getName() {
		return name;
	}

	public final int[] getLevelValues() {
		return levelValues;
	}

	public Labeled getParent() {
		return owner;
	}

	/**
	 * The listener's getAction is called only when a listener is set, and the result is true in
	 * every case.
	 */
	public boolean confirm() {
		if (listener != null) {
			listener.getAction();
		}
		return true;
	}

	public final String getPrefKey() {
		return prefKey;
	}

	public final LevelModel getLevelModel() {
		return levelModel;
	}

	public ViewSpec getSecondaryListener() {
		return secondaryListener;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * A non-null custom title always wins; setting it back to null makes the constructor title
	 * show again.
	 */
	public final String getDisplayTitle() {
		if (customTitle != null) {
			return customTitle;
		}
		return name;
	}

	public final String getSummary() {
		return summary;
	}

	public int getCount() {
		return count;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final int[] getLevelIndices() {
		return levelIndices;
	}

	public final double getThreshold() {
		return threshold;
	}

	public final double getScale() {
		return scale;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSecondaryListener(ViewSpec secondaryListener) {
		this.secondaryListener = secondaryListener;
	}

	public final void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setListener(ViewSpec listener) {
		this.listener = listener;
	}

	public ViewSpec getListener() {
		return listener;
	}


}
