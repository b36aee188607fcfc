/*
 * Titled, ordered collection of SettingsValue entries; getItems returns the list itself, so
 * changes made through it affect the group.
 */
package crossword.io;

import java.util.ArrayList;

public class SettingsGroup {
	private int titleId;
	private ArrayList<SettingsValue> items = new ArrayList<SettingsValue>();
	
	public SettingsGroup(int titleId) {
		this.titleId = titleId;
	}



	public void addItem(SettingsValue value) {
		items.add(value);
		
	}
	@Override
	public String toString() {
		return "SettingsGroup [titleId=" + titleId + "]";
	}



	public int getTitleId() {
		return titleId;
	}



	public ArrayList<SettingsValue> getItems() {
		
		return items;
	}

}
