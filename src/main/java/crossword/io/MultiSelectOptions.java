/*
 * Keeps a label, a value and an optional image path at the same index in three parallel lists, so
 * every add must extend all three. The picked values are read back from the preference into
 * selection before each use. setPref toggles one value and writes the whole list back.
 */
package crossword.io;

import app.ads.App;
import app.ui.Bitmap2;
import java.util.ArrayList;

/**
 * Options of which several can be picked (genres, clue kinds); the picked values are stored as a comma list,
 * in which "0" stands for all.
 */
public class MultiSelectOptions extends NumericOptions {
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> selection = new ArrayList<String>();
	private int limit;

	public void addGenre(int labelId, int value, String imagePath) {
		add(labelId, value);
		images.add(imagePath);
	}

	public void addGenre(int value, String text) {
		add(text, value);
		images.add(null);
	}

	public void addAllGenre(int index, String value, String text) {
		labels.add(index, new TextLabel(text));
		values.add(index, value);
		images.add(index, null);
	}

	public void setGenreLabel(int i, String text) {
		labels.set(i, new TextLabel(text));
	}

	/** The fewest values that must stay picked. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void loadSelection(String pref) {
		selection.clear();
		for (String value : getPreference(pref).split(",")) {
			// Empty pieces, as from an empty preference, and repeats are dropped, so "3,,3" gives
			// just 3.
			if (value.length() > 0 && !selection.contains(value)) {
				selection.add(value);
			}
		}
	}

	public boolean isSelected(int i) {
		return selection.contains(values.get(i));
	}

	@Override
	public boolean isFixed() {
		// Options count as fixed only when each has an image; any option added by text makes the
		// list not fixed.
		return !images.contains(null);
	}

	@Override
	public Bitmap2 getImage(int i, int width, int height) {
		return App.platform.loadImage(images.get(i), width, height);
	}

	@Override
	public String getPrefText(String pref) {
		loadSelection(pref);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < getCount(); i++) {
			if (isSelected(i)) {
				text.append(text.length() > 0 ? ", " : "").append(getItemText(i));
			}
		}
		return text.toString();
	}

	@Override
	public int indexOfPref(String pref) {
		return -1;
	}

	/** Picks or unpicks option i. */
	@Override
	public void setPref(String pref, int i) {
		loadSelection(pref);
		String value = values.get(i);
		if (selection.contains(value)) {
			// A value is unpicked only while more than limit are picked; with limit 1 the last
			// pick stays.
			if (selection.size() > limit) {
				selection.remove(value);
			}
		} else {
			// Picking "0" (all) clears the other picks, and picking any other value drops "0".
			if (value.equals("0")) {
				selection.clear();
			} else {
				selection.remove("0");
			}
			selection.add(value);
		}
		StringBuilder list = new StringBuilder();
		for (String picked : selection) {
			list.append(list.length() > 0 ? "," : "").append(picked);
		}
		PrefsManager.getInstance().getPrefs().putString(pref, list.toString());
	}
}
