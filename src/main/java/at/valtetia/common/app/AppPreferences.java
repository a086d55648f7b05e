/*
 * Declares the app-wide stored flags and the launch counter as static Preference fields, and
 * counts each launch. Loading the class builds every field with its default, so init has to run
 * once per process, before any value is read, for the values to come from the store.
 */
package at.valtetia.common.app;

import android.content.Context;
import android.preference.PreferenceManager;

import at.valtetia.common.preferences.Preference;

/**
 * Preferences every app of this family keeps: the launch count and the one-time dialogs.
 */
public class AppPreferences {

	public static Preference<Boolean> shortcutDialogShown = new Preference<>("shortcutDialogShown", false, Boolean.class);
	public static Preference<Boolean> rateShown = new Preference<>("rateShown", false, Boolean.class);
	public static Preference<Boolean> buyDialogDisabled = new Preference<>("buyDialogDisabled", false, Boolean.class);
	private static Preference<Integer> launchCount = new Preference<>("launchCount", 0, Integer.class);

	/** Opens the app's preference store and counts this launch. */
	public static void init(Context context) {
		// The store must be set before the increment. Without a store, set keeps the new value
		// only in memory, and the count would start again from its default of 0.
		Preference.setStore(PreferenceManager.getDefaultSharedPreferences(context));
		// Reads the stored count and writes it back raised by one, e.g. 4 becomes 5. On the first
		// launch the default 0 becomes 1.
		launchCount.set(launchCount.value + 1);
	}

	public static int getLaunchCount() {
		return launchCount.value;
	}
}
