package crossword.io;

import app.about.AboutScreens;
import app.game.view.ScreenHolder;

public class BasicSettingsItem extends BaseSettingsItem {

	@Override
	public String getSubtitle() {
		return "";
	}

	@Override
	public void onClick() {
		AboutScreens.showSupporter(ScreenHolder.screens.getScreens().getCurrentScreen());
	}

}
