/*
 * Stand-in for Android Maps Extensions (not served): a line on the stand-in map.
 */
package com.androidmapsextensions;

public class Polyline {
    private final GoogleMap map;
    final PolylineOptions options;
    float zIndex;

    Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    /** Z-index: higher lines are drawn over lower ones. */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.changed();
    }
}
