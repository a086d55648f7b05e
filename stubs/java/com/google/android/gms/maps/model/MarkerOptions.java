/*
 * Stand-in for the maps library (not served): how a marker lies on the map.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public boolean flat;
    public float rotation;

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
