/*
 * Binds a display text id and a preference key to a settings item, and routes reads and writes to
 * that item when it is SelectableOptions. Other item types read as an empty string or 0.
 */
package crossword.io;

import app.game.view.ScreenHolder;

public class SettingsValue {
	private int displayId;
	private String key;

	@Override
	public String toString() {
		return "SettingsValue [displayId=" + displayId + ", key=" + key + ", type=" + type + "]";
	}
	private SettingsItem type;
	
	public SettingsValue(int displayId, String key, SettingsItem type) {
		this.displayId = displayId;
		this.key = key;
		this.type = type;
	}

	public int getDisplayId() {
		return displayId;
	}

	public String getKey() {
		return key;
	}
	
	public String getStringValue() {
		if (type instanceof SelectableOptions) {
			SelectableOptions options = (SelectableOptions) type;
			return options.getPrefText(key);
		} else {
			return "";
		}
		
	}
	/**
	 * Returns the index as the options subclass defines it, for example -1 from ColorOptions when
	 * the preference is unset.
	 */
	public int getIntValue() {
		if (type instanceof SelectableOptions) {
			SelectableOptions options = (SelectableOptions) type;
			return options.indexOfPref(key);
		} else {
			return 0;
		}
	}

	public SettingsItem getType() {
		return type;
	}

	public void setDisplayId(int displayId) {
		this.displayId = displayId;
		
	}

	/**
	 * Marks the settings menu as changed even for non-selectable types; the listener is told and a
	 * render requested only when a listener is set.
	 */
	public void setIntValue(int value) {
		if (type instanceof SelectableOptions) {
			SelectableOptions options = (SelectableOptions) type;
			options.setPref(key, value);
		}

			
	
		ScreenHolder.screens.getContentView().getSettingsMenu().setChanged(true);

		if (type.getListener() != null) {
			type.getListener().onChanged(type);
			ScreenHolder.screens.requestRender();
		}
	}
	


}
