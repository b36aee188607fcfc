/*
 * Checks, through the settings screen run under Robolectric, that a downloaded French dictionary
 * is listed under Name, Size and Delete headings, and that its Delete button removes its file from
 * disk.
 */
package dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;

/** The settings list the downloaded dictionaries, each with its size and a button that deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryPanelTest {

    @Test
    public void deletingADownloadedDictionaryRemovesItsFile() throws Exception {
        File french = DictionariesTest.downloadFrench();
        AppDriver app = DictionariesTest.settings();
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Name", "Size", "Delete", "French")));

        // Taps where the Delete column meets the French row, using the x of the middle of the
        // Delete text and the y of the middle of the French text.
        app.tap(app.middleOf("Delete")[0], app.middleOf("French")[1]);
        assertFalse(french.exists());
    }
}
