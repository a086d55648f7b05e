/*
 * Stand-in for the maps library (not served): the camera changes the app asks for.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private static CameraUpdate zoomBy(final float delta) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, Math.max(2, Math.min(21, c.zoom + delta)), c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return position;
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits in the map less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                double spanX = Math.max(1e-6, (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0);
                double spanY = Math.max(1e-6, Math.abs(mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)));
                double fit = Math.min(Math.max(1, w - 2 * padding) / (256 * spanX), Math.max(1, h - 2 * padding) / (256 * spanY));
                float zoom = (float) Math.max(2, Math.min(21, Math.log(fit) / Math.log(2)));
                // Tilt and bearing are kept from the current camera, whereas the maps library's
                // newLatLngBounds sets both to 0.
                return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
            }
        };
    }

    /** The Mercator y of a latitude, 0 to 1 from north to south. */
    public static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
