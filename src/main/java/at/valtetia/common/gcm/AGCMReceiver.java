/*
 * Receives package-local broadcasts for display messages, notifications and JSON payloads, reads
 * their extras and passes them to abstract callbacks that a subclass implements. onReceive
 * dispatches on the action string and drops null or unknown actions. Each JSON payload is first
 * tried as a store promotion. If Gson yields an object naming a package, a notification linking to
 * that package's store page is scheduled, unless the package is already installed, and
 * jsonReceived is skipped. Missing notification extras fall back to not silent and to the current
 * time.
 */
package at.valtetia.common.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import at.valtetia.common.gcm.json.JSONMarket;
import at.valtetia.common.notification.NotySender;

import com.google.gson.Gson;

/**
 * Implementing BroadcastReceiver
 * Receiving push messages/notifications from the app server
 * */
public abstract class AGCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GCM.log("AGCMReceiver onReceive: " + intent.getAction());
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(GCMUtilities.DISPLAY_MESSAGE_ACTION)) {
				handleDisplayMessage(context, intent);
			} else if (action.equals(GCMUtilities.DISPLAY_NOTIFICATION_ACTION)) {
				handleDispayNotification(context, intent);
			} else if (action.equals(GCMUtilities.JSON_ACTION)) {
				handleJSONAction(context, intent);
			}
		}
	}

	private void handleJSONAction(Context context, Intent intent) {
		String message = intent.getStringExtra(GCMUtilities.EXTRA_MESSAGE);
		// Only payloads that were not taken as store promotions reach the subclass, so JSON that
		// names a package never reaches jsonReceived.
		if (!jsonReceivedMarket(context, message)) {
			jsonReceived(context, message);
		}
	}
	
	private void handleDispayNotification(Context context, Intent intent) {
		String message = intent.getStringExtra(GCMUtilities.EXTRA_MESSAGE);
		String title = intent.getStringExtra(GCMUtilities.EXTRA_TITLE);
		boolean silent = intent.getBooleanExtra(GCMUtilities.EXTRA_SILENT, false);
		// A missing "when" extra falls back to the current time, so the time handed on is never
		// zero by default.
		long when = intent.getLongExtra(GCMUtilities.EXTRA_WHEN, System.currentTimeMillis());
		String sound = intent.getStringExtra(GCMUtilities.EXTRA_SOUND);
		String iconname = intent.getStringExtra(GCMUtilities.EXTRA_ICON);
		notificationReceived(context, when, message, title, silent, sound, iconname);
	}

	private void handleDisplayMessage(Context context, Intent intent) {
		String newMessage = intent.getStringExtra(GCMUtilities.EXTRA_MESSAGE);
		messageReceived(context, newMessage);
	}

	/**
	 * Returns true only when Gson produced a JSONMarket that names a package. A null or empty
	 * message gives no object, and parse errors are caught, so both return false.
	 */
	public boolean jsonReceivedMarket(Context context, String message) {
		try {
			Gson gsonobject = new Gson();
			JSONMarket markettype = gsonobject.fromJson(message, JSONMarket.class);
			if (markettype != null && markettype.getPackageid() != null) {
				addMarketNotification(context, markettype);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Add Notification with Market-Intent
	 * @param aContext
	 * @param marketobject
	 */
	private void addMarketNotification(Context aContext, JSONMarket marketobject) {
		try {
			try {
				// getPackageInfo throws for a package that is not installed, and the inner catch
				// absorbs this so the notification is still built; a found package returns early
				// instead.
				PackageInfo appInfo = aContext.getPackageManager().getPackageInfo(marketobject.getPackageid(), 1);
				if (appInfo != null) {
					GCM.log("Application already installed: " + marketobject.getPackageid());
					return; // Already installed
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			GCM.log("Application is not installed: " + marketobject.getPackageid());
			Bundle bundle = new Bundle();
			bundle.putString(MarketReceiverActivity.BUNDLE_PACKAGEID, marketobject.getPackageid());
			// The package id goes into a Bundle under the key that MarketReceiverActivity reads
			// from its extra bundle when the notification opens it.
			NotySender noty = new NotySender(aContext, marketobject.getTitle(), marketobject.getMessage(), MarketReceiverActivity.class, bundle, R.drawable.ic_menu_play);
			noty.setBigIcon(R.drawable.ic_launcher_play_store);
			noty.setVibrate(true);
			noty.setTime(marketobject.getWhen());
			// The payload's when value sets both the time shown on the notification and the moment
			// it is scheduled.
			noty.schedule(marketobject.getWhen());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public abstract void jsonReceived(Context context, String message);
	public abstract void messageReceived(Context context, String message);
	public abstract void notificationReceived(Context aContext, long when, String message, String title, boolean aSilent, String aSound, String aIconName);
}
