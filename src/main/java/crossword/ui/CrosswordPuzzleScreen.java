package crossword.ui;

import app.about.DifficultyPreference;
import app.crossword.GamePreferences;
import app.listview.ExtendedGameActions;
import app.listview.WordSource;

/** The app's game screen: the play screen with the grid style and clue type options, over the title art. */
public class CrosswordPuzzleScreen extends BasePuzzleScreen {

    public CrosswordPuzzleScreen(ExtendedGameActions service, WordSource source, boolean fullScreen) {
        super(service, source, fullScreen);
    }

    @Override
    public DifficultyPreference createDialog(GamePreferences puzzle) {
        return buildOptions(puzzle, "title/crossword_portrait.jpg", "title/crossword_landscape.jpg");
    }
}
