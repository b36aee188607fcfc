/*
 * Drives the app from the title screen through the about screen's links and checks what each one
 * does: it either hands an Intent to the platform or opens an in-app page. Taps go through
 * AppDriver. Each started activity is read back from the activity's shadow in the order it was
 * started. pageLoaded finds the WebView laid over the content view to see which address it was
 * asked to load.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.AppDriver;
import app.wiki.WikiPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutScreenTest {

    /**
     * Takes the oldest started activity not yet read from the shadow's queue, so each call pairs
     * with the tap just before it; if that tap started nothing, the result is null and the
     * assertions after it fail.
     */
    private static Intent nextRequest(AppDriver app) {
        return shadowOf(app.activity).getNextStartedActivity();
    }

    /** The address the in-app web page (laid over the game's view) was last asked to load. */
    private static String pageLoaded(AppDriver app) {
        // Only the direct children of the content frame are searched; with no WebView attached
        // this returns null, which makes the endsWith checks below throw.
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) content.getChildAt(i)).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void aboutShowsItsLinksAndHandsEachRequestToThePlatform() throws Exception {
        AppDriver app = AppDriver.start();
        app.toTitle();
        app.tap("Share");
        Intent share = nextRequest(app);
        // Share wraps the real message in a chooser, so the SEND intent has to be read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent message = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT), message.getStringExtra(Intent.EXTRA_TEXT).contains("Crossword"));

        // Tapping this title-screen label opens the about screen, whose joined texts must begin
        // with the app name and version.
        app.tap("Larkfield");
        String shown = String.join(" ", app.texts());
        assertTrue(shown, shown.startsWith("Crossword V4.2.3") && shown.contains("Copyright Quillfield"));

        app.tap("Rate Crossword");
        Intent rate = nextRequest(app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The expected market URI is built from the running package name, the same way the rate
        // link builds it, rather than written out.
        assertEquals("market://details?id=" + app.activity.getPackageName(), rate.getDataString());

        app.tap("Quillfield Website");
        assertEquals("http://quillfield.example", nextRequest(app).getDataString());
        app.tap("Google Play (Quillfield Apps)");
        assertEquals("https://play.google.com/store/apps/developer?id=Quillfield+Apps", nextRequest(app).getDataString());

        app.tap("Privacy policy");
        // The privacy and terms links open a WikiPage screen with a WebView instead of an outside
        // intent, so they are checked by page title and loaded address.
        assertTrue(app.screen() instanceof WikiPage);
        assertTrue(app.texts().contains("Brightleaf Privacy Policy"));
        assertTrue(pageLoaded(app), pageLoaded(app).endsWith("/brightleaf_privacy_policy.html"));
        // BACK returns to the about screen so the terms link can be tapped next.
        app.key(KeyEvent.KEYCODE_BACK);
        app.tap("Terms and conditions");
        assertTrue(app.texts().contains("Brightleaf Terms and Conditions"));
        assertTrue(pageLoaded(app), pageLoaded(app).endsWith("/brightleaf_terms_and_conditions_google.html"));
    }
}
