/*
 * Global recorder settings held in static fields. start sets the app id and the user id, stop sets
 * the session duration, and the rest are switches with their defaults.
 */
package com.uxcam.data;

/**
 * The recorder's settings.
 */
public final class AppConfig {

    public static String appId;
    /** Touch points also go to the heatmap record of the screen. */
    public static boolean heatmapEnabled;
    public static boolean hideAppName;
    /** Sends the touches of the timeline with the session, which then starts a new timeline. */
    public static boolean sendTimeline = true;
    /** The length of the last session, in milliseconds. */
    public static long sessionDuration;
    public static String sessionUserId;
    /** Where uploads go instead of the host their URL names (scheme, host and port), or null. */
    public static String uploadHost;

    private AppConfig() {
    }
}
