/*
 * Stand-in for Android Maps Extensions (not served; short member names as the app calls them): a
 * marker on the stand-in map.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {
    private final GoogleMap map;
    final MarkerOptions options;
    LatLng position;
    BitmapDescriptor icon;
    boolean visible = true;
    private Object data;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position;
        this.icon = options.icon;
    }

    /** Position. */
    public LatLng a() {
        return position;
    }

    /** Attached data. */
    public void a(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Visible. */
    public void a(boolean visible) {
        this.visible = visible;
        map.changed();
    }

    /** Icon. */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    /** Title. */
    public String b() {
        return options.title;
    }

    /** Hides the info window. */
    public void c() {
        if (map.infoMarker == this)
            map.showInfoWindow(null);
    }

    /** Whether the info window shows. */
    public boolean d() {
        return map.infoMarker == this;
    }

    /** Removes the marker. */
    public void e() {
        map.remove(this);
    }
}
