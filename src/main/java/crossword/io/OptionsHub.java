/*
 * Keeps two lists in step, names and typed values, both appended only by addItem, so index i names
 * and holds the same item in each. The choice is saved in the preferences as the item's name, and
 * indexOfPref finds that name again.
 */
package crossword.io;

import java.util.ArrayList;

/**
 * Options shown as a grid of pictures: each item is a colour or a bitmap, stored under its name.
 */
public class OptionsHub extends SelectableOptions {
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<ObjectLabel> items = new ArrayList<ObjectLabel>();

	public void addItem(String name, OptionType type, Object value) {
		names.add(name);
		items.add(new ObjectLabel(type, value));
	}

	public OptionType getOptionType(int i) {
		return items.get(i).getItem();
	}

	public Object getOptionValue(int i) {
		return items.get(i).getData();
	}

	@Override
	public String getItemText(int i) {
		return names.get(i);
	}

	@Override
	public String getPrefText(String pref) {
		return getPreference(pref);
	}

	@Override
	public int indexOfPref(String pref) {
		// Returns -1 when the saved name matches no item; with duplicate names the first match
		// wins.
		return names.indexOf(getPreference(pref));
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public void setPref(String pref, int i) {
		// The name is stored rather than i, so items added later do not shift the saved choice.
		PrefsManager.getInstance().getPrefs().putString(pref, names.get(i));
	}
}
