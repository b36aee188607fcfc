/*
 * Checks that picking a downloaded dictionary whose file was deleted leaves English as the current
 * dictionary. It also checks that a crossword can still be played afterwards.
 */
package dictionary;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dictionary.DictionaryManager;
import app.main.AppDriver;
import crossword.ui.CrosswordPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissingDictionaryFileTest {

    /** A downloaded dictionary whose file is gone is not chosen, and the current one still makes the next crossword. */
    @Test
    public void choosingADownloadedDictionaryWhoseFileIsGoneKeepsTheCurrentOne() throws Exception {
        File french = DictionariesTest.downloadFrench();
        AppDriver app = DictionariesTest.settings();
        app.tap("Dictionaries");
        // The file is deleted after the list opens, so French is still listed when it is tapped.
        french.delete();
        // Taps 20 pixels from the view's right edge, level with the middle of the French row.
        app.tap(app.view.getWidth() - 20, app.middleOf("French")[1]);
        assertEquals("en", DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName());

        app.toTitle();
        CrosswordPlayer.play(app);
    }
}
