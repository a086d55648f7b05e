/*
 * Static helpers around PreferenceManager for screens shown outside a PreferenceActivity:
 * inflating the app's settings XML, and reading or replacing the manager's screen through
 * reflection on its declared methods.
 */
package at.valtetia.app.fragments.util;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;

import at.nextstop.mannheim.R;

/**
 * Reaches the PreferenceManager members that a preference screen outside a PreferenceActivity
 * needs: inflating the app's settings screen, and getting and setting the screen (not public API,
 * so through reflection).
 */
public final class PreferenceManagerHelper {

	private PreferenceManagerHelper() {
	}

	/** Inflates the app's settings (R.xml.settings) into the screen. */
	public static PreferenceScreen inflateScreen(PreferenceManager manager, Activity activity, PreferenceScreen screen) {
		return manager.inflateFromResource(activity, R.xml.settings, screen);
	}

	public static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
		try {
			// Looked up again on each call; any reflection failure is printed and yields null,
			// which callers take as no screen.
			Method m = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
			m.setAccessible(true);
			return (PreferenceScreen) m.invoke(manager);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True when the screen is new. */
	public static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			m.setAccessible(true);
			// On failure false is returned, the same answer as for a screen that is not new.
			return (Boolean) m.invoke(manager, screen);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return false;
		}
	}
}
