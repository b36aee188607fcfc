/*
 * Selectable list of named colors whose preference stores the chosen color's name, not its value;
 * lookups scan entries in insertion order and need an exact text match. createDefaults builds the
 * standard eight-entry list, setPref writes a name by index, and indexOfPref and getColorForPref
 * read it back.
 */
package crossword.io;

import app.ads.App;
import app.ads.Colors;
import app.ui.Color;
import java.util.ArrayList;

public class ColorOptions extends SelectableOptions {
	private ArrayList<ColorEntry> entries = new ArrayList<ColorEntry>();

	/**
	 * Pairs a color with its display name; the name is what gets saved.
	 */
	private class ColorEntry {


		Label textLabel;
		ColorSwatch colorLabel;

		public ColorEntry(ColorSwatch colorSwatch, Label label) {
			this.colorLabel = colorSwatch;
			this.textLabel = label;
		}
	}
	
	public static ColorOptions createDefaults() {

		ColorOptions options = new ColorOptions();
		options.addColor("White", Colors.white);
		options.addColor("Light Blue", App.platform.createColor(255, 230, 230, 255));
		options.addColor("Light Green", App.platform.createColor(255, 170, 255, 170));
		options.addColor("Green", Colors.green);
		options.addColor("Yellow", Colors.paleYellow);

		
		options.addColor("Grey", Colors.gray);
		options.addColor("Light Grey ", Colors.lightGray);
		options.addColor("Light Red", Colors.lightRed);
		
		return options;
	}

	/**
	 * Returns white when the preference was never set and null when the stored name matches no
	 * entry, so callers must handle both.
	 */
	public Color getColorForPref(String pref) {

		String text = PrefsManager.getInstance().getPrefs().getString(pref, null);
		
		if (text == null) {
			return Colors.white;
		} else {

			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).textLabel.getText().equals(text)) {
					return entries.get(i).colorLabel.getColor();
				}
			}


			
			return null;
		}
	}

	@Override
	public String getItemText(int i) {
		return "";
	}

	@Override
	public String getPrefText(String pref) {
		return "";
	}

	/**
	 * Yields -1 both when the preference is unset and when the saved name is no longer in the
	 * list.
	 */
	@Override
	public int indexOfPref(String pref) {
		String text = PrefsManager.getInstance().getPrefs().getString(pref, null);
		
		if (text == null) {
			return -1;
		} else {
			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).textLabel.getText().equals(text)) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	/**
	 * The index must be within 0..getCount()-1 or the list lookup throws.
	 */
	public void setPref(String pref, int i) {
		PrefsManager.getInstance().getPrefs().putString(pref, entries.get(i).textLabel.getText());
	}

	public void addColor(String name, Color color) {
		ColorEntry entry = new ColorEntry(new ColorSwatch(color), new TextLabel(name));
		entries.add(entry);


	}

	public Color getColorAt(int i) {
		return entries.get(i).colorLabel.getColor();
	}
}
