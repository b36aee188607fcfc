/*
 * Base for settings that choose one of getCount() entries and persist the choice under a
 * preference key in the default store. Subclasses define how entries are shown and how an index
 * maps to and from the stored string. This class holds the listeners and display state such as row
 * count, scales, visibility and the enabled flag.
 */
package crossword.io;

import app.ui.Bitmap2;

public abstract class SelectableOptions implements SettingsItem {
	private SettingsListener listener;
	
	public SettingsListener getListener() {
		return listener;
	}

	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}

	private SettingsListener secondaryListener;

	
	private boolean hidden, enabled;


	/**
	 * Starts at 1, not 0; rowCount and both scales also start at 1.
	 */
	protected int selectedIndex = 1;
	protected int rowCount = 1;
	protected double scaleX = 1.0;
	protected double scaleY = 1.0;
	
	
	public abstract String getItemText(int i);
	public abstract String getPrefText(String pref);
	public abstract int indexOfPref(String pref);
	public abstract int getCount();
	
	
	public abstract void setPref(String pref, int i);
	
	/**
	 * Reads the raw stored string from the default store, returning an empty string when the key
	 * is unset.
	 */
	public String getPreference(String pref) {
		String value = PrefsManager.getInstance().getPrefs().getString(pref, null);
		if (value == null) {
			value = "";
		}
		
		return value;
		
	}
	
	/**
	 * Returns no image unless a subclass overrides this.
	 */
	public Bitmap2 getImage(int i, int width, int height) {
		return null;
	}
	
	
	public double getScaleY() {
		return scaleY;
	}
	public int getRowCount() {
		return rowCount;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}


	public SettingsListener getSecondaryListener() {
		return secondaryListener;
	}

	public double getScaleX() {
		return scaleX;
	}
	public boolean isFixed() {
		return false;
	}
	
	public boolean isHidden() {
		return hidden;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
