/*
 * Stand-in for Android Maps Extensions (not served): how a group of markers looks. The stand-in map draws markers one by one and keeps these
 * options only for the provider that asks for them.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    /** Icon of the group. */
    public BitmapDescriptor icon;
    public float anchorU, anchorV;

    public ClusterOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
