package crossword.ui;

import static crossword.ui.CrosswordPlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckAndRevealTest {

    /**
     * A word of three letters or more none of whose cells has a letter yet, the highest in the grid (the keyboard
     * covers the grid's lower rows).
     */
    private static GridWord emptyWord(CrosswordPuzzleGame game) {
        GridWord found = null;
        for (GridWord word : (Iterable<GridWord>) game.getBoard().getWords()) {
            // More than two cells, and '.' in every cell means no letter has been entered.
            if (word.cells.length > 2 && entered(word).equals(".".repeat(word.cells.length))
                    && (found == null || word.cells[0].y < found.cells[0].y)) {
                found = word;
            }
        }
        if (found == null) {
            throw new AssertionError("no empty word");
        }
        return found;
    }

    @Test
    public void checksMarkTheWrongLettersAndRevealsFillTheAnswersEachForItsPenalty() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        CrosswordPuzzleGame game = play(app);
        int penalty = game.getScoreValue(); // for each wrong letter a check finds

        // check the letter: a wrong one is marked
        app.tap("1");
        GridWord word = game.getCurrentWord();
        String answer = answer(word);
        GridSquare first = word.cells[0];
        type(app, wrong(answer.charAt(0)));
        // Typing moved the cursor on. Tapping 1 again returns it to the first cell, so the letter
        // check tests that cell.
        app.tap("1");
        int score = game.getScore();
        confirm(app, "Check Letter");
        assertTrue(first.isHighlighted());
        // Penalties raise the score.
        assertEquals(score + penalty, game.getScore());

        // reveal the letter: the answer's, charged by where the cell is (3.3 shares, 2.3 starts, 1.5 else)
        score = game.getScore();
        boolean shared = first.getHorizontalWord() != null && first.getVerticalWord() != null;
        // Integer division. For example, a cost of 100 over 7 cells is 14 per letter, and a shared
        // cell then costs (int) (14 * 3.3) = 46.
        int perLetter = game.getRevealCost() / word.cells.length;
        confirm(app, "Reveal Letter");
        assertEquals(answer.charAt(0) + ".".repeat(answer.length() - 1), entered(word));
        assertTrue(first.isGivenToUser());
        assertEquals(score + (int) (perLetter * (shared ? 3.3 : 2.3)), game.getScore());

        // check the word: its one wrong letter is marked
        int last = answer.length() - 1;
        // Starts at the second cell, since the first was revealed. Only the last letter is wrong.
        type(app, answer.substring(1, last) + wrong(answer.charAt(last)));
        score = game.getScore();
        confirm(app, "Check Word");
        assertTrue(word.cells[last].isHighlighted());
        assertFalse(word.cells[last - 1].isHighlighted());
        assertEquals(score + penalty, game.getScore());
        // Empties the marked cell and keeps the right letters.
        app.tap("Clear Wrong");
        assertEquals(answer.substring(0, last) + ".", entered(word));

        // reveal a word: all its letters
        GridWord revealed = emptyWord(game);
        select(app, revealed);
        score = game.getScore();
        confirm(app, "Reveal Word");
        assertEquals(answer(revealed), entered(revealed));
        assertTrue(revealed.validated);
        assertEquals(score + game.getRevealCost(), game.getScore());

        // check the grid: every wrong letter is marked, the right ones are kept
        GridWord other = emptyWord(game);
        select(app, other);
        String otherAnswer = answer(other);
        // A wrong first letter and a right second one. The grid check should mark the first and
        // keep the second as given.
        type(app, wrong(otherAnswer.charAt(0)) + otherAnswer.charAt(1));
        score = game.getScore();
        confirm(app, "Check Grid");
        System.out.println("CG " + entered(other) + " " + (game.getScore() - score) + " " + app.texts());
        assertTrue(other.cells[0].isHighlighted());
        assertTrue(other.cells[1].isGivenToUser());
        // Only one wrong letter is in the grid, so only one penalty is charged.
        assertEquals(score + penalty, game.getScore());
    }
}
