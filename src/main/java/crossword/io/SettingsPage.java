/*
 * Abstract settings item that holds an ordered list of SettingsGroup objects, added with addGroup
 * and returned as the list itself by getGroups.
 */
package crossword.io;

import java.util.ArrayList;

public abstract class SettingsPage implements SettingsItem {
	private ArrayList<SettingsGroup> groups = new ArrayList<SettingsGroup>();

	private SettingsListener listener;
	
	public SettingsPage() {
	
	}
	
	public void addGroup(SettingsGroup group) {
		groups.add(group);
	}

	@Override
	public SettingsListener getListener() {
		return listener;
	}

	public ArrayList<SettingsGroup> getGroups() {
		return groups;
	}

}
