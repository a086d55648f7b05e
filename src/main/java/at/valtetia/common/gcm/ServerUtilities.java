/*
 * Posts a device's push registration id to the app server and records the outcome in GCMRegistrar.
 * register and unregister build the same form parameters: the registration id, the package name,
 * the internal app id from the GCM preferences, and the first account name that contains "@". Both
 * send them through post, which treats any status other than 200 as an IOException. register
 * retries with a growing delay and reports progress as display-message broadcasts, while
 * unregister tries once. Both block the calling thread.
 */
package at.valtetia.common.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 5000;
    private static final Random random = new Random();

    private static final String SERVLET_PATH = "/register.php";
    private static final String PARAM_APP_ID = "appid";
    private static final String PARAM_REG_ID = "regId";
    private static final String PARAM_USER = "email";
    private static final String PARAM_UUID = "name";

    public static boolean register(final Context context, final String regId, String aServerUrl) {
        GCM.log("registering device"  + " (regId = " + regId + ")");
        SharedPreferences gcmSharedPref = GCM.getGCMPreferences(context);
        String appId = gcmSharedPref.getString(GCM.PREF_BOOL_INTERNA_APP_ID, "default");
        
        String serverUrl = aServerUrl + SERVLET_PATH;
        Map<String, String> params = getDeviceParams(context, regId, appId);
        // The first delay is 5000 ms plus 0 to 999 ms of jitter, and it doubles after each failed
        // attempt: for example 5300, 10600, 21200 and 42400 ms, about 80 s in all across the four
        // sleeps.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {      	
        
            GCM.log("Attempt #" + i + " to register");
            // Only IOException leads to a retry; the IllegalArgumentException that post throws for
            // a malformed URL leaves register at once.
            try {
                GCMUtilities.displayMessage(context, context.getString(
                        R.string.server_registering, i, MAX_ATTEMPTS));
                post(serverUrl, params);
                // The flag is set only after post returns without throwing, that is, after a 200
                // response; GCM.init and onUnregistered read it later.
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);
                GCMUtilities.displayMessage(context, message);
                GCM.log(message);
                return true;
            } catch (IOException e) {
                // Here we are simplifying and retrying on any error.
                GCM.log("Failed to register on attempt " + i+ "\n" + e.getMessage());
                // There is no sleep after the last attempt; the loop ends and the failure message
                // below is sent.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    GCM.log("Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    // Activity finished before we complete - exit.
                    GCM.log("Thread interrupted: abort remaining retries!");
                    // Restoring the interrupt status lets the caller, such as a cancelled
                    // AsyncTask, see the interruption; the remaining attempts stop without the
                    // failure broadcast.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
        GCMUtilities.displayMessage(context, message);
        return false;
    }

    private static Map<String, String> getDeviceParams(Context context, String regId, String appId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_REG_ID, regId);
		params.put(PARAM_UUID, context.getPackageName());
		params.put(PARAM_APP_ID, appId);
		
		try {
			AccountManager accMan = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
			if (accMan != null) {
				Account[] accounts = accMan.getAccounts();
				// An exception during the scan, such as a SecurityException when the account
				// permission is missing, is caught below, and the parameters are returned without
				// an email entry.
				if (accounts != null && accounts.length > 0 && accounts[0] != null) {
					// Because sometimes the first account is not the right one, we search for the first with an @
					for (int i = 0; i < accounts.length; i++) {
						// The first name containing "@" wins, so for a plain name followed by two
						// addresses, the first address is sent.
						if (accounts[i].name.contains("@")) {
							params.put(PARAM_USER, accounts[i].name);
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return params;
	}

    public static void unregister(final Context context,
            final String regId, String aServerUrl) {
        GCM.log("unregistering device"  + " (regId = " + regId + ")");
        // Unlike register, this makes one attempt, and a failure leaves the server flag set.
        String serverUrl = aServerUrl + "/unregister";
        SharedPreferences gcmSharedPref = GCM.getGCMPreferences(context);
        String appId = gcmSharedPref.getString(GCM.PREF_BOOL_INTERNA_APP_ID, "default");
        Map<String, String> params = getDeviceParams(context, regId, appId);
        try {
            post(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            GCMUtilities.displayMessage(context, message);
        } catch (IOException e) {
            // At this point the device is unregistered from GCM, but still
            // registered in the server.
            String error = context.getString(R.string.server_unregister_error,
                    e.getMessage());
            GCMUtilities.displayMessage(context, error);
        }
    }

    private static void post(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
            GCM.log("POST:" + endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        // Keys are written as they are and only values are URL-encoded as UTF-8; a null value
        // becomes the text "null". Entries follow HashMap order, so the order of parameters is not
        // fixed.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        GCM.log("Posting '" + body + "' to " + url);
        // After encoding, the body holds only ASCII, so its byte count equals its character count
        // and matches the fixed length set below.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            if (status != 200) {
              throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
