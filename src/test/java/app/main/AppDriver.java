package app.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.havos.androidgraphics.impl.AndroidMainView;

import app.about.SupporterDialog;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.res.ResourceIdsOne;
import app.ui.Align;
import app.ui.Paint2;
import app.ui2.Widget;
import graphics.CanvasRenderer;

/** Drives the started app as a player does: touches and keys through its AndroidMainView, and what it draws. */
public class AppDriver {

    /** Draws the game as the View does, and keeps each text it draws. */
    static class TextRecorder extends CanvasRenderer {
        final List<String> texts = new ArrayList<String>();
        final List<int[]> middles = new ArrayList<int[]>();

        @Override
        public void drawText(String text, int x, int y, Paint2 paint) {
            texts.add(text);
            int width = paint.measureText(text);
            // Turns the anchor x into the text's middle. Left-aligned text 40 wide drawn at x =
            // 100 has its middle at 120; right-aligned, at 80.
            int middleX = paint.getAlign() == Align.CENTER ? x : paint.getAlign() == Align.RIGHT ? x - width / 2 : x + width / 2;
            // A text not centred vertically is drawn on its baseline, so a third of its size above
            // it is taken as the middle: size 30 at y = 200 gives 190.
            int middleY = paint.getVerticalAlign() == Align.CENTER ? y : y - paint.getTextSize() / 3;
            middles.add(new int[] { middleX, middleY });
            // The text is still drawn, so the canvas shows what the View shows.
            super.drawText(text, x, y, paint);
        }
    }

    public final ActivityController<? extends CrosswordActivity> controller;
    public final CrosswordActivity activity;
    public final AndroidMainView view;

    /** Drives an Activity that is built and set up, such as a crossword of another configuration. */
    public AppDriver(ActivityController<? extends CrosswordActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        view = (AndroidMainView) activity.findViewById(ResourceIdsOne.mainView);
        // Runs the work the Activity posted while starting before the first touch or draw.
        idle(100);
    }

    /** Robolectric builds, starts and resumes the Activity, as its host does. */
    public static AppDriver start() {
        return new AppDriver(Robolectric.buildActivity(CrosswordActivity.class).setup());
    }

    /**
     * Starts the free edition (the US crossword): coins (200 to start with), the pack shop with its crossword packs,
     * and the account on the maker's server.
     */
    public static AppDriver startFree() {
        return new AppDriver(Robolectric.buildActivity(UsCrosswordActivity.class).setup());
    }

    /** The player leaves the app (it pauses and stops, as it does when put away) and starts it again. */
    public AppDriver restart() {
        controller.pause().stop();
        // A new Activity of the same class, so the free edition restarts as the free edition.
        return new AppDriver(Robolectric.buildActivity(activity.getClass()).setup());
    }

    /** Closes what the app shows over its title screen when it starts (a promotion, the supporter offer). */
    public void toTitle() throws InterruptedException {
        // At most 5 rounds of Back and closeOffer. The loop ends once no popup is up and the title
        // screen shows.
        for (int i = 0; i < 5 && (ScreenHolder.screens.getCurrentPopup() != null
                || screen() != ScreenHolder.screens.getDefaultView()); i++) {
            key(KeyEvent.KEYCODE_BACK);
            closeOffer();
        }
    }

    /**
     * The supporter offer that the app shows at a start or in place of an advert can't be left until its countdown
     * (a timer in real seconds) ends: the player waits, then taps the cross it shows in place of the count.
     */
    public void closeOffer() throws InterruptedException {
        int[] countdown = null;
        // At most 600 waits of 100 ms, about a minute of real time. The loop ends when no
        // digits-only text is drawn, i.e. when the count has become the cross.
        for (int wait = 0; wait < 600 && screen() instanceof SupporterDialog; wait++) {
            TextRecorder recorder = record();
            int index = -1;
            for (int t = 0; t < recorder.texts.size(); t++) {
                if (recorder.texts.get(t).matches("[0-9]+")) {
                    index = t;
                }
            }
            if (index < 0) {
                break;
            }
            countdown = recorder.middles.get(index);
            // The countdown runs in real seconds, so real time must pass. The idle then lets the
            // looper redraw.
            Thread.sleep(100);
            idle(10);
        }
        // Null if the offer never showed a count: nothing is tapped.
        if (countdown != null) {
            tap(countdown[0], countdown[1]);
        }
    }

    /** Lets the app's clock and its main looper run on. */
    public void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public BaseScreen screen() {
        return ScreenHolder.screens.getCurrentScreen();
    }

    /** Lets the app run (its clock, its looper and real time, for work on other threads) until done holds. */
    public void until(BooleanSupplier done) {
        // 100 rounds of 100 ms real sleep and 100 ms of looper time, hence the 10 s in the
        // message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app did not get there within 10 s");
        }
    }

    /** A finger down and up at one point; the game ignores a touch that comes too soon after the last. */
    public void tap(int x, int y) {
        // Half a second of app time first, so the touch does not come too soon after the last and
        // get ignored.
        idle(500);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at the same point 50 ms after down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    public void tap(Widget widget) {
        // Taps the centre of the widget's box.
        tap(widget.getX() + widget.getWidth2() / 2, widget.getY() + widget.getHeight() / 2);
    }

    /** Taps the middle of a text the screen shows (where it first draws it). */
    public void tap(String text) {
        int[] middle = middleOf(text);
        tap(middle[0], middle[1]);
    }

    /** The middle (x, y) of a text the screen shows, where it first draws it. */
    public int[] middleOf(String text) {
        TextRecorder recorder = record();
        // indexOf takes the first draw of the text; a text drawn twice is tapped where it first
        // appears.
        int index = recorder.texts.indexOf(text);
        if (index < 0) {
            throw new AssertionError("\"" + text + "\" is not shown: " + recorder.texts);
        }
        return recorder.middles.get(index);
    }

    /** The middle (x, y) of a text where the screen last draws it (a key of the on-screen keyboard, over the grid). */
    public int[] lastMiddleOf(String text) {
        TextRecorder recorder = record();
        int index = recorder.texts.lastIndexOf(text);
        if (index < 0) {
            throw new AssertionError("\"" + text + "\" is not shown: " + recorder.texts);
        }
        return recorder.middles.get(index);
    }

    /** A key of a hardware keyboard, as the Activity hands it on. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    /** The texts the screen shows now, in the order it draws them. */
    public List<String> texts() {
        return record().texts;
    }

    private TextRecorder record() {
        TextRecorder recorder = new TextRecorder();
        // Each call draws the whole screen again into a bitmap the size of the View, so the texts
        // are those of this moment.
        recorder.setCanvas(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ScreenHolder.screens.draw(recorder);
        return recorder;
    }

    /** Draws the View as Android does into a PNG file. */
    public void saveScreen(String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
