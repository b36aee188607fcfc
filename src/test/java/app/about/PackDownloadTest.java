package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzle;
import app.crossword.GamePreferences;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;
import app.crossword2.ShortTriple;
import app.crossword3.CrosswordService;
import app.dictionary.DictionaryManager;
import app.game.view.ScreenHolder;
import app.main.AppDriver;
import app.packs.CurrencyWallet;
import app.packs.Pack;
import app.packs.PlaySession;
import app.storage.StorageLocation;
import crossword.ui.CrosswordPlayer;
import protocol.StandInServer;
import site.StandInDownloadSite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackDownloadTest {

    private StandInServer server;
    private StandInDownloadSite site;

    @After
    public void stop() throws Exception {
        server.close();
        site.close();
    }

    /**
     * Each word's answer in grid order, so that two grids can be compared as lists.
     */
    private static List<String> answers(List<?> words) {
        List<String> answers = new ArrayList<String>();
        for (Object word : words) {
            answers.add(((GridWord) word).getWord(false));
        }
        return answers;
    }

    /**
     * The free edition's Starter pack (10 puzzles, pack id 1000010) is bought with coins: the app downloads it from the
     * maker's site and only then spends the coins. While the site does not serve it, the download fails, the app says
     * so and the coins stay; once it does, the pack downloads, opens, lists its puzzles and plays the one chosen.
     */
    @Test
    public void aBoughtPackDownloadsOpensAndPlays() throws Exception {
        server = StandInServer.start(9090);
        Path folder = Files.createTempDirectory("site");
        site = StandInDownloadSite.start(folder, 0);
        // Set before the app starts, so that its downloads go to this local site.
        System.setProperty("download.site", "http://127.0.0.1:" + site.getPort());
        AppDriver app = AppDriver.startFree();
        app.until(() -> PlaySession.getInstance().getSlot() != 0);
        app.toTitle();

        app.tap("Shop");
        app.tap("Starter");
        // The site folder is still empty, so this first purchase must fail.
        app.tap("Unlock pack (-120 coins)");
        app.until(() -> String.join(" ", app.texts()).contains("The pack could not be downloaded"));
        // The 200 starting coins stay, because coins are spent only after a successful download.
        assertEquals(200, CurrencyWallet.getInstance().getBalance());
        assertFalse(Pack.getOrCreate("UC").isAnswered(1000010));

        // the pack's file: ten crosswords of the game's generator, as the storage writes a game, named by game id
        app.until(() -> DictionaryManager.getInstance().getCurrentDictionary() != null);
        CrosswordService service = new CrosswordService();
        service.setGrid(DictionaryManager.getInstance().getCurrentDictionary());
        CrosswordPuzzle options = (CrosswordPuzzle) ((GamePreferences) ScreenHolder.screens.createScreen()).createGame(false);
        options.setLanguage(GridStyle.ENGLISH);
        options.setWidth(7);
        options.setHeight(7);
        options.setTimer(new ShortTriple(new short[0], new short[0], new short[0]));
        List<List<String>> answers = new ArrayList<List<String>>();
        // The path under the site root that the app requests for pack 1000010.
        Path zip = folder.resolve("Resources/Packs/0/en-US/11x11/Diff0/p1000010.zip");
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (int n = 0; n < 10; n++) {
                // Each grid is saved under Games/UC and named by its level in six digits, e.g.
                // level 42 as 000042.hgf; that file is copied into the zip.
                PuzzleGrid grid = service.createGrid("UC", options, true, 0);
                answers.add(answers(grid.getWords()));
                // Entries are named by game id, 1000010 up to 1000019.
                out.putNextEntry(new ZipEntry((1000010 + n) + ".hgf"));
                out.write(Files.readAllBytes(Paths.get(new StorageLocation("Games").getPath(), "UC", String.format("%06d.hgf", grid.getLevel()))));
            }
        }

        app.tap(5, app.view.getHeight() - 5); // a tap beside the message closes it
        // Opens the Starter pack again through its price label.
        app.tap("120/120");
        app.tap("Unlock pack (-120 coins)");
        // The pack counts as bought once its id is marked as answered.
        app.until(() -> Pack.getOrCreate("UC").isAnswered(1000010));
        // The coins are spent after the download: 200 - 120 = 80.
        assertEquals(80, CurrencyWallet.getInstance().getBalance());

        // the pack's first puzzle is played at once; the pack's list shows its puzzles, and the third one is played
        app.tap("Yes");
        assertEquals(answers.get(0), answers(CrosswordPlayer.puzzle().getBoard().getWords()));
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Shop");
        app.tap("Starter");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Starter", "1", "2", "3", "9")));
        app.tap("3");
        app.tap("Play");
        // The third puzzle is index 2 in the generated answers.
        assertEquals(answers.get(2), answers(CrosswordPlayer.puzzle().getBoard().getWords()));
    }
}
