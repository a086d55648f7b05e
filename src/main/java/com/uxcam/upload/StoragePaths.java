/*
 * Builds the recorder's storage paths under the app's files directory. The base switches to a
 * per-session folder while session is set, and the media path always sits under whichever base is
 * current.
 */
package com.uxcam.upload;

import com.uxcam.storage.AppInfo;

/**
 * Where the recorder keeps its files: the session files, and under them the media. Both end with
 * a separator.
 */
public final class StoragePaths {

    /**
     * The session whose file is being written, or null. Its file goes to a folder of its own under
     * .UXCam_Temp/, from which OfflineDataSender sends it again when its upload failed.
     */
    public static String session;

    private StoragePaths() {
    }

    public static String getBasePath() {
        // Needs AppInfo.setContext to have run. With session "42" the result is
        // files/uxcam/.UXCam_Temp/s42/; with session null it is files/uxcam/.
        String base = AppInfo.getContext().getFilesDir().getAbsolutePath() + "/uxcam/";
        return session == null ? base : base + ".UXCam_Temp/s" + session + "/";
    }

    public static String getMediaPath() {
        return getBasePath() + "media/";
    }
}
