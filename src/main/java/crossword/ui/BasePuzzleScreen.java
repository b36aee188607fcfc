/*
 * Builds the play screen on top of MainScreen. initialize creates an empty GamePreferences.
 * initDefaultView then builds a CrosswordScreen for the selected game's appId, wires it to the
 * host and word source, and installs it together with the dialog that the subclass returns from
 * createDialog. puzzle stays null until initialize runs, so initDefaultView and createScreen see
 * null if they are called before it.
 */
package crossword.ui;

import app.about.DifficultyPreference;
import app.codes.ExtraCodesC;
import app.codes.ExtraCodesQ;
import app.crossword.GamePreferences;
import app.crossword.market.GameCatalog;
import app.dialog.ViewSpec;
import app.game.view.MainScreen;
import app.listview.ExtendedGameActions;
import app.listview.WordSource;
import crossword.io.BaseSettings;

/**
 * Base class for play screen.
 *
 */
public abstract class BasePuzzleScreen extends MainScreen {

    private GamePreferences puzzle;
    private WordSource handler;
    private ExtendedGameActions host2;

    public BasePuzzleScreen(ExtendedGameActions host2, WordSource dictionary, boolean fullScreen) {
        super(host2, fullScreen);
        this.handler = dictionary;
        this.host2 = host2;
    }

    @Override
    public void initDefaultView() {
        super.initDefaultView();
        CrosswordScreen screen = new CrosswordScreen(GameCatalog.getSelectedGame().appId, CrosswordScreen.titleForType(GameCatalog.getSelectedGame().appId), puzzle);
        screen.buildScreen(host2, handler);

        // create custom dialog component
        setContentView(screen, createDialog(puzzle));

        // A layout change is only forced on the screen when the word source does not match this
        // screen and host.
        if (!handler.matches(screen, host2))
            screen.onLayoutChanged(false, true);
        maybeShowTutorial();
    }

    /**
     * Subclasses can use this helper to build their dialog. It binds the preference keys
     * preferences.gridGenerationType and preferences.crosswordClueType, each with three label
     * codes, and passes 0 and 1 respectively as the fourth ViewSpec argument.
     */
    public DifficultyPreference buildOptions(GamePreferences puzzle, String type, String style) {
        DifficultyPreference dialog = new DifficultyPreference(puzzle, type);
        dialog.setCustomTitle(style);
        dialog.setLimit(1);
        dialog.setListener(new ViewSpec(ExtraCodesQ.GRID_GENERATION_LABEL, new int[]{
                ExtraCodesQ.ENGLISH_LABEL, ExtraCodesQ.COMPACT_LABEL, ExtraCodesQ.ARROW_LABEL
        }, "preferences.gridGenerationType", 0, null));
        dialog.setSecondaryListener(new ViewSpec(ExtraCodesC.CROSSWORD_CLUE_TYPE, new int[]{
                ExtraCodesC.clueSolveNormal, ExtraCodesC.clueSolveStraightOnly, ExtraCodesC.clueSolveGeneralKnowledge
        }, "preferences.crosswordClueType", 1, null));
        dialog.setCount(2);

        return dialog;
    }

    /**
     * Abstract method - create a new dialog and supply it to the parent screen.
     *
     * @param puzzle the puzzle instance
     * @return the dialog
     */
    public abstract DifficultyPreference createDialog(GamePreferences puzzle);

    @Override
    public BaseSettings createScreen() {
        // Returns the GamePreferences created in initialize, or null before that.
        return puzzle;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Created after super.initialize(), so each call to initialize replaces any earlier
        // instance.
        puzzle = new GamePreferences(null);
    }
}
