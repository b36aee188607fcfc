/*
 * Checks that a string, an int and a boolean written through the shared preferences store come
 * back after a commit, both from that store and from a store newly made by a second factory on the
 * same activity, which plays the part of a restart.
 */
package crossword.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PreferenceStoreFactory;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

	@Test
	public void settingsAreKeptAfterFlushAndRestart() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PrefsManager.getInstance().setFactory(new PreferenceStoreFactory(activity));
		KeyValueStore store = PrefsManager.getInstance().getPrefs();
		store.putString("interface.locale", "fr");
		store.putInt("ui.country_code", 73);
		store.putBoolean("preferences.sound", true);
		// The reads from the newly made store below depend on this commit having stored the
		// values.
		store.commit();

		assertEquals("fr", store.getString("interface.locale", null));
		assertEquals(73, store.getInt("ui.country_code", 0));
		assertTrue(store.getBoolean("preferences.sound", false));

		KeyValueStore restarted = new PreferenceStoreFactory(activity).createDefaultStore();
		assertEquals("fr", restarted.getString("interface.locale", null));
		assertEquals(73, restarted.getInt("ui.country_code", 0));
		assertTrue(restarted.getBoolean("preferences.sound", false));
	}
}
