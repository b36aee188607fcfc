/*
 * Screen for choosing a saved game. It hosts a GameReviewPanel as its content and routes the back
 * action and the action button to that panel. setContent must run before goBack2 or
 * onActionButtonClick, because both use the field it sets.
 */
package app.about;

import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.ui2.Widget;

public class LoadGameMenu extends KeyboardScreen {
	
	GameReviewPanel loadGameList;

	public LoadGameMenu(BaseScreen p) {
		super("LoadGame", p, GameCatalog.getSelectedGame().appId == 33 ? "game/game_info.png" : null);
	}
	
	@Override
	protected void goBack2() {
		// Back unwinds one level per press. Detail or selection returns to the list, then review
		// mode is exited, and only then does the screen switch to its parent.
		if (loadGameList.isDetailVisible() || loadGameList.isSelecting()) loadGameList.showListMode();
		else if (loadGameList.isReviewMode()) loadGameList.exitReviewMode();
		else if (parent2 != null) ScreenHolder.screens.switchView(parent2);
	}
	
	@Override
	protected void onActionButtonClick() {
		loadGameList.showDetail();
	}
	
	@Override
	public void setContent(Widget content) {
		super.setContent(content);
		loadGameList = (GameReviewPanel) content;
	}

	public void setActive(boolean a) {
		setActionButtonVisible(a);
	}

}
