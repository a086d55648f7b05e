/*
 * Three names for one test: whether the device runs API level 11 (Honeycomb) or later.
 */
package at.valtetia.common.util;

import android.os.Build;

/** SDK level checks. */
public final class Compat {

	private Compat() {
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isHoneycombOrLater() {
		return hasHoneycomb();
	}

	public static boolean isSupported() {
		return hasHoneycomb();
	}
}
