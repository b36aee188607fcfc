package crossword.ui;

import app.ads.App;
import app.ads.LanguageIds;
import app.crossword.CrosswordPuzzleGame;
import app.game.view.MainMenuScreen;
import app.listview.TutorialScreen;
import app.packs.StudyItem;

/**
 * Tutorial for the crossword screen. The main menu screen passed in must be a CrosswordScreen.
 */
public class CrosswordTutorial extends TutorialScreen {
    private CrosswordView tutorialHelper;
    private CrosswordScreen tutorialActivity;
    private CrosswordPuzzleGame crosswordScreen;

    public CrosswordTutorial(MainMenuScreen mainScreen) {
        super("CrosswordTutorial", mainScreen);

        // This cast throws ClassCastException for any other screen type.
        tutorialActivity = (CrosswordScreen) mainScreen;
        tutorialHelper = tutorialActivity.getClueListView();

        // Resulting step numbers: overview 0, intro 1, start 2, search 3, tail 4, language 5, help
        // 6, final 7, end 8, so stepCount is 9. Note that final comes before end.
        int s = 0;
        overviewStep = s++;

        introStep = s++;
        startStep = s++;
        searchStep = s++;
        tailStep = startStep + 2;
        languageStep = startStep + 3;
        helpStep = startStep + 4;
        endStep = startStep + 6;
        finalStep = startStep + 5;
        stepCount = endStep + 1;
    }

    private int overviewStep;
    private int languageStep;
    private int helpStep;
    private int endStep;
    private int finalStep;
    /** 0 while the step's text is to be shown. */
    private int stepState;
    /** Whether the step waits for the player to act on the grid. */
    private boolean requiresAction;
    private int introStep;
    private int startStep;
    private int searchStep;
    private int tailStep;


    /**
     * Clears the finishing flag only once a game with a board exists. The step number passed in
     * does not change what happens.
     */
    private void refreshHint(int step) {
        if (crosswordScreen != null && crosswordScreen.getBoard() != null) {
            setFinishing(false);
        }
    }

    @Override
    public void onStepBegin(int step) {
        super.onStepBegin(step);
        refreshHint(step);
    }

    @Override
    public void onStepDelay(int step) {
        super.onStepDelay(step);
        // Refreshes for the step that follows the delayed one.
        refreshHint(step + 1);
    }

    @Override
    public void restart() {
        // Taken before super.restart() so that getScreen and onTick see the current game. The cast
        // fails for any other game type.
        crosswordScreen = (CrosswordPuzzleGame) tutorialActivity.getCurrentGame();
        super.restart();
    }


    public String stepText(int step) {

        if (step == overviewStep) {
            return "Crossword Unlimited gives you a chance to do an unlimited number of crosswords, giving you control over the size if the grid, the difficulty of the clues, and even the subject of the clues";
        }

        if (step == introStep) {
            return "When you see one of the search words in the list, drag your finger between the start and end letter to mark it as found";
        }

        if (step == searchStep) {
            return "If you are stuck on one word, you can tap on the clue in the list followed by tapping Reveal Word button to show its location";
        }

        if (step == languageStep) {
            return App.platform.getString(LanguageIds.crosswordTip);
        }

        if (step == helpStep) {
            return getHint();
        }

        if (step == finalStep) {
            return getDescription();
        }


        // The start, tail and end steps have no text of their own and fall through to this
        // placeholder.
        return "Section " + step + " Text";
    }

    @Override
    public void end(boolean forward) {
        super.end(forward);
    }

    @Override
    public StudyItem getScreen() {
        return crosswordScreen;
    }

    @Override
    public int getBottomMargin() {
        // Padding in dp: 45 on larger screens, 30 on small ones.
        int landscapePadding = !tutorialActivity.isSmall() ? 45 : 30;

        // Bottom of the clue list minus the tutorial height and the padding. For example, y 100 +
        // height 500 - 200 - 90 px of padding gives 310.
        int highlightBottom = tutorialHelper.getY() + tutorialHelper.getHeight() - getTutorialHeight()
                - App.platform.getScreenMetrics().dpToPx(landscapePadding);

        return highlightBottom;
    }

    @Override
    public void onTick() {

        // Until restart() supplies a game with a board, ticks skip super.onTick() entirely.
        if (crosswordScreen == null || crosswordScreen.getBoard() == null) {
            return;
        }

        if (stepState == 0) {
            // Start and tail steps never show a message here, and the end step (8) lies past
            // finalStep (7).
            if (currentStep != startStep && currentStep != tailStep) {
                if (currentStep <= finalStep) {
                    showMessage(stepText(currentStep));
                    refreshHint(currentStep);

                    // the drag and tap steps wait for the user to act
                    if (currentStep == introStep || currentStep == searchStep) {
                        requiresAction = true;
                    } else {
                        requiresAction = false;
                    }
                }
            }
        }

        super.onTick();
    }
}
