/*
 * Every public method ends in log with a kind label: view, screen, event or error. The provider
 * name is static, so a single setProviderName call applies to every tracker instance.
 */
package at.valtetia.common.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.segment.analytics.Properties;

/**
 * Tracks screens and events. The app names no analytics service, so each one is written with its
 * properties to the Android log.
 */
public class AnalyticsTracker {

	public static final String TAG = "AnalyticsTracker";

	private static String providerName;

	public static void setProviderName(Context context, String name) {
		providerName = name;
	}

	/**
	 * Builds one line and leaves out each absent part. For example, an event named buy in
	 * MainActivity with no provider and no properties gives: event 'buy' in MainActivity.
	 */
	private void log(String kind, Activity activity, String name, Properties properties) {
		Log.i(TAG, kind + " '" + name + "'"
				+ (activity != null ? " in " + activity.getClass().getSimpleName() : "")
				+ (providerName != null ? " provider=" + providerName : "")
				+ (properties != null ? " " + properties : ""));
	}

	public void trackView(Activity activity, String name) {
		log("view", activity, name, null);
	}

	public void trackScreen(Activity activity, String name) {
		log("screen", activity, name, null);
	}

	public void trackScreen(Activity activity, String name, Properties properties) {
		log("screen", activity, name, properties);
	}

	public void trackEvent(Activity activity, String name, Properties properties) {
		log("event", activity, name, properties);
	}

	/**
	 * Logs exactly as trackEvent does, under the kind event.
	 */
	public void track(Activity activity, String name, Properties properties) {
		log("event", activity, name, properties);
	}

	public void trackError(Activity activity, String name, Properties properties) {
		log("error", activity, name, properties);
	}
}
