/*
 * Stand-in for Android Maps Extensions (not served): a marker on the stand-in map.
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

    public LatLng getPosition() {
        return position;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    public String getTitle() {
        return options.title;
    }

    public void hideInfoWindow() {
        if (map.infoMarker == this)
            map.showInfoWindow(null);
    }

    public boolean isInfoWindowShown() {
        return map.infoMarker == this;
    }

    public void remove() {
        map.remove(this);
    }
}
