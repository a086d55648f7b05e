/*
 * Drives a recording session through static state. start stamps the start time, makes a new
 * session key, stores the ids and begins tracking the activity. stop measures the session's
 * length, writes the session's JSON file under that key and hands the file to the uploaders. start
 * must come before stop, because stop reads the start time and the key that start sets.
 */
package com.uxcam;

import android.app.Activity;

import com.uxcam.data.AppConfig;
import com.uxcam.service.HttpPostService;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.OfflineDataSender;
import com.uxcam.storage.PreferenceHelper;
import com.uxcam.upload.FileSender;
import com.uxcam.upload.JsonLogGenerator;
import com.uxcam.upload.StoragePaths;
import com.uxcam.util.Clock;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

/**
 * The recorder's start and end: start records an activity's touches for a new session, stop
 * writes the session file and sends it.
 */
public final class UxCam {

    private static String sessionKey;

    private UxCam() {
    }

    /** When the running session started. */
    public static Calendar getStartTime() {
        return Clock.calendar;
    }

    /**
     * Starts a session on the activity for the app id and user: the device id is made once and
     * kept, and files left from earlier sessions are sent again.
     */
    public static void start(Activity activity, String appId, String userId) {
        // Set first, so the session's duration is measured from this moment.
        Clock.calendar = Calendar.getInstance();
        // A new random key on each start, so each session gets its own folder name.
        sessionKey = UUID.randomUUID().toString();
        AppInfo.setContext(activity);
        AppConfig.appId = appId;
        AppConfig.sessionUserId = userId;
        SessionManager.appName = activity.getPackageName();
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // Created only when absent, so the device id lasts across sessions, while the user id is
        // overwritten on every start.
        if (prefs.getValue("app_device_id") == null)
            prefs.setValue("app_device_id", UUID.randomUUID().toString());
        prefs.setValue("user_id", userId);
        SessionManager.track(activity);
        new OfflineDataSender(activity).sendAll();
    }

    /**
     * Ends the session: returns its file, which is being sent, or null if none was written. The file
     * is written to the session's own folder, so that a failed upload is sent again on a later start.
     */
    public static File stop() {
        AppConfig.sessionDuration = AppInfo.getTimeDifference(getStartTime(), Calendar.getInstance());
        // The session is set only while the file is generated and is cleared right after.
        StoragePaths.session = sessionKey;
        File file = new JsonLogGenerator(sessionKey).generateJsonFile();
        StoragePaths.session = null;
        // Null means nothing was written, and then nothing is queued or sent.
        if (file != null) {
            HttpPostService.queueFile(file);
            new FileSender(AppInfo.getContext()).sendFile(file);
        }
        return file;
    }
}
