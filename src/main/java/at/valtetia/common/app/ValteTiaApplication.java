/*
 * Android creates this class as the process's Application. Its onCreate sets up the stored
 * preferences before any activity runs, and the tracker is made on first request and then shared.
 */
package at.valtetia.common.app;

import android.app.Application;
import android.content.Context;

import at.valtetia.common.app.analytics.AnalyticsTracker;

/**
 * Base application of the app family: opens the preference store, counts launches and owns the
 * tracker.
 */
public class ValteTiaApplication extends Application {

	private AnalyticsTracker tracker;

	/**
	 * Throws ClassCastException unless the manifest names this class, or a subclass of it, as the
	 * application.
	 */
	public static ValteTiaApplication getInstance(Context context) {
		return (ValteTiaApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppPreferences.init(this);
	}

	public AnalyticsTracker getTracker() {
		if (tracker == null)
			tracker = new AnalyticsTracker();
		return tracker;
	}
}
