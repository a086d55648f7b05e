/*
 * Stand-in for Android Maps Extensions (not served; short member names as the app calls them): a
 * line to add.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    int color = 0xFF000000;
    float width = 10;
    final List<LatLng> points = new ArrayList<>();

    /** Colour. */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** Width. */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    /** Adds a point. */
    public PolylineOptions a(LatLng point) {
        points.add(point);
        return this;
    }
}
