/*
 * Base for screen controllers that are themselves the Handler the network client posts its answers
 * to: the constructor creates the client with this handler. setActivity attaches the activity and
 * its DialogController, and it must be called before either is used. The static isOnline and
 * vibrate helpers are shared with DepartureManager.
 */
package at.valtetia.app.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Vibrator;

import at.valtetia.app.Application;
import at.valtetia.app.activities.AActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.AbstractDepartureClient;

/**
 * Base of the screen controllers: the handler that the network client answers, with the activity,
 * its dialogs and the client of the provider's server.
 */
public class BaseController<T extends AActivity> extends Handler {

	protected T activity;
	protected Application app;
	/** The dialogs of the activity. */
	protected DialogController departureManager;
	protected AbstractDepartureClient departureClient;

	public BaseController(T activity) {
		this.app = (Application) activity.getApplication();
		this.departureClient = app.createNetworkFetcher(this);
	}

	public void setActivity(T activity) {
		this.activity = activity;
		this.departureManager = activity.getDialogController();
	}

	public boolean isOnline() {
		return isOnline(app);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Requests the departures of a station; false when this controller does not show departures. */
	public boolean requestStation(Station station) {
		return false;
	}

	/** Asks for earlier ("tripPrev") or later ("tripNext") journeys of a trip result. */
	public boolean requestMoreTrips(TripResult result, String direction, DialogController dialogs) {
		// The loading dialog opens first and stays open after this returns; closing it is left to
		// whoever handles the answer.
		dialogs.showLoadingDialog();
		return departureClient.requestWithStatus(result, direction);
	}

	public void vibrate() {
		vibrate(app);
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms; a device without a vibrator service is skipped.
		if (vibrator != null)
			vibrator.vibrate(50);
	}
}
