/*
 * Handles the push service callbacks. Registration and unregistration are reported to the app
 * server, and each incoming message is split into as many as three package-local broadcasts
 * (display message, JSON action, notification) sent through GCMUtilities, for a receiver such as
 * AGCMReceiver to act on. The server URL is not passed in. It is read lazily from the shared
 * preferences that the GCM class writes, because this service receives no constructor arguments.
 * Errors and counts of deleted messages become display messages.
 */
package at.valtetia.common.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	private static final String NOTIFICATION_SILENT = "NOTIFICATION_SILENT";
	private static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	private static final String NOTIFICATION_WHEN = "NOTIFICATION_WHEN";	
	private static final String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";
	private static final String JSON_ACTION = "JSON_ACTION";
	private static final String NOTIFICATION_SOUND = "sound";
	private static final String NOTIFICATION_ICON = "icon";
	
	/**
	 * Stays null until the first registration callback on this instance, and stays null if the
	 * preferences hold no URL.
	 */
	private String mServerUrl;

	private void initServerUrl(Context aContext) {
		SharedPreferences gcmSharedPref = GCM.getGCMPreferences(aContext);
		String url = gcmSharedPref.getString(GCM.PREF_BOOL_INTERNA_URL, null);
		mServerUrl = url;
		GCM.log("GCMService init server url:" + mServerUrl);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GCM.log("Device registered: regId = " + registrationId);
		// The URL is read once per instance and then cached; onUnregistered uses the same guard.
		if (mServerUrl == null) {
			initServerUrl(context);
		}
		GCMUtilities.displayMessage(context, getString(R.string.gcm_registered));
		ServerUtilities.register(context, registrationId, mServerUrl);
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCM.log("Device unregistered");
		if (mServerUrl == null) {
			initServerUrl(context);
		}
		GCMUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		// The registered-on-server flag decides whether a server call is needed at all.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId, mServerUrl);
		} else {
			// This callback results from the call to unregister made
			// when the registration to the server failed.
			GCM.log("Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCM.log("Received message:" + intent.getStringExtra("data"));
		String message = intent.getStringExtra(DISPLAY_MESSAGE);
		GCM.log("command=" + message);
		String jsonAction = intent.getStringExtra(JSON_ACTION);
		GCM.log("JSON=" + jsonAction);
		String notificationMessage = intent.getStringExtra(NOTIFICATION_MESSAGE);
		GCM.log("nmessage=" + notificationMessage);
		String title = intent.getStringExtra(NOTIFICATION_TITLE);
		GCM.log("title=" + title);		 
		String nwhen = intent.getStringExtra(NOTIFICATION_WHEN);
		GCM.log("nwhen=" + nwhen);
		String silent = intent.getStringExtra(NOTIFICATION_SILENT);
		GCM.log("silent=" + silent);
		String sound = intent.getStringExtra(NOTIFICATION_SOUND);
		GCM.log("silent=" + sound);
		String iconname = intent.getStringExtra(NOTIFICATION_ICON);
		GCM.log("icon=" + iconname);
		// A field is acted on only when it has at least two characters, so a one-character value
		// is dropped like a missing one; the three checks are independent, so one message can send
		// all three broadcasts.
		if (message != null && message.length() > 1) {
			GCMUtilities.displayMessage(context, message);
		}
		if (jsonAction != null && jsonAction.length() > 1) {
			GCMUtilities.jsonAction(context, jsonAction);
		}
		if (notificationMessage != null && notificationMessage.length() > 1) {
			// The time defaults to now. A parsable timestamp in the past, for example one an hour
			// old, is raised to now, and an unparsable one is logged and leaves now in place.
			long when = System.currentTimeMillis();
			if (nwhen != null) {
				try {
					when = Long.valueOf(nwhen);
					if (when < System.currentTimeMillis()) {
						when = System.currentTimeMillis();
					}					
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
			// Silence is requested only by the text "silent" in any letter case, for example
			// "SILENT"; any other value, or none, gives a normal notification.
			GCMUtilities.displayNotification(context, notificationMessage, title, when, silent != null && silent.equalsIgnoreCase("silent"), sound, iconname);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		GCM.log("Received deleted messages notification");
		GCMUtilities.displayMessage(context, getString(R.string.gcm_deleted, total));
	}

	@Override
	public void onError(Context context, String errorId) {
		GCM.log("Received error: " + errorId);
		GCMUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		GCM.log("Received recoverable error: " + errorId);
		GCMUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base class decides the return value, which tells the service whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}
