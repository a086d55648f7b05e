/*
 * Stand-in for the Apptentive feedback SDK, which no registry serves: it only notes which activity
 * is in front, for the stand-in feedback screen (ApptentiveMessageCenter).
 */
package com.apptentive.android.sdk;

import android.app.Activity;

public final class Apptentive {

    private static Activity current;

    private Apptentive() {
    }

    public static void onStart(Activity activity) {
        current = activity;
    }

    public static void onStop(Activity activity) {
        if (current == activity)
            current = null;
    }

    public static Activity current() {
        return current;
    }
}
