package at.valtetia.common.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Wraps GCMRegistrar setup for one context. It stores the config for the intent service, then
 * registers with Google and with the app server as needed.
 */
public class GCM {

	public static final String TAG = "GCM";
	public static final boolean DEBUG = false;
	
	public static final String PREF_BOOL_INTERNA_APP_ID = "iappid";
	public static final String PREF_BOOL_INTERNA_URL = "iurl";
	
	private Context mContext;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private String mRegistrationID;
	private final String mSenderID;
	private final String mServerUrl;
	private String mInternalAppId;
	
	public GCM(Context aContext, String aServerUrl, String aSenderID, String aInternalAppId) {
		mContext = aContext;
		mServerUrl = aServerUrl;
		mSenderID = aSenderID;
		mInternalAppId = aInternalAppId;
		log("GCM Init Server:" + mServerUrl + " AppId:" + mSenderID + " InternalAppID:" + mInternalAppId);
		// Save it to package preferences, so that the gcm service started from the manifest use the same preferences
		SharedPreferences.Editor gcmPrefEditor = getGCMPreferences(aContext).edit();
		// commit() writes synchronously, so these values are stored before init() can start a
		// registration whose callback reads them.
		gcmPrefEditor.putString(PREF_BOOL_INTERNA_APP_ID, aInternalAppId);
		gcmPrefEditor.putString(PREF_BOOL_INTERNA_URL, aServerUrl);
		gcmPrefEditor.commit();
		init();
	}

	public static SharedPreferences getGCMPreferences(Context aContext) {
		return aContext.getSharedPreferences("at.valtetia.app.gcm", Context.MODE_PRIVATE);
	}

	public static void log(String aMsg) {
		if (DEBUG) {
			Log.i(TAG, aMsg);
		}
	}

	/**
	 * Throws with the config key's name, so a missing server URL or sender ID fails at
	 * construction. The internal app ID is not checked.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException("Config Error: " + name);
		}
	}

	/**
	 * checkDevice and checkManifest throw on an unsupported device or an incomplete manifest, so
	 * the constructor fails rather than registering silently.
	 */
	private void init() {
		checkNotNull(mServerUrl, "SERVER_URL");
		checkNotNull(mSenderID, "SENDER_ID");
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(mContext);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(mContext);

		// Get GCM registration id
		mRegistrationID = GCMRegistrar.getRegistrationId(mContext);

		// Check if regid already presents
		if (mRegistrationID == null || mRegistrationID.equals("")) {
			log("We are not registered on google yet, automatically start register");
			// Registration is asynchronous. The ID arrives in GCMIntentService.onRegistered, which
			// then posts it to the app server.
			GCMRegistrar.register(mContext, mSenderID);
		} else {
			log("We are already registed on google: " + mRegistrationID);
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(mContext)) {
				log("We are already registed on our server, DONE ");
			} else {
				log("Try to register on our server");
				// Try to register again, but not in the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// This call blocks through up to five attempts with growing sleeps between
						// them.
						boolean registered = ServerUtilities.register(mContext, mRegistrationID, mServerUrl);
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM. Note that GCM will send an
						// unregistered callback upon completion, but
						// GCMIntentService.onUnregistered() will ignore it.
						if (!registered) {
							GCMRegistrar.unregister(mContext);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared once the task finishes, so onDestroy only cancels a task that is
						// still running.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Call from the owner's onDestroy. Cancelling with interrupt ends the retry sleep in
	 * ServerUtilities.register early, and that call then returns false.
	 */
	public void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		GCMRegistrar.onDestroy(mContext);
	}

	/**
	 * Results of the manual register and unregister calls arrive later in GCMIntentService
	 * callbacks, not here.
	 */
	public void register() {
		log("Manual register on google server");
		GCMRegistrar.register(mContext, mSenderID);
	}
	
	public void unregister() {
		log("Manual unregister from google server");
		GCMRegistrar.unregister(mContext);
	}
}
