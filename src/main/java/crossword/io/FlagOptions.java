package crossword.io;

import app.ads.App;
import app.ui.Bitmap2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Options shown with a flag each (languages, countries); the code of the picked option is stored.
 */
public class FlagOptions extends SelectableOptions {
	private ArrayList<String[]> options = new ArrayList<String[]>();

	public void addOption(String name, String code, String imagePath) {
		options.add(new String[] { name, code, imagePath });
	}

	/** Sorts the options by name once all are added. */
	public void finish() {
		Collections.sort(options, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
	}

	/** Moves the option with this code to the top of the list. */
	public void setDefaultOption(String code) {
		int i = indexOfCode(code);
		if (i >= 0) {
			options.add(0, options.remove(i));
		}
	}

	private int indexOfCode(String code) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i)[1].equals(code)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isFixed() {
		return true;
	}

	@Override
	public Bitmap2 getImage(int i, int width, int height) {
		return App.platform.loadImage(options.get(i)[2], width, height);
	}

	@Override
	public String getItemText(int i) {
		return options.get(i)[0];
	}

	@Override
	public String getPrefText(String pref) {
		int i = indexOfPref(pref);
		return i < 0 ? "" : getItemText(i);
	}

	@Override
	public int indexOfPref(String pref) {
		return indexOfCode(getPreference(pref));
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public void setPref(String pref, int i) {
		PrefsManager.getInstance().getPrefs().putString(pref, options.get(i)[1]);
	}
}
