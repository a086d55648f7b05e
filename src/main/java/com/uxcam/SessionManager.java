/*
 * Holds the static session state shared by the recorder: the app name, whether a session has been
 * sent yet, and the tracker of the one recorded activity. track is called when recording starts.
 * It wraps the activity's window callback once and opens a new session entry on the shared
 * timeline.
 */
package com.uxcam;

import android.app.Activity;
import android.view.Window;

import com.uxcam.activity.ActivityTracker;
import com.uxcam.activity.WindowCallbackWrapper;
import com.uxcam.data.SessionInfo;
import com.uxcam.timeline.Timeline;
import com.uxcam.timeline.TouchTracker;

/**
 * The recorded activity and the state of the session.
 */
public final class SessionManager {

    public static String appName;
    /** True until a session has been sent. */
    public static boolean isFirst = true;
    private static ActivityTracker activityTracker;

    private SessionManager() {
    }

    /** The tracker of the recorded activity, or null when none is recorded. */
    public static ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /** Records the activity: its window's touches go to a new session on the timeline. */
    static void track(Activity activity) {
        // Each call replaces the tracker, so only the latest activity is recorded.
        activityTracker = new ActivityTracker();
        activityTracker.activity = activity;
        Window window = activity.getWindow();
        // The instanceof test keeps a window that is tracked again from being wrapped around its
        // own wrapper.
        if (!(window.getCallback() instanceof WindowCallbackWrapper))
            window.setCallback(new WindowCallbackWrapper(window.getCallback()));
        Timeline timeline = Timeline.getInstance();
        timeline.touchTracker = new TouchTracker();
        SessionInfo session = new SessionInfo();
        session.name = activity.getClass().getSimpleName();
        // The id is the list's size before the add, so ids match positions: the first session is
        // 0, the next is 1.
        session.id = String.valueOf(timeline.touchList.size());
        session.url = activity.getClass().getName();
        timeline.touchList.add(session);
        // The new touch tracker points at the newest session.
        timeline.touchTracker.currentSession = session;
    }

    /** After a session was sent: the next one is not the first. */
    public static void clearSession() {
        isFirst = false;
    }
}
