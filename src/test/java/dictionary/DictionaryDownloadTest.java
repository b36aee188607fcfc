package dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridWord;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.main.AppDriver;
import crossword.ui.CrosswordPlayer;
import site.StandInDownloadSite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryDownloadTest {

    /**
     * The Other row's button text for the site's French dictionary.
     */
    private static final String REMOTE = "Download available      Size: 588K";

    private StandInDownloadSite site;

    @After
    public void stop() {
        // Cleared so that later tests use the default site.
        System.clearProperty("download.site");
        if (site != null) {
            site.close();
        }
    }

    /** A dictionary file's entries ("things", unmasked), where its clue texts are. */
    private static String things(File zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // A zip without a "things" entry ends in a NullPointerException once the entries run
            // out.
            for (ZipEntry entry = in.getNextEntry(); ; entry = in.getNextEntry()) {
                if (entry.getName().equals("things")) {
                    byte[] data = in.readAllBytes();
                    for (int i = 0; i < data.length; i++) {
                        data[i] ^= (byte) 0xB5;
                    }
                    // ISO-8859-1 maps each byte to one char, so byte sequences can be searched as
                    // text.
                    return new String(data, StandardCharsets.ISO_8859_1);
                }
            }
        }
    }

    /**
     * The download site offers French under Other. While no site answers, its button ends in "Download failed" and
     * English stays; once the stand-in site serves stubs/site, the button downloads it into the dictionaries folder,
     * choosing it makes it current, the next crossword is made of its words with their synonyms as clues, and it is
     * still current after a restart.
     */
    @Test
    public void frenchDownloadsFromTheSiteAndBecomesCurrent() throws Exception {
        // Takes a free port and closes it, so nothing listens there and the download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("download.site", "http://127.0.0.1:" + closed.getLocalPort());
        }
        AppDriver app = DictionariesTest.settings();
        app.tap("Dictionaries");
        assertEquals(Arrays.asList("Dictionaries", "Current", "English", "Built in", "Other", "French", REMOTE), app.texts());
        app.tap(REMOTE);
        app.until(() -> app.texts().contains("Download failed"));
        assertEquals("en", DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName());

        File served = new File("stubs/site/Dictionaries/CW/fr_CW_016.zip");
        site = StandInDownloadSite.start(Paths.get("stubs/site"), 0);
        System.setProperty("download.site", "http://127.0.0.1:" + site.getPort());
        app.tap(5, app.view.getHeight() - 5); // a tap beside the message closes it
        app.tap(REMOTE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Wordworks/Dictionaries/fr_CW_016.zip");
        // Waits for the whole file and for the row to show its "" button.
        app.until(() -> file.length() == served.length() && app.texts().contains(""));
        app.tap(""); // the row's button now chooses it
        app.until(() -> DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName().equals("fr"));

        app.toTitle();
        CrosswordPuzzleGame game = CrosswordPlayer.play(app);
        Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
        String clues = things(served);
        for (GridWord word : (List<GridWord>) game.getBoard().getWords()) {
            assertEquals(word.getWord(false), dictionary.getStringPool().getEntry(dictionary, word.wordIndex).getName());
            byte[] clue = word.clue.replaceAll("^[0-9]+: | \\([0-9,]+\\)$", "").getBytes(StandardCharsets.UTF_8); // "1: hardi (5)"
            assertTrue(word.clue, clues.contains((char) clue.length + new String(clue, StandardCharsets.ISO_8859_1)));
        }

        // a start in a new process, with the site gone: the file matches the site's table, so it is kept
        site.close();
        site = null;
        // Clears the manager singleton so the restart builds a new one, as a new process would.
        java.lang.reflect.Field instance = DictionaryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDriver restarted = app.restart();
        restarted.until(() -> DictionaryManager.getInstance().getCurrentDictionary() != null);
        assertEquals("fr", DictionaryManager.getInstance().getCurrentDictionary().getInfo().getName());
        // With the site unreachable, the downloaded file stays.
        assertTrue(file.exists());
    }
}
