/*
 * Declares three public static Color fields with no initializer, so each one is null until some
 * code assigns it.
 */
package crossword.ui;

import app.ui.Color;

public abstract class TutorialSteps {
    public static Color firstStep;
    public static Color secondStep;
    public static Color thirdStep;
}
