/*
 * Builds one session report as a JSON object and writes it to a file for upload. Device details,
 * screen size and density, app identifiers, session settings, the session key, touches, events and
 * the collected debug log are taken from AppInfo, DeviceInfo, AppConfig, SessionManager and
 * Timeline and stored under short fixed keys. generateJsonFile returns the File built from the
 * user, app and device ids, or null if a JSON put fails.
 */
package com.uxcam.upload;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.uxcam.SessionManager;
import com.uxcam.data.AppConfig;
import com.uxcam.data.DeviceIdentity;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.DebugLog;
import com.uxcam.storage.DeviceInfo;
import com.uxcam.timeline.Timeline;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogGenerator {
	private String sessionKey;

	private static String TAG = JsonLogGenerator.class.getSimpleName();
	
	public JsonLogGenerator(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	
	
	/**
	 * Side effects: DeviceInfo.deviceId is overwritten, and the Timeline singleton may be
	 * replaced.
	 */
	public final File generateJsonFile() {
		try {

			JSONObject jsonObject = new JSONObject();

			Context context = AppInfo.getContext();

			DeviceIdentity deviceIdentity = new DeviceIdentity(
					AppInfo.getContext()); // Specifically for device data.

			jsonObject.put("apd", deviceIdentity.getDeviceId());

			// fall back to a random id when the device reports no android_id
			DeviceInfo.deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			if (DeviceInfo.deviceId == null || DeviceInfo.deviceId.isEmpty()) {
				SecureRandom random = new SecureRandom();
				// 64 random bits in hex, at most 16 digits; leading zeros are dropped, so the id
				// can be shorter.
				DeviceInfo.deviceId = new BigInteger(64, random).toString(16);
			}
			jsonObject.put("did", DeviceInfo.deviceId);

			jsonObject.put("osn", DeviceInfo.getOsName());
			int screenSize = context.getResources().getConfiguration().screenLayout;
			// The size bits of screenLayout choose Tablet for LARGE or XLARGE and Phone for any
			// smaller or undefined size.
			boolean tabletSize = (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			boolean largeSize = (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

			if (tabletSize || largeSize) {
				jsonObject.put("dvt", "Tablet");
			} else {
				jsonObject.put("dvt", "Phone");
			}
			String deviceWidth = DeviceInfo
					.getScreenSize(context, 2);
			String deviceHeight = DeviceInfo.getScreenSize(context,
					1);
			// A non-numeric size throws NumberFormatException, which the JSONException catch does
			// not handle, so it reaches the caller.
			int height = Integer.parseInt(deviceHeight);
			int width = Integer.parseInt(deviceWidth);
			// The smaller side always goes to wd and the larger to ht; for example, width 1920 and
			// height 1080 give wd 1080 and ht 1920.
			if (height > width) {
				jsonObject.put("wd", deviceWidth);
				jsonObject.put("ht", deviceHeight);

			} else {
				jsonObject.put("wd", deviceHeight);
				jsonObject.put("ht", deviceWidth);

			}

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			jsonObject.put("rl", String.valueOf(metrics.densityDpi));

			jsonObject.put("eml", AppInfo.getEmail(context));
			jsonObject.put("d", AppInfo.getDeviceKey());
			jsonObject.put("cv", Build.VERSION.RELEASE);

			jsonObject.put("cn", Build.BRAND);
			jsonObject.put("dmn", Build.MODEL);
			jsonObject.put("dan", SessionManager.appName);
			jsonObject.put("aid", AppConfig.appId);
			jsonObject.put("av", AppInfo.getAppVersion(AppInfo.getContext()));
			jsonObject.put("sv", "2.0.3");
			if (!AppConfig.hideAppName)
				jsonObject.put("app_name", AppInfo.getAppName(AppInfo.getContext()));
			jsonObject.put("isF", SessionManager.isFirst ? 1 : 0);
			jsonObject.put("du", AppConfig.sessionDuration);
			jsonObject.put("su", AppConfig.sessionUserId);

			jsonObject.put("cr", this.sessionKey);
			// timeline
			Timeline timeline = Timeline.getInstance();

			JSONArray touchJsonArray = null;

			// With timeline sending on, touches are serialized, a fresh Timeline replaces the
			// singleton and the old list is nulled, so those touches are not sent twice; ut stays
			// null when sending is off or there are no touches.
			if (AppConfig.sendTimeline) {
				if (!timeline.touchList.isEmpty())
					touchJsonArray = timeline.toTouchJson();
				Timeline.instance = new Timeline();
				timeline.touchList = null;
			}
			// Putting null removes the key, so a null array leaves ut out entirely.
			jsonObject.put("ut", touchJsonArray);
			Timeline.getInstance();
			jsonObject.put("tt", Timeline.getCurrentTimestamp());
			// Events come from the old instance still held in timeline, not from the fresh
			// singleton.
			jsonObject.put("tags", timeline.toEventJson());

			DebugLog.log(TAG, "Fetch Log and Clean");
			
			jsonObject.put("log", DebugLog.collectLog());
			
			// creating file
			DeviceIdentity identity = new DeviceIdentity(AppInfo.getContext());

			// The pattern is userId$appId$deviceId$data.txt, for example u1$a1$d1$data.txt; a null
			// id appears as the text null.
			String fileName = identity.getUserId() + "$" + AppConfig.appId
					+ "$" + identity.getDeviceId() + "$data.txt";
			JsonFileWriter.writeJsonFile(fileName, jsonObject.toString());
			return new File(StoragePaths.getBasePath() + fileName);

		} catch (JSONException ex) {
			DebugLog.log(TAG, "Exception in GenerateJSONFile -> createFile ");
			ex.printStackTrace();
			return null;
		}
	}

}
