/*
 * Stand-in for Android Maps Extensions (not served; short member names as the app calls them): a
 * marker to add. Field a holds the base options (flat, rotation).
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {
    public final com.google.android.gms.maps.model.MarkerOptions a = new com.google.android.gms.maps.model.MarkerOptions();
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;
    LatLng position;
    boolean draggable;
    String title;

    /** Icon. */
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Anchor. */
    public MarkerOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** Position. */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** Draggable. */
    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
