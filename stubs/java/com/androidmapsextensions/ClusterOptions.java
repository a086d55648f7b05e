/*
 * Stand-in for Android Maps Extensions (not served; its members keep the short names the app
 * calls): how a group of markers looks. The stand-in map draws markers one by one and keeps these
 * options only for the provider that asks for them.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    /** Icon of the group. */
    public BitmapDescriptor e;
    public float anchorU, anchorV;

    /** Anchor. */
    public ClusterOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
