/*
 * Keeps labels and values in two parallel lists, matched by index; the stored preference is the
 * value string, and an option's index is found by matching that string.
 */
package crossword.io;

import java.util.ArrayList;

/**
 * Options made of a label and a value each; the value is stored as a string.
 */
public class NumericOptions extends SelectableOptions {
	protected ArrayList<Label> labels = new ArrayList<Label>();
	protected ArrayList<String> values = new ArrayList<String>();

	public NumericOptions() {
	}

	/** Options whose labels are their own numbers. */
	public NumericOptions(int[] numbers) {
		for (int number : numbers) {
			labels.add(new IntLabel(number));
			// Values are kept as strings so that they compare directly with the stored preference
			// text.
			values.add(Integer.toString(number));
		}
	}

	public void add(int labelId, String value) {
		labels.add(new ResourceLabel(labelId));
		values.add(value);
	}

	public void add(int labelId, int value) {
		add(labelId, Integer.toString(value));
	}

	public void add(String text, String value) {
		labels.add(new TextLabel(text));
		values.add(value);
	}

	public void add(String text, int value) {
		add(text, Integer.toString(value));
	}

	@Override
	public String getItemText(int i) {
		return labels.get(i).getText();
	}

	@Override
	public String getPrefText(String pref) {
		int i = indexOfPref(pref);
		// A stored value that matches no option shows as empty text.
		return i < 0 ? "" : getItemText(i);
	}

	@Override
	public int indexOfPref(String pref) {
		// indexOf takes the first match, so of two options with the same value the later one is
		// never found.
		return values.indexOf(getPreference(pref));
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public void setPref(String pref, int i) {
		PrefsManager.getInstance().getPrefs().putString(pref, values.get(i));
	}
}
