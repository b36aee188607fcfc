package crossword.ui;

import java.lang.reflect.Field;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import app.ui2.Widget;

/** What the crossword tests do on the game screen, as a player does it. */
public class CrosswordPlayer {

    /** The crossword being played. */
    public static CrosswordPuzzleGame puzzle() {
        return (CrosswordPuzzleGame) ((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame();
    }

    /** Play on the title screen, until the new crossword is on the game screen. */
    public static CrosswordPuzzleGame play(AppDriver app) {
        app.tap("Play");
        // Waits for the screen and for the game's board, since reading either earlier could give
        // null.
        app.until(() -> app.screen() instanceof CrosswordScreen && puzzle() != null && puzzle().getBoard() != null);
        return puzzle();
    }

    /** Taps the number of a word's first cell, a second time if the tap chose the word that crosses it there. */
    public static void select(AppDriver app, GridWord word) {
        String number = String.valueOf(word.cells[0].getClueNumber());
        app.tap(number);
        if (puzzle().getCurrentWord() != word) {
            app.tap(number);
        }
        if (puzzle().getCurrentWord() != word) {
            throw new AssertionError(word + " is not selected but " + puzzle().getCurrentWord());
        }
    }

    /** The letters the player has entered in a word, '.' where a cell is empty. */
    public static String entered(GridWord word) {
        StringBuilder letters = new StringBuilder();
        for (GridSquare cell : word.cells) {
            letters.append(cell.getUserLetterString() == null ? "." : cell.getUserLetterString());
        }
        return letters.toString();
    }

    public static String answer(GridWord word) {
        // Upper case, to compare with the letters entered from the keys.
        return word.getWord(false).toUpperCase();
    }

    /** A letter that is not the given one. */
    public static String wrong(char letter) {
        return letter == 'Q' ? "Z" : "Q";
    }

    /** Taps keys of the on-screen keyboard. */
    public static void type(AppDriver app, String letters) {
        for (char letter : letters.toCharArray()) {
            // The centre of the last place this letter is drawn, taken as its key.
            int[] key = app.lastMiddleOf(String.valueOf(letter));
            app.tap(key[0], key[1]);
        }
    }

    /** The delete key, at the end of the keyboard's last row (after M). */
    public static void delete(AppDriver app) {
        int[] m = app.lastMiddleOf("M");
        // Halfway between M's centre and the right edge: with M at x 280 on a 320-wide view, the
        // tap lands at 300.
        app.tap((m[0] + app.view.getWidth()) / 2, m[1]);
    }

    /** An action of the bar under the grid, confirmed in the dialog that tells its penalty. */
    public static void confirm(AppDriver app, String action) {
        app.tap(action);
        app.tap("OK");
    }

    /** The settings' clue display shows the single clue of the selected word, with the arrow bar under it. */
    public static void showSingleClue(AppDriver app) {
        app.tap("Settings");
        // Scrolls the settings 320 pixels up so that "Clue display" is on screen.
        drag(app, 160, 380, 60);
        app.tap("Clue display");
        app.tap("Single clue in");
        app.key(KeyEvent.KEYCODE_BACK);
    }

    /** The arrow bar between the single clue and the grid: its right arrow (forward) or its left. */
    public static void arrow(AppDriver app, boolean forward) throws ReflectiveOperationException {
        // The arrow bar has no text to tap, so its widget is read from the screen's private field.
        // Renaming that field breaks this at run time.
        Field field = CrosswordScreen.class.getDeclaredField("portraitClueList");
        field.setAccessible(true);
        Widget arrows = (Widget) field.get(app.screen());
        // 5 pixels in from either end of the bar, at its vertical middle.
        app.tap(forward ? arrows.getX() + arrows.getWidth2() - 5 : arrows.getX() + 5, arrows.getY() + arrows.getHeight() / 2);
    }

    /** A finger drawn along the screen from y1 to y2 (a list scrolls), once the screen has drawn itself. */
    public static void drag(AppDriver app, int x, int y1, int y2) {
        app.texts();
        app.idle(500);
        long down = SystemClock.uptimeMillis();
        app.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
        // Ten steps 20 ms apart, so the touches read as a drag. From 380 to 60, each step moves 32
        // pixels.
        for (int i = 1; i <= 10; i++) {
            app.idle(20);
            app.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        app.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y2, 0));
        // Lets the list settle before the next tap.
        app.idle(1000);
    }
}
