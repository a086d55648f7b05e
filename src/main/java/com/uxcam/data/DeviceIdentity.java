/*
 * Reads the device and user identifiers stored under app_device_id and user_id; prefs is set only
 * by the Context constructor, so the no-argument form needs prefs assigned before either getter.
 */
package com.uxcam.data;

import android.content.Context;

import com.uxcam.storage.PreferenceHelper;

/**
 * this class reads the stored device and user identifiers
 */
public final class DeviceIdentity {

    public PreferenceHelper prefs;

    public DeviceIdentity() {
    }

    public DeviceIdentity(Context context) {
        this.prefs = new PreferenceHelper(context);
    }

    public final String getDeviceId() {
        return this.prefs.getValue("app_device_id");
    }

    public final String getUserId() {
        return this.prefs.getValue("user_id");
    }
}
