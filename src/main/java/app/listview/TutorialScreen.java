/*
 * Tutorial overlay that switches the app session's gamePrefix to "tutorial_" plus the saved prefix
 * while it runs, and restores the saved prefix in end.
 */
package app.listview;

import app.crossword.market.TutorialOverlay;
import app.crossword2.GamePreferences;
import app.game.view.BaseGameView;
import app.game.view.MainMenuScreen;

public abstract class TutorialScreen extends TutorialOverlay {

    String tutorialId;

    public TutorialScreen(String id, MainMenuScreen screen) {
        super(id, screen);
        BaseGameView gameView = (BaseGameView) screen;
        this.tutorialId = gameView.getAppSession().gamePrefix;
        ((GamePreferences) gameView.getAppSession()).migrateTutorialPreferences();
        gameView.getAppSession().gamePrefix = "tutorial_" + this.tutorialId;
    }

    @Override
    public void end(boolean showCelebration) {
        ((BaseGameView) this.screen).getAppSession().gamePrefix = this.tutorialId;
        super.end(showCelebration);
    }
}
