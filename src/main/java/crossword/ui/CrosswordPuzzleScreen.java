package crossword.ui;

import app.about.DifficultyPreference;
import app.ads.App;
import app.ads.LanguageIds;
import app.crossword.GamePreferences;
import app.crossword.market.GameCatalog;
import app.listview.ExtendedGameActions;
import app.listview.WordSource;

/** The app's game screen: the play screen with the grid style and clue type options. */
public class CrosswordPuzzleScreen extends BasePuzzleScreen {

    public CrosswordPuzzleScreen(ExtendedGameActions service, WordSource source, boolean fullScreen) {
        super(service, source, fullScreen);
    }

    @Override
    public DifficultyPreference createDialog(GamePreferences puzzle) {
        return buildOptions(puzzle, CrosswordScreen.titleForType(GameCatalog.getSelectedGame().appId),
                App.platform.getString(LanguageIds.APP_NAME));
    }
}
