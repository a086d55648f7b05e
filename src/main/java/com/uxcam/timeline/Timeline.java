/*
 * Collects the events and touch sessions recorded during the run in one lazily created instance
 * and turns them into JSON arrays. toTouchJson writes each SessionInfo with its points, and
 * toEventJson writes each ViewInfo's name and count. getCurrentTimestamp measures the time since
 * the UxCam start time. The lists are public and unsynchronized, so callers add to them directly.
 */
package com.uxcam.timeline;

import android.util.Log;

import com.uxcam.UxCam;
import com.uxcam.data.SessionInfo;
import com.uxcam.data.TouchPoint;
import com.uxcam.data.ViewInfo;
import com.uxcam.storage.AppInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timeline to track each events
 */
public final class Timeline {

    public ArrayList<ViewInfo> eventList = new ArrayList<ViewInfo>();
    public ArrayList<SessionInfo> touchList = new ArrayList<SessionInfo>();
    public TouchTracker touchTracker;
    public static volatile Timeline instance = null;

    /**
     * Return Singleton instance of Timeline
     *
     * @return
     */
    public static Timeline getInstance() {
        // This is double-checked locking: the volatile field lets another thread see a fully built
        // instance, and the lock on UxCam.class stops two threads from both creating one.
        if (instance == null) {
            synchronized (UxCam.class) {
                if (instance == null) {
                    instance = new Timeline();
                }
            }
        }
        return instance;
    }

    private static String TAG = UxCam.class.getSimpleName();

    /**
     * Returns Timestamp of the timeline
     *
     * @return
     */
    public static String getCurrentTimestamp() {
        // The int from AppInfo.getTimeDifference is returned as a decimal string.
        return String.valueOf(AppInfo.getTimeDifference(UxCam.getStartTime(), Calendar.getInstance()));
    }


    /**
     * Builds one object per session, where "cor" holds the point arrays and "at", "vt" and "an"
     * hold the session's url, id and name. A session with no points gets an empty "cor".
     */
    public final JSONArray toTouchJson() {
        Iterator<SessionInfo> sessions = touchList.iterator();
        JSONArray jarray = new JSONArray();
        // A JSONException ends the whole loop, so the array returned holds only the sessions
        // written before it.
        try {
            while (sessions.hasNext()) {
                JSONObject jobj = new JSONObject();
                SessionInfo session = sessions.next();
                Iterator<TouchPoint> points = session.items.iterator();
                JSONArray jlist2 = new JSONArray();
                while (points.hasNext()) {
                    TouchPoint localTouchPoint = points.next();
                    // Each point is a positional six-element array: x, y, type, gesture code, first
                    // flag (1 or 0), time.
                    JSONArray jlist3 = new JSONArray();
                    jlist3.put(localTouchPoint.x);
                    jlist3.put(localTouchPoint.y);
                    jlist3.put(localTouchPoint.type);
                    jlist3.put(localTouchPoint.gestureType);
                    jlist3.put(localTouchPoint.isFirst ? 1 : 0);
                    jlist3.put(localTouchPoint.timestamp);
                    jlist2.put(jlist3);
                }
                jobj.put("cor", jlist2);
                jobj.put("at", session.url);
                jobj.put("vt", session.id);
                jobj.put("an", session.name);
                jarray.put(jobj);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jarray;
    }

    public final JSONArray toEventJson() {
        Iterator<ViewInfo> events = eventList.iterator();
        JSONArray jarray = new JSONArray();
        // As in toTouchJson, a JSONException returns only the events written so far.
        try {
            while (events.hasNext()) {
                JSONObject jobj = new JSONObject();
                ViewInfo arg = events.next();
                jobj.put("event", arg.name);
                // The "time" key carries ViewInfo.count, not a clock value.
                jobj.put("time", arg.count);
                jarray.put(jobj);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jarray;
    }
}
