package app.prileto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword2.GridWord;
import app.game.view.ScreenHolder;
import app.listview.BaseGameView;
import app.main.AppDriver;
import app.ui.Align;
import app.ui.Paint2;
import crossword.ui.CrosswordPlayer;
import graphics.CanvasRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordFinderTest {

    /** Starts the app, waits for its dictionary (it loads on its own thread) and plays. */
    static AppDriver play() throws InterruptedException {
        AppDriver app = AppDriver.start();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        // Polls until the view allows going back, which this test takes as the dictionary having
        // loaded.
        app.until(() -> game.canGoBack());
        app.toTitle();
        app.tap("Play");
        return app;
    }

    /**
     * Gives the rest of the first text that starts with prefix. If no text does, it fails and
     * lists what was drawn.
     */
    private static String startingWith(List<String> texts, String prefix) {
        for (String text : texts)
            if (text.startsWith(prefix))
                return text.substring(prefix.length());
        throw new AssertionError("no \"" + prefix + "\" in " + texts);
    }

    @Test
    public void showMatchesListsTheWordsOfTheSelectedSlotAndMorePagesOn() throws Exception {
        AppDriver app = play();
        // The puzzle is built after Play, so the test waits for both the puzzle and its board.
        app.until(() -> CrosswordPlayer.puzzle() != null && CrosswordPlayer.puzzle().getBoard() != null);
        // the grid is random: the first slot of its top rows (the keyboard covers the lower ones), nearest 5 letters
        // first, whose matches fill more than a page
        List<GridWord> slots = new ArrayList<GridWord>(CrosswordPlayer.puzzle().getBoard().getWords());
        // Slots are ordered by their first cell's row, then by how far their length is from 5. On
        // one row a 5-letter slot comes before a 4 or a 6.
        slots.sort(Comparator.comparingInt((GridWord slot) -> slot.cells[0].y).thenComparingInt(slot -> Math.abs(slot.cells.length - 5)));
        List<String> texts = null;
        for (GridWord slot : slots) {
            CrosswordPlayer.select(app, slot);
            app.tap("Show Matches");
            app.tap("OK");
            assertTrue(app.screen() instanceof PrileToView);
            texts = app.texts();
            // Stops at the first slot with "500+" matches, otherwise goes back and tries the next.
            // If no slot reaches it, the assertion below fails on the last slot tried.
            if (startingWith(texts, "Matches: ").equals("500+"))
                break;
            app.key(KeyEvent.KEYCODE_BACK);
        }
        int length = 0; // the slot's letters, in words of these lengths (4/3 for two words)
        for (String part : startingWith(texts, "Lengths: ").split("/"))
            length += Integer.parseInt(part);
        assertEquals("500+", startingWith(texts, "Matches: "));
        // The first entry is drawn two texts before "Solve". Its letters, without spaces or
        // punctuation, must add up to the lengths: "4/3" gives 7.
        String first = texts.get(texts.indexOf("Solve") - 2);
        assertEquals(first, length, first.replaceAll("[^\\p{L}]", "").length());

        // to the end of the list, where "More" fetches the next page
        app.idle(500);
        long now = SystemClock.uptimeMillis();
        // One drag from y 380 to far above the screen, 100 ms long, scrolls the list past its end
        // so "More" is shown.
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 380, 0));
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, -100000, 0));
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, -100000, 0));
        app.tap("More");
        String more = startingWith(app.texts(), "Matches: ");
        // After "More" the count is above 500 and differs from the first page's "500+". It may
        // still end in "+".
        assertTrue(more, !more.equals("500+") && Integer.parseInt(more.replace("+", "")) > 500);
    }

    @Test
    public void theStatusTextIsDrawnWholeAtAReadableSize() throws Exception {
        AppDriver app = play();
        app.tap("1");
        app.tap("Show Matches");
        app.tap("OK");
        app.tap("Standard"); // no words left: the status text takes the list's place
        assertReadable(app);
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Show Matches"); // a fresh finder, the filter still off
        assertReadable(app);
    }

    /** The status text lies whole within the screen's width, under the count, at least the count's size. */
    private static void assertReadable(AppDriver app) {
        int[] status = drawn(app, "No results, try other filters");
        int[] count = drawn(app, "Matches: 0");
        String seen = Arrays.toString(status) + " under " + Arrays.toString(count);
        // Both edges must lie within 0 to the view's width.
        assertTrue(seen, status[0] >= 0 && status[1] <= app.view.getWidth());
        // A larger y is lower on the screen, so the status is drawn under the count and at least
        // as large.
        assertTrue(seen, status[2] > count[2] && status[3] >= count[3]);
    }

    /** The left, right, middle height and font size of a text where the screen draws it. */
    private static int[] drawn(AppDriver app, String text) {
        int[] found = new int[4];
        CanvasRenderer renderer = new CanvasRenderer() {
            @Override
            public void drawText(String s, int x, int y, Paint2 paint) {
                int width = paint.measureText(s);
                // For centered text x is the middle, and for right-aligned text it is the right
                // edge: centered at 160 with width 100, the text starts at 110.
                int left = paint.getAlign() == Align.CENTER ? x - width / 2 : paint.getAlign() == Align.RIGHT ? x - width : x;
                // Only an exact match is recorded, and a later draw overwrites an earlier one. A
                // text that is never drawn gives four zeros.
                if (s.equals(text))
                    System.arraycopy(new int[] { left, left + width, y, paint.getTextSize() }, 0, found, 0, 4);
            }
        };
        // The bitmap is the view's size, so the recorded positions are screen positions.
        renderer.setCanvas(new Canvas(Bitmap.createBitmap(app.view.getWidth(), app.view.getHeight(), Bitmap.Config.ARGB_8888)));
        ScreenHolder.screens.draw(renderer);
        return found;
    }
}
