/*
 * Checks the settings screen's Language and Country rows. It reads their shown values from the
 * texts the screen draws, picks United Kingdom and Deutsch by tapping their texts, and checks the
 * values GameCatalog then holds. It then restarts the app to see that both choices are kept.
 */
package app.crossword.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageManagerTest {

    /** The value a settings row shows beside its name (the group "Language" is named as its first row). */
    private static String valueOf(List<String> texts, String name) {
        // The value is the text drawn right after the row's name, and lastIndexOf skips the group
        // heading drawn earlier with the same name. If the name is not drawn at all, the index is
        // -1 and the first text is returned.
        return texts.get(texts.lastIndexOf(name) + 1);
    }

    @Test
    public void anotherLanguageAndCountryAreShownAndKeptAfterARestart() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Settings");
        assertEquals("English", valueOf(app.texts(), "Language"));
        assertEquals("United States", valueOf(app.texts(), "Country"));

        app.tap("United States");
        app.tap("Kingdom");
        assertEquals("United Kingdom", valueOf(app.texts(), "Country"));
        assertEquals("GB", GameCatalog.baseUrl);

        app.tap("English");
        app.tap("Deutsch");
        List<String> page = app.texts();
        assertEquals("Deutsch", valueOf(page, "Language"));
        assertEquals("de", GameCatalog.appTitle);
        // only the English strings ship: the others are taken from them
        assertTrue(page.toString(), page.contains("General options"));

        // restart only pauses and stops the old Activity before building a new one, so the choices
        // must come back from what the app stored.
        app = app.restart();
        app.toTitle();
        app.tap("Settings");
        page = app.texts();
        assertEquals("Deutsch", valueOf(page, "Language"));
        assertEquals("United Kingdom", valueOf(page, "Country"));
    }
}
