/*
 * Stand-in for the maps library (not served): the base map of a map view; the app only sets the
 * padding that its bottom bar takes.
 */
package com.google.android.gms.maps;

public class GoogleMap {
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }
}
