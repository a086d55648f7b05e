/*
 * Stand-in for the maps library (not served): a change of the camera, applied to the position it
 * finds and the size of the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current, int width, int height);
}
