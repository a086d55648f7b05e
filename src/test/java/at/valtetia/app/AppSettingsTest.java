/*
 * Checks that AppSettings takes its values from the app's resources once it has a context, and
 * that the push library's string ids resolve to the expected text.
 */
package at.valtetia.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void settingsAndPinnedIdsResolveThroughTheAppResources() {
		Context context = RuntimeEnvironment.getApplication();
		// Must run before the getters, which read resources through this context.
		AppSettings.setContext(context);
		assertEquals("http://localhost:8642/provider/", AppSettings.getProviderUrl());
		// Floats are compared with a small tolerance rather than exactly.
		assertEquals(2.5f, AppSettings.getTicketPrice(), 0.0001f);
		assertEquals(3, AppSettings.getPremiumFeatures().length);
		// the hand-written push R keeps its numbers, and they name the same strings
		assertEquals("Registered for push notices.",
				context.getString(at.valtetia.common.gcm.R.string.gcm_registered));
	}
}
