/*
 * Stand-in for Android Maps Extensions (not served): the map of a stand-in MapView. It keeps
 * markers, lines, the camera and the listeners; the view draws them and passes touches on. The four
 * map layer switches d to g keep the short names the app calls.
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

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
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
    InfoWindowAdapter infoWindowAdapter;
    OnCameraChangeListener cameraListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener dragListener;
    OnMyLocationChangeListener myLocationListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    void changed() {
        view.invalidate();
    }

    /**
     * The settings are only stored and markers are never grouped, unlike the library, which
     * clusters them when clustering is enabled.
     */
    public void setClustering(ClusteringSettings settings) {
        clustering = settings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    /** My-location listener; told at once of the last known position. */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        Location here = getMyLocation();
        if (listener != null && here != null)
            listener.onMyLocationChange(here);
    }

    /** Animates the camera (the stand-in moves at once). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.width(), view.height());
        changed();
        if (cameraListener != null)
            cameraListener.onCameraChange(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        changed();
        return line;
    }

    /** The device's last known position, or null. */
    public Location getMyLocation() {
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

    public UiSettings getUiSettings() {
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
        // With no adapter, or when both adapter methods return null, this stub shows no window at
        // all, whereas Google Maps then shows its default window with the marker's title and
        // snippet.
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
        // When no marker click listener is set or it returns false, this stub only opens the info
        // window and leaves the camera where it is, whereas Google Maps by default also moves the
        // camera to centre the marker.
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
