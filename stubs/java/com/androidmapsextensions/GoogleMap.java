/*
 * Stand-in for Android Maps Extensions (not served; its members keep the short names the app
 * calls): the map of a stand-in MapView. It keeps markers, lines, the camera and the listeners;
 * the view draws them and passes touches on. Listener types: a info window adapter, b camera
 * change, c info window click, d map click, e marker click, f marker drag, g my location.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface a {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface b {
        void onCameraChange(CameraPosition position);
    }

    public interface c {
        void onInfoWindowClick(Marker marker);
    }

    public interface d {
        void onMapClick(LatLng position);
    }

    public interface e {
        boolean onMarkerClick(Marker marker);
    }

    public interface f {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface g {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    ClusteringSettings clustering;
    Marker infoMarker;
    View infoWindow;
    a infoWindowAdapter;
    b cameraListener;
    c infoWindowClickListener;
    d mapClickListener;
    e markerClickListener;
    f dragListener;
    g myLocationListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    void changed() {
        view.invalidate();
    }

    public void a(ClusteringSettings settings) {
        clustering = settings;
    }

    public void a(a adapter) {
        infoWindowAdapter = adapter;
    }

    public void a(b listener) {
        cameraListener = listener;
    }

    public void a(c listener) {
        infoWindowClickListener = listener;
    }

    public void a(d listener) {
        mapClickListener = listener;
    }

    public void a(e listener) {
        markerClickListener = listener;
    }

    public void a(f listener) {
        dragListener = listener;
    }

    /** My-location listener; told at once of the last known position. */
    public void a(g listener) {
        myLocationListener = listener;
        Location here = b();
        if (listener != null && here != null)
            listener.onMyLocationChange(here);
    }

    /** Animates the camera (the stand-in moves at once). */
    public void a(CameraUpdate update) {
        b(update);
    }

    /** Moves the camera. */
    public void b(CameraUpdate update) {
        camera = update.apply(camera, view.width(), view.height());
        changed();
        if (cameraListener != null)
            cameraListener.onCameraChange(camera);
    }

    public CameraPosition a() {
        return camera;
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline a(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        changed();
        return line;
    }

    /** The device's last known position, or null. */
    public Location b() {
        LocationManager lm = (LocationManager) view.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null)
                    return l;
            } catch (RuntimeException e) {
                // provider missing or not allowed
            }
        }
        return null;
    }

    public UiSettings c() {
        return uiSettings;
    }

    /** Map layers the stand-in does not draw (location dot, buildings, indoor, traffic). */
    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    void remove(Marker marker) {
        markers.remove(marker);
        if (infoMarker == marker)
            showInfoWindow(null);
        changed();
    }

    void remove(Polyline line) {
        polylines.remove(line);
        changed();
    }

    void showInfoWindow(Marker marker) {
        infoMarker = marker;
        View window = null;
        if (marker != null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                window = infoWindowAdapter.getInfoContents(marker);
        }
        view.setInfoWindow(window);
        infoWindow = window;
    }

    /** A tap on the map at a point of the view. */
    void tap(float x, float y) {
        Marker hit = view.markerAt(x, y);
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit))
                showInfoWindow(hit);
        } else if (infoMarker != null) {
            showInfoWindow(null);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(view.unproject(x, y));
        }
    }

    void infoWindowClicked() {
        if (infoMarker != null && infoWindowClickListener != null)
            infoWindowClickListener.onInfoWindowClick(infoMarker);
    }
}
