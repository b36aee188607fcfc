package app.crossword3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AppDriver;
import wiki.StandInWiktionary;

/** The address of a word's definition: on the Wiktionary of the interface language, checked with the site first. */
@RunWith(RobolectricTestRunner.class)
public class WiktionaryLookupTest {

    private StandInWiktionary site;

    private String pointAtStandIn() throws Exception {
        site = StandInWiktionary.start(0);
        String address = "http://127.0.0.1:" + site.getPort();
        System.setProperty("wiktionary.site", address + "/%s");
        AppDriver.start();
        return address;
    }

    @After
    public void closeTheSite() {
        // The property is cleared so that later tests do not point at a closed site.
        System.clearProperty("wiktionary.site");
        site.close();
    }

    @Test
    public void theAddressIsOnTheInterfaceLanguagesSiteAtTheWordsLanguageSection() throws Exception {
        String address = pointAtStandIn();
        WiktionaryLookup lookup = new WiktionaryLookup();
        // The space in "chat noir" becomes an underscore in the page name.
        assertEquals(address + "/en/wiki/tiger#English", lookup.buildValidUrl(null, "tiger", false, "en", "English", "en"));
        assertEquals(address + "/fr/wiki/chat_noir#Fran.C3.A7ais", lookup.buildValidUrl(null, "chat noir", false, "fr", "Français", "fr"));
    }

    @Test
    public void anAddressTheSiteDoesNotConfirmFallsBackToTheWordsOwnWiktionaryOrToNone() throws Exception {
        String address = pointAtStandIn();
        // Closing the site before the lookup means no address can be confirmed.
        site.close();
        WiktionaryLookup lookup = new WiktionaryLookup();
        assertEquals(address + "/fr/wiki/chat", lookup.buildValidUrl(null, "chat", false, "en", "French", "fr"));
        assertNull(lookup.buildValidUrl(null, "tiger", false, "en", "English", "en"));
    }
}
