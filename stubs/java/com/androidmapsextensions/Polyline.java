/*
 * Stand-in for Android Maps Extensions (not served; short member names as the app calls them): a
 * line on the stand-in map.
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

    /** Removes the line. */
    public void a() {
        map.remove(this);
    }

    /** Z-index: higher lines are drawn over lower ones. */
    public void a(float zIndex) {
        this.zIndex = zIndex;
        map.changed();
    }
}
