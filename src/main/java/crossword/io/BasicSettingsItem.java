/*
 * Settings entry with an empty subtitle whose click opens SupporterDialog over the current screen.
 */
package crossword.io;

import app.about.SupporterDialog;
import app.game.view.ScreenHolder;

public class BasicSettingsItem extends BaseSettingsItem {

	@Override
	public String getSubtitle() {
		return "";
	}

	@Override
	public void onClick() {
		SupporterDialog.show(ScreenHolder.screens.getCurrentScreen());
	}

}
