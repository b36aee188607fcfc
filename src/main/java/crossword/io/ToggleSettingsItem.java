/*
 * Boolean setting that flips a stored preference and notifies its listener.
 */
package crossword.io;

import app.game.view.ScreenHolder;

public class ToggleSettingsItem implements SettingsItem {
	private boolean value;
	private SettingsListener listener;

	public boolean getValue() {
		return value;
	}

 
	@Override
	public SettingsListener getListener() {
		return listener;
	}

	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}

	/**
	 * The stored value wins over the field, which serves only as the default; with the key unset
	 * and the field false, it reads false and saves true. The menu is marked changed whether or
	 * not a listener is set.
	 */
	public void toggle(String prefName) {
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
		
		value = !prefs.getBoolean(prefName, value);
		prefs.putBoolean(prefName, value);
		if (listener != null) {
			
			listener.onChanged(this);
			ScreenHolder.screens.requestRender();

		}

		ScreenHolder.screens.getContentView().getSettingsMenu().setChanged(true);

	}


}
