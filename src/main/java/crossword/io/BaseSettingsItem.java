/*
 * Base for clickable settings entries that act as their own listener, so any change notification
 * simply runs onClick.
 */
package crossword.io;

public abstract class BaseSettingsItem implements SettingsItem, SettingsListener {

	
	public abstract String getSubtitle();
	public abstract void onClick();
	
	public void onChanged(SettingsItem value) {
		onClick();
	}
	public SettingsListener getListener() {
		return this;
	}
	
	public double getWeight() {
		return 0.65;
	}

}
