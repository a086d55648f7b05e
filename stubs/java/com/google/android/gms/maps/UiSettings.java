/*
 * Stand-in for the maps library (not served): which of the map's own controls are on. The
 * stand-in map honours the gestures setting.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * These three start false here, while in the maps library they start enabled.
     */
    public boolean myLocationButton;
    public boolean zoomControls;
    public boolean compass;
    public boolean gestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
