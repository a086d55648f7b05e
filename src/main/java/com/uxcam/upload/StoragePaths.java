package com.uxcam.upload;

import com.uxcam.storage.AppInfo;

/**
 * Where the recorder keeps its files: the session files, and under them the media. Both end with
 * a separator.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getBasePath() {
        return AppInfo.getContext().getFilesDir().getAbsolutePath() + "/uxcam/";
    }

    public static String getMediaPath() {
        return getBasePath() + "media/";
    }
}
