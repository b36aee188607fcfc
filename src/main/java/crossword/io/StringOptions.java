/*
 * Option list with a leading "none" entry at index 0 followed by strings that can be narrowed by
 * prefix. Shown indexes refer to the filtered list, while stored preferences hold the option
 * string itself. setOptions must be called first, and filterItems or resetFilter must fill the
 * filtered list before entries beyond 0 are shown.
 */
package crossword.io;

import app.ads.App;
import app.ads.LanguageIds;
import app.language.LanguageManager;
import app.language.TextConverter;
import java.util.ArrayList;
import java.util.Arrays;

public class StringOptions extends SelectableOptions {
	private String[] options;
	private ArrayList<String> filteredOptions = new ArrayList<String>();
	
	public StringOptions() {
		
	}
	public final void setOptions(String[] options) {
		this.options = options;
	}
	@Override
	public String getItemText(int i) {
		if (i == 0) {
			return App.platform.getString(LanguageIds.NONE);
		} else {
			return filteredOptions.get(i - 1);
		}
		
	}

	@Override
	public String getPrefText(String pref) {
		
		String text = PrefsManager.getInstance().getPrefs().getString(pref, null);
		
		if (text == null || text.length() == 0) {
			
			return App.platform.getString(LanguageIds.NONE);
		} else {

			return text;
		}
		
		
	}

	/**
	 * Indexes here count into the full options array plus one, not into the filtered list; empty
	 * or unknown text gives 0.
	 */
	@Override
	public int indexOfPref(String pref) {
		String text = PrefsManager.getInstance().getPrefs().getString(pref, null);
		if (text == null || text.length() == 0) {
			return 0;
		} else {
			for (int i = 0; i < options.length; i++) {
				if (options[i].equals(text)) {

					return i + 1;
				}
			}
		}
		
		return 0;
	}

	@Override
	public int getCount() {
		return filteredOptions.size() + 1;
	}
	
	@Override
	public String getPreference(String pref) {
		int index = indexOfPref(pref);
		
		
		if (index <= 0 || index > options.length) {
			return App.platform.getString(LanguageIds.NONE);
		} else {
			return options[index - 1];
		}
		
	}

	/**
	 * Maps a filtered-list index back to the full array by identity, which works because the
	 * filtered list holds the same String objects. Example: options {a, b, bc} filtered by "b"
	 * give {b, bc}; choosing 1 picks b, found at position 1, so i becomes 2 and options[1] is
	 * stored.
	 */
	@Override
	public void setPref(String pref, int i) {
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
		String value;
		
		if (i == 0) {
			value = "";
		} else {
			if (i > 0 && options.length != filteredOptions.size()) {
				String selectedOption = filteredOptions.get(i - 1);
				
				for (int j = 0; j < options.length; j++) {
					if (options[j] == selectedOption) {
						i = j + 1;
						
						break;
					}
				}
			}
			
			value = options[i - 1]; 
		}
		
		prefs.putString(pref, value); 
	}
	
	/**
	 * Both sides are lowercased through the current language converter; an empty filter restores
	 * every option.
	 */
	public void filterItems(String filter) {
		TextConverter language = LanguageManager.getInstance().getLanguage();
		
		filter = language.toLowerString(filter);
		
		
		
		filteredOptions.clear();
		if (filter.length() != 0) {
			for (int i = 0; i < options.length; i++) {
				if (language.toLowerString(options[i]).startsWith(filter)) {
					filteredOptions.add(options[i]);
				}
			}
		} else {
			filteredOptions.addAll(Arrays.asList(options));
		}
		
		System.out.println("Number of filtered items: " + filteredOptions.size());
	}
	
	public void resetFilter() {
		filteredOptions.clear();
		filteredOptions.addAll(Arrays.asList(options));
	}

}
