/*
 * Writes a small French dictionary into the app's downloads folder, starts the app with English
 * loaded and opens the settings scrolled to their end. The test then checks that the Dictionaries
 * list shows English as current and built in, with French under it, and that choosing French makes
 * it current and moves it to the top. DictionaryDownloadTest also calls settings() and reads the
 * files folder that downloadFrench() writes to.
 */
package dictionary;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dictionary.DictionaryManager;
import app.game.view.ScreenHolder;
import app.listview.BaseGameView;
import app.main.AppDriver;
import dict.binary.DictionaryWriter;
import dict.binary.EnglishDictionary;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionariesTest {

    /** A French dictionary downloaded earlier, where the app keeps its downloads. */
    static File downloadFrench() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Wordworks/Dictionaries");
        // mkdirs creates the nested folders, since FileOutputStream cannot create missing parents.
        folder.mkdirs();
        DictionaryWriter writer = new DictionaryWriter("fr", "French", 16);
        for (String word : new String[] {"chat", "chien", "maison", "porte", "arbre", "livre", "soleil", "terre"})
            writer.add(word, DictionaryWriter.NOUN, 1).clue("un mot", 1);
        // Gives the file the same sections and genres as the shipped auxiliary file, which it will
        // be read with.
        EnglishDictionary.addSections(writer);
        File file = new File(folder, "fr_CW_016.zip");
        try (FileOutputStream main = new FileOutputStream(file)) {
            // Only the main zip is kept, and the auxiliary output goes to a throwaway buffer.
            writer.write(main, new ByteArrayOutputStream());
        }
        return file;
    }

    /** Starts the app with its built-in dictionary loaded and opens the settings, scrolled to their end. */
    static AppDriver settings() throws Exception {
        AppDriver app = AppDriver.start();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        app.until(() -> game.canGoBack());
        assertEquals("en", DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName());
        app.toTitle();
        app.tap("Settings");
        app.texts(); // lays the screen out
        app.idle(500);
        long now = SystemClock.uptimeMillis();
        // A drag from y 150 to y -100000 within 100 ms goes past the end of any settings list, so
        // the Dictionaries row ends up on screen.
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 150, 0));
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, -100000, 0));
        app.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, -100000, 0));
        return app;
    }

    @Test
    public void theListShowsTheCurrentBuiltInAndDownloadedOnesAndChoosingOneSwitchesToIt() throws Exception {
        downloadFrench();
        AppDriver app = settings();
        app.tap("Dictionaries");
        // The empty text is the French row's button, which the test taps by position below.
        assertEquals(Arrays.asList("Dictionaries", "Current", "English", "Built in", "French", "", "Other"), app.texts());

        // This taps 20 pixels in from the right edge, level with the middle of the French row,
        // where its button is.
        app.tap(app.view.getWidth() - 20, app.middleOf("French")[1]);
        app.until(() -> DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName().equals("fr"));
        app.tap("Dictionaries");
        assertEquals(Arrays.asList("Dictionaries", "Current", "French", "Built in", "English", "", "Other"), app.texts());
    }
}
