/*
 * Option list whose first entry is a localized default and whose remaining entries come from
 * App.platform.getPendingTasks(). The preference stores the chosen entry's text, or an empty
 * string for the default. Index 0 and an empty or missing preference therefore mean the same
 * choice across setPref, indexOfPref, getPrefText and getItem.
 */
package crossword.io;

import app.ads.App;
import app.ads.LanguageIds;
import java.util.ArrayList;

/**
 * Options listing the available font names after a default entry.
 */
public class ListOptions extends SelectableOptions {
	private ArrayList<String> items = new ArrayList<String>();

	public ListOptions() {
		ArrayList<String> fontNames = App.platform.getPendingTasks();
		items.add(App.platform.getString(LanguageIds.DEFAULT_ITEM));
		items.addAll(fontNames);
	}

	/**
	 * Shows a fixed sample string followed by the entry name in parentheses.
	 */
	public String getItemText(int i) {
		return "ABCDE abcde 012345" + " (" + items.get(i) + ")";
	}

	public String getPrefText(String pref) {
		String item = PrefsManager.getInstance().getPrefs().getString(pref, null);
		

		if (item == null || item.length() == 0) {
			return App.platform.getString(LanguageIds.DEFAULT_ITEM);
		} else {
			return item;
		}
	}

	/**
	 * Returns -1 when the saved text is no longer in the list.
	 */
	public int indexOfPref(String pref) {
		String item = PrefsManager.getInstance().getPrefs().getString(pref, null);
		if (item == null || item.length() == 0) {
			return 0;
		} else {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).equals(item)) {
					return i;
				}
			}
		}

		return -1;
	}

	public int getCount() {
		return items.size();
	}

	public String getPreference(String pref) {
		return PrefsManager.getInstance().getPrefs().getString(pref, null);
	}

	public void setPref(String pref, int i) {
		PrefsManager.getInstance().getPrefs().putString(pref, i == 0 ? "" : items.get(i));
	}

	public String getItem(int i) {
		if (i == 0) {
			return null;
		} else {
			return items.get(i);
		}
	}



}
