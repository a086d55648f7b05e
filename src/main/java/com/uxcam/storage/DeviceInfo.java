/*
 * Static values describing the device for the session file: a fixed OS name, screen dimensions
 * from the display metrics, and a public deviceId field that nothing here sets.
 */
package com.uxcam.storage;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device as the session file names it.
 */
public final class DeviceInfo {

    public static String deviceId;

    private DeviceInfo() {
    }

    public static String getOsName() {
        return "Android";
    }

    /** The screen's width (which 2) or height (which 1) in pixels. */
    public static String getScreenSize(Context context, int which) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Any value of which other than 2 gives the height.
        return String.valueOf(which == 2 ? metrics.widthPixels : metrics.heightPixels);
    }
}
