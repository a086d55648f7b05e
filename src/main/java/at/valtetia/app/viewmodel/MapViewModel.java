/*
 * Drives a map screen that shows either every known station as a clustered pin, or one journey
 * drawn as outlined polylines with crossing and station markers, plus a draggable start and stop
 * pair for planning a new trip. Construction registers for station updates and loads colors.
 * initView then sets up the MapView, its listeners and the UI, and waits for the first global
 * layout before loading icons and building markers. The mode field (STATIONS, TRIP, NEW_TRIP)
 * decides which marker sets are on the map. Marker-to-station maps let the click, info-window and
 * drag callbacks find the Station behind a marker. A shared GPS-follow flag is cleared by any
 * touch or explicit camera move and is checked before following location updates.
 */
package at.valtetia.app.viewmodel;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.activities.AActivity;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.adapters.ImageListAdapter;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.fragments.MapFragment;
import at.valtetia.app.internal.GeoPoint;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.StopTime;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.view.DispatchTouchFrameLayout;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;
import at.nextstop.mannheim.R;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import gueei.binding.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The hosting screen has to forward onResume, onPause, onSaveInstanceState, onLowMemory and
 * onDestroy here. The MapView needs these lifecycle calls. onResume and onPause also attach and
 * detach the location listener, and onDestroy unregisters the station listener added in the
 * constructor.
 */
public class MapViewModel extends BaseViewModel<AActivity> implements Application.StationListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationChangeListener {

    public static final String TAG = "MAP";

    /**
     * Which marker set is on the map. STATIONS keeps the station pins. TRIP removes them and draws
     * a journey. NEW_TRIP hides them and shows draggable start and stop pins. Within this class,
     * NEW_TRIP is set only by switchModeNewTrip, which assigns mMode directly instead of going
     * through switchMode.
     */
    @SuppressWarnings("unused")
    public enum MAP_MODE {
        STATIONS,
        TRIP,
        NEW_TRIP
    }

    /**
     * Marker titles double as type keys. getMarkerDescriptor maps a title back to its normal or
     * pressed icon, so selectMarker can restore a marker's icon from its title alone. A marker
     * given any other title gets a null icon from that lookup.
     */
    public static final String MARKER_TYPE_START = "START";
    public static final String MARKER_TYPE_STOP = "STOP";
    public static final String MARKER_TYPE_CROSSING = "CROSSING";
    public static final String MARKER_TYPE_CROSSING_START = "CROSSINGSTART";
    public static final String MARKER_TYPE_CROSSING_GOAL = "CROSSINGGOAL";
    public static final String MARKER_TYPE_STATION = "STATION";


    // == View ==
    protected GoogleMap mExtendedMap;
    protected UiSettings mExtendedMapUISettings;
    public MapView mExtendedMapView;

    /**
     * Underlying map object from the same MapView. It is used only to set bottom padding after
     * layout, so the map's own controls and logo sit above the button bar.
     */
    protected com.google.android.gms.maps.GoogleMap mNativeGoogleMap;
    /**
     * Station whose balloon was built last by CustomInfoWindowAdapter.getInfoWindow.
     * onInfoWindowClick reads this field instead of resolving the clicked marker, so it depends on
     * getInfoWindow having run for that marker first.
     */
    protected Station mLastInfoWindowStation;

    // == UI ==
    protected View mBackButton;
    /**
     * Its measured height becomes the map's bottom padding in the layout callback of initView.
     */
    protected View mBottomUI;

    // == Localization ==
    protected Provider mProvider;

    protected Application mApplication;
    /**
     * Cleared when MapsInitializer throws in initMap. After that, initContent skips loading icons
     * and resetMap skips the camera reset.
     */
    protected boolean isMapAvailable = true;

    /**
     * Stays null until the first switchMode or switchModeNewTrip, so the first switchMode call
     * always counts as a change.
     */
    protected MAP_MODE mMode;
    /**
     * Line widths in pixels, set only by the two-argument constructor as 8 dp times screen
     * density. For example, density 3.0 gives 24 px, which addPolyline uses as the border width,
     * with a 16 px inner line.
     */
    protected float mPoligonSizeFoot;
    protected float mPoligonSizeGeneral;

    /**
     * Route colors read from resources in the constructor. The stroke variants color the wider
     * border polyline under each route line.
     */
    protected int mColorMapGeneral;
    protected int mColorMapGeneralStroke;
    protected int mColorMapFoot;
    protected int mColorMapFootStroke;
    /**
     * Chooses what initContent loads, ROUTE or STATIONS. It also decides whether a balloon click
     * navigates directly or opens the shortcut dialog.
     */
    protected MapFragment.MAP_TYPE mMapType;
    /**
     * Starts true because new markers are visible by default. showStationMarkers and
     * hideStationMarkers act only when this flag changes, so repeated calls cost nothing.
     */
    protected boolean mStationMarkersShown = true;
    protected Animation mInFromLeftAnimation;
    /**
     * Snapshot of the application's stations, taken in initContent. createStationMakers builds
     * pins from it.
     */
    protected List<Station> mStations;
    /**
     * The start and stop station objects are paired with their draggable markers.
     * deleteStartStopFromMap and onMapClick clear each pair together, and onMarkerDragEnd copies a
     * marker's final position back into its station.
     */
    protected Station mStartStation;
    protected Marker mStartMarker;
    protected Station mStopStation;
    protected Marker mStopMarker;
    /**
     * Compared by reference in addTripToMap, so passing the same journey object again does not
     * redraw it.
     */
    protected Journey2 mCurrentTrip;
    /**
     * Holds two entries per addPolyline call, the border and the line, so deleteTripFromMap
     * removes both.
     */
    protected List<Polyline> mTripPolylines = new ArrayList<Polyline>();
    protected List<Marker> mTripMarkers = new ArrayList<Marker>();
    /**
     * Two-way lookup for station pins only. Both maps and mMarkerStations are filled together in
     * addStationToMap and cleared together in removeStationMarkers.
     */
    protected HashMap<Station, Marker> mMarkerStationsHashMap = new HashMap<Station, Marker>();
    protected HashMap<Marker, Station> mStationsMarkerHashMap = new HashMap<Marker, Station>();
    /**
     * Covers every stop with a geo point in the drawn journey. cropViewToTrip fits the camera to
     * it.
     */
    protected LatLngBounds mCurrentTripLatLngBounds;
    protected List<Marker> mMarkerStations = new ArrayList<Marker>();
    /**
     * Maps trip markers, both crossings and pins, to their stations. getInfoWindow falls back to
     * this map when a marker is not a station pin.
     */
    protected HashMap<Marker, Station> mStationsMarkerTripHashMap = new HashMap<Marker, Station>();
    protected boolean mDebug;
    /**
     * Starts true. While it is set, location updates move the camera. Touching the map or any
     * explicit camera move clears it, and only animateToMyPosition sets it again.
     */
    protected boolean mGPSTrackingEnabled = true;
    protected static final float POLIGON_SIZE_GENERAL = 8.0f;
    protected static final float POLIGON_SIZE_FOOT = 8.0f;
    /**
     * Overview zoom 14 and focused zoom 16. At 16, getMaximumTilt returns its 67.5 degree ceiling.
     */
    protected static final float DEFAULT_ZOOM_LEVEL = 14.f;
    protected static final float DEFAULT_ZOOM_LEVEL_FOCUS = 16.f;
    /**
     * Bindable commands that wrap the camera actions. initButtons creates them from the
     * constructor.
     */
    public Command btnView;
    public Command btnZoomIn;
    public Command btnZoomOut;
    public Command btnPosition;
    /**
     * Marker currently showing its pressed icon. selectMarker restores its normal icon from its
     * title when another marker is selected.
     */
    protected Marker mLastSelectedMarker;
    // == Markers ==
    protected BitmapDescriptor mMarkerDescriptorCrossing;
    /**
     * These icons are filled in initContent only when the map is available. Until then
     * getMarkerDescriptor returns null, and addStationToMap adds no pin for a null icon.
     */
    protected BitmapDescriptor mMarkerDescriptorCrossingGoal;
    protected BitmapDescriptor mMarkerDescriptorCrossingStart;
    protected BitmapDescriptor mMarkerDescriptorNormal;
    protected BitmapDescriptor mMarkerDescriptorMarked;
    protected BitmapDescriptor mMarkerDescriptorGoal;
    protected BitmapDescriptor mMarkerDescriptorGoalPressed;
    protected BitmapDescriptor mMarkerDescriptorStart;
    protected BitmapDescriptor mMarkerDescriptorStartPressed;
    /**
     * Latest location that arrived while the map was hidden. onMapViewShown replays it once and
     * then clears it.
     */
    protected GeoPoint mMoveToLastLocationIfMapIsVisiable;
    /**
     * Registers this model as a station listener, which onDestroy must undo. Also reads the debug
     * flag, the provider and the four route colors. Widths, map type, animation and commands come
     * only from the two-argument constructor.
     */
    public MapViewModel(AActivity activity) {

        super(activity);

        mApplication = (Application) activity.getApplication();
        mApplication.addStationListener(this);

        mDebug = Application.isDebugMode();
        mProvider = mApplication.provider;

        mColorMapGeneral = mApplication.getResources().getColor(R.color.map_route_type_general);
        mColorMapGeneralStroke = mApplication.getResources().getColor(R.color.map_route_type_general_stroke);
        mColorMapFoot = mApplication.getResources().getColor(R.color.map_route_type_foot);
        mColorMapFootStroke = mApplication.getResources().getColor(R.color.map_route_type_foot_stroke);
    }

    /**
     * Sets the map type and converts the dp widths to pixels. It also builds the slide-in
     * animation for the back button and creates the commands before any view exists.
     */
    public MapViewModel(AActivity activity, MapFragment.MAP_TYPE map_type) {
        this(activity);

        mMapType = map_type;

        float densityField = mApplication.getResources().getDisplayMetrics().density;
        mPoligonSizeGeneral = POLIGON_SIZE_GENERAL * densityField;
        mPoligonSizeFoot = POLIGON_SIZE_FOOT * densityField;

        // Animation on the back arrow.
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // Slides horizontally from one full parent width to the left (-1.0) to the resting
        // position (0.0), decelerating over 500 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        in.setDuration(500);
        in.setInterpolator(interpolator);
        mInFromLeftAnimation = in;

        //  Set up the commands
        initButtons();

    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {

        // A failure while setting up the map is printed and swallowed, so initUI and the layout
        // callback still run. Those paths check for a null map.
        try {
            initMap(savedInstanceState);
        } catch (Exception e){
            e.printStackTrace();
        }

        initUI();

        // initContent waits for the first layout. At that point the bottom bar has a measured
        // height for the padding, and the map view has a size.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself before doing any work. Any further layout passes,
                // including ones caused by initContent, therefore do not rebuild content again.
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                initContent();

                if (mNativeGoogleMap != null && mBottomUI != null) {
                    // Example: a 120 px button bar gives 120 px bottom padding. The visual center
                    // and fitted bounds then stay clear of the bar.
                    mNativeGoogleMap.setPadding(0, 0, 0, mBottomUI.getHeight());
                }

            }
        });
    }

    /**
     * Wires the touch frame, the back button and the bottom bar. It needs getView() and mView to
     * be inflated already, and initView calls it after initMap.
     */
    protected void initUI() {

        // Dispatch the touch event to know when the user has gone to interact with the map, then
        // stop following the GPS position.
        DispatchTouchFrameLayout frameLayout = (DispatchTouchFrameLayout) getView().findViewById(R.id.map_dispatch_frame_layout);
        frameLayout.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture stops GPS following. Returning false leaves
                // the event unconsumed, so the map still pans and zooms.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    setGPSTracking(false);
                return false;
            }
        });

        mBackButton = mView.findViewById(R.id.map_side_bar);


        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.navigateBack();
            }
        });

        mBottomUI = mView.findViewById(R.id.map_btn_bar);



    }

    /**
     * Called when the map page becomes visible. It slides the back button in and applies any
     * location that arrived while the map was hidden.
     */
    public void onMapViewShown() {
        if (this.mBackButton != null) {
            this.mBackButton.setVisibility(View.VISIBLE);
            this.mBackButton.startAnimation(mInFromLeftAnimation);
        }

        if (mMoveToLastLocationIfMapIsVisiable != null) {
            // moveToGPSLocation still checks the tracking flag. A stored position is dropped if
            // the user turned following off in the meantime, and it is cleared either way.
            moveToGPSLocation(mMoveToLastLocationIfMapIsVisiable);
            mMoveToLastLocationIfMapIsVisiable = null;
        }
    }

    public void onMapViewHide() {
        if (this.mBackButton != null) this.mBackButton.setVisibility(View.GONE);

    }

    /**
     * Runs once per initView, after the first layout. Icons are loaded before any marker is built,
     * because marker creation looks them up. Station pins are then rebuilt or a journey is drawn,
     * depending on mMapType.
     */
    protected void initContent() {

        if (this.isMapAvailable && getActivity().mapsInitialized) {

            // init Marker icons

            mMarkerDescriptorCrossingStart = BitmapDescriptorFactory.fromResource(R.drawable.static_map_ic_start);
            mMarkerDescriptorCrossingGoal = BitmapDescriptorFactory.fromResource(R.drawable.static_map_ic_goal);
            mMarkerDescriptorCrossing = BitmapDescriptorFactory.fromResource(R.drawable.static_map_ic_crossing);
            mMarkerDescriptorNormal = BitmapDescriptorFactory.fromResource(R.drawable.pin_normal);
            mMarkerDescriptorMarked = BitmapDescriptorFactory.fromResource(R.drawable.pin_marked );
            mMarkerDescriptorGoal = BitmapDescriptorFactory.fromResource(R.drawable.pin_goal);
            mMarkerDescriptorGoalPressed= BitmapDescriptorFactory.fromResource(R.drawable.pin_goal_pressed);
            mMarkerDescriptorStart = BitmapDescriptorFactory.fromResource(R.drawable.pin_start);
            mMarkerDescriptorStartPressed = BitmapDescriptorFactory.fromResource(R.drawable.pin_start_pressed);

        }

        // Taken fresh on each run, so pins reflect the stations known at layout time. Later
        // additions arrive through onStationsAdded.
        mStations = mApplication.getStations();

        // Clearing first means the STATIONS branch below always starts from an empty pin list, so
        // no duplicate pins are added.
        removeStationMarkers();

        switch (mMapType) {
            case ROUTE:
                switchMode(MAP_MODE.TRIP);
                // Draws the trip held by the location tracker. addTripToMap calls switchMode(TRIP)
                // itself and does nothing when that same journey object is already drawn.
                addTripToMap(mApplication.locationTracker.trip);
                break;
            case STATIONS:
                switchMode(MAP_MODE.STATIONS);
                // switchMode builds pins only on an actual mode change. This check also covers a
                // later initContent where the mode was already STATIONS.
                if (mMarkerStations.isEmpty()) createStationMakers();
                break;
         }
    }


    /**
     * Builds the options for a cluster icon. Its anchor (0.25, 1) matches getMarker, so a cluster
     * sits on the map the same way a single station pin does.
     */
    @SuppressWarnings("deprecation")
    protected ClusterOptions getMarkerClusterOptions(BitmapDescriptor descriptor) {
        ClusterOptions clusterOptions = new ClusterOptions();
        clusterOptions.icon = descriptor;
        clusterOptions.anchor(0.25f, 1);

        return clusterOptions;
    }

    /**
     * MapView.onCreate has to run before either map object is read. Clustering is switched on with
     * every cluster drawn through clusterOptionsProvider. This class handles all map callbacks
     * except location changes, which are attached in onResume.
     */
    protected void initMap(Bundle savedInstanceState) {

        mExtendedMapView = (MapView) getView().findViewById(R.id.map_view);
        mExtendedMapView.onCreate(savedInstanceState);

        mExtendedMap = mExtendedMapView.getExtendedMap();
        mNativeGoogleMap = mExtendedMapView.getMap();

        ClusteringSettings options = new ClusteringSettings();
        options.clusterOptionsProvider = clusterOptionsProvider;
        options.enabled = true;
        options.addMarkersDynamically = false;
        mExtendedMap.setClustering(options);

        // === setup the listeners ===
        mExtendedMap.setOnMapClickListener(this);
        mExtendedMap.setOnMarkerClickListener(this);
        mExtendedMap.setOnMarkerDragListener(this);
        mExtendedMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mExtendedMap.setOnInfoWindowClickListener(this);
        mExtendedMap.setOnCameraChangeListener(this);

        mExtendedMapUISettings = mExtendedMap.getUiSettings();
        // The built-in location and zoom buttons are off because btnPosition, btnZoomIn and
        // btnZoomOut provide them. The compass and all gestures stay on.
        mExtendedMapUISettings.setMyLocationButtonEnabled(false);
        mExtendedMapUISettings.setZoomControlsEnabled(false);
        mExtendedMapUISettings.setCompassEnabled(true);
        mExtendedMapUISettings.setAllGesturesEnabled(true);

        mExtendedMap.f();
        mExtendedMap.d();
        mExtendedMap.g();
        mExtendedMap.e();

        // === setup the google map ===

        try {
            // Success sets the activity flag that initContent checks before creating icons. On
            // failure the extended map reference is dropped and the method returns before
            // resetMap, so later camera calls become no-ops.
            MapsInitializer.initialize(getActivity());
            getActivity().mapsInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.isMapAvailable = false;
            mExtendedMap = null;
            return;
        }

        resetMap();
    }

    /**
     * Centers on the provider's location when there is one, which also stops GPS following.
     * Otherwise it jumps to the current fix, but only if the map already has one. Either way the
     * camera is then set to zoom 14.
     */
    protected void resetMap() {

        // Reset the map.
        if (this.isMapAvailable) {

            // move the map to the location of the provider, or else to the current position
            if (mProvider != null) {
                moveTo(mProvider.getLocation());
            } else {
                animateToMyPosition();
            }

            // Zoom the map to a sensible value
            zoomLevel(DEFAULT_ZOOM_LEVEL);
        }
    }

    public void onLowMemory() {
        if (mExtendedMapView != null) mExtendedMapView.onLowMemory();
    }

    /**
     * Unregisters the station listener added in the constructor, so the application no longer
     * calls back into this model.
     */
    public void onDestroy() {
        mApplication.removeStationListener(this);
        if (mExtendedMapView != null) mExtendedMapView.onDestroy();
    }

    @Override
    public void onResume() {
        // The location listener is attached only while resumed, and onPause detaches it. Location
        // updates are not handled while the screen is in the background.
        if (mExtendedMapView != null) {
            mExtendedMapView.onResume();
            if (mExtendedMap != null) mExtendedMap.setOnMyLocationChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        if (mExtendedMapView != null) {
            mExtendedMapView.onPause();
            if (mExtendedMap != null) mExtendedMap.setOnMyLocationChangeListener(null);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mExtendedMapView != null) {
            mExtendedMapView.onSaveInstanceState(outState);
        }
    }

    // == Commands ==

    protected void zoomIn() {
        if (mExtendedMap != null)
            mExtendedMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    protected void zoomOut() {
        if (mExtendedMap != null)
            mExtendedMap.animateCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Jumps without animation and keeps the current target. resetMap uses it to set the starting
     * zoom.
     */
    protected void zoomLevel(float zoom) {
        if (mExtendedMap != null)
            mExtendedMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * Each command ignores its view and arguments and calls the matching camera method. They exist
     * before the view is created, so bindings can resolve them during inflation.
     */
    protected void initButtons() {

        btnView = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                switchCameraPerspective();
            }
        };

        btnZoomIn = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                zoomIn();
            }
        };

        btnZoomOut = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                zoomOut();
            }
        };

        btnPosition = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                animateToMyPosition();
            }
        };


    }

    /**
     * Only leaves TRIP or NEW_TRIP. It removes the journey and the start and stop pins, and then
     * switchMode(STATIONS) rebuilds the station pins.
     */
    public void switchLayers() {
        if (getMode() == MAP_MODE.TRIP || getMode() == MAP_MODE.NEW_TRIP) {
            // Delete the old Trip
            deleteTripFromMap();
            deleteStartStopFromMap();

            // show station Map
            switchMode(MAP_MODE.STATIONS);
        }
    }

    /**
     * Returns false only when the map is unavailable. See switchModeNewTrip.
     */
    public boolean selectTrip() {

        return switchModeNewTrip();

    }

    /**
     * Fits the camera to all coordinates with no padding, without animation. An empty array makes
     * LatLngBounds.Builder.build throw IllegalStateException, and a null element throws on
     * toLatLng.
     */
    protected void showAllCoords(GeoPoint[] coords) {

        if (mExtendedMap != null && coords != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0; i < coords.length; i++) {

                builder.include(coords[i].toLatLng());

            }

            LatLngBounds bounds = builder.build();

            mExtendedMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

        }
    }

    /**
     * Pans to gp1 and stops GPS following. With gp2 the camera then turns toward gp2 at zoom 16
     * with the maximum tilt. Without gp2 it pans to gp1 a second time.
     */
    public void switchToMapTrip(GeoPoint gp1, GeoPoint gp2) {

        switchMode(MAP_MODE.TRIP);

        animateTo(gp1, false);

        if (gp2 != null) {
            double bearing = bearing(gp1.getLatitude(), gp1.getLongitude(), gp2.getLatitude(), gp2.getLongitude());
            rotateTo(gp1.toLatLng(), (float) bearing);
        } else {
            animateTo(gp1, false);
        }

    }

    /**
     * Initial great-circle bearing from point 1 to point 2 in degrees, with 0 pointing north,
     * normalized to [0, 360). Example: (0,0) to (0,1) gives x=0 and y=sin(1°)>0, so atan2 returns
     * 90 (east). A raw result of -90 becomes (-90+360)%360 = 270 (west).
     */
    protected static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff = Math.toRadians(lon2 - lon1);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Removes every trip marker and polyline from the map and empties their lists. The trip
     * marker-to-station map is cleared too, because its keys are the removed markers.
     */
    public void deleteTripFromMap() {
        int i = 0;

        if (mTripMarkers != null) {
            for (i = 0; i < mTripMarkers.size(); i++) {
                Marker marker = mTripMarkers.get(i);
                if (marker != null) marker.remove();
            }
            mTripMarkers.clear();
            mStationsMarkerTripHashMap.clear();

        }

        if (mTripPolylines != null) {
            for (i = 0; i < mTripPolylines.size(); i++) {
                Polyline polyline = mTripPolylines.get(i);
                if (polyline != null) polyline.remove();
            }
            mTripPolylines.clear();
        }
    }

    /**
     * Each marker is removed together with its station, so the start and stop pair never refers to
     * a marker that is gone.
     */
    public void deleteStartStopFromMap() {
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
            mStartStation = null;
        }

        if (mStopMarker != null) {
            mStopMarker.remove();
            mStopMarker = null;
            mStopStation = null;
        }
    }

    /**
     * Draws one journey part and its markers. Part 0 gets a start crossing and a START pin at its
     * first point. Later parts get a plain crossing and a STATION pin there. When the next part
     * begins somewhere else, a foot connector and an end crossing are added. The last part, where
     * segmentNum equals maxSegmentNum, gets a goal crossing and a STOP pin. Example: three parts
     * use indices 0, 1 and 2 with maxSegmentNum 2.
     */
    public void addTripPartToMap(Segment segment, Segment segment2, int segmentNum, int maxSegmentNum) {

        MarkerOptions marker;
        Marker tripMarker;
        int color = mColorMapGeneral;
        int colorStroke = mColorMapGeneralStroke;
        float polygonSize = mPoligonSizeGeneral;

        // transport type 5 is drawn as a foot path
        if (segment.transportType == 5) {
            color = mColorMapFoot;
            colorStroke = mColorMapFootStroke;
            polygonSize = mPoligonSizeFoot;
        }

        // A part without points draws nothing, not even its markers, and returns.
        if (segment.getPoints() != null && segment.getPoints().size() > 0) {


            Vector<Segment.Point> points = segment.getPoints();
            // The inner line is two thirds of the border width, for example 24 px border and 16 px
            // line, so a colored outline shows on both sides.
            addPolyline(points, color, colorStroke, (polygonSize / 3 * 2), polygonSize);

            LatLng positionStart = points.firstElement().toLatLng();
            LatLng positionEnd = points.lastElement().toLatLng();

            // The first point of the part's geometry anchors the crossing. The first stop's
            // station is linked to it, so tapping the crossing opens that station's balloon.
            if (segmentNum == 0) {
                marker = getMarkerCrossing(getMarkerDescriptor(MARKER_TYPE_CROSSING_START, false), positionStart, MARKER_TYPE_CROSSING_START);
                tripMarker = mExtendedMap.addMarker(marker);
                mTripMarkers.add(tripMarker);
                if (segment.stops.firstElement() != null) {
                    if (segment.stops.firstElement().station != null) {
                        mStationsMarkerTripHashMap.put(tripMarker, segment.stops.firstElement().station);
                        addTripStation(segment.stops.firstElement().station, MARKER_TYPE_START, positionStart);
                    }
                }
            } else {
                marker = getMarkerCrossing(getMarkerDescriptor(MARKER_TYPE_CROSSING, false), positionStart, MARKER_TYPE_CROSSING);
                tripMarker = mExtendedMap.addMarker(marker);
                mTripMarkers.add(tripMarker);

                if (segment.stops.lastElement() != null) {

                    segment.stops.lastElement();
                }

                if (segment.stops.firstElement() != null) {
                    if (segment.stops.firstElement().station != null) {
                        mStationsMarkerTripHashMap.put(tripMarker, segment.stops.firstElement().station);
                        addTripStation(segment.stops.firstElement().station, MARKER_TYPE_STATION, positionStart);
                    }
                }
            }

            if (segment2 != null) {
                // Connection mark between the sections that go on foot

                Segment.Point point1 = segment2.getPoints().firstElement();
                Segment.Point point2 = segment.getPoints().lastElement();

                if (point1 != null && point2 != null) {
                    // A connector is drawn only when this part ends somewhere other than where the
                    // next part starts. It joins the two ends with a straight foot-styled line.
                    if (point1.equals(point2) == false) {
                        Vector<Segment.Point> connectionPoints = new Vector<Segment.Point>();
                        connectionPoints.add(point1);
                        connectionPoints.add(point2);

                        addPolyline(connectionPoints, mColorMapFoot, mColorMapFootStroke, (mPoligonSizeFoot / 3 * 2), mPoligonSizeFoot);

                        marker =
                                getMarkerCrossing(getMarkerDescriptor(MARKER_TYPE_CROSSING, false), positionEnd, MARKER_TYPE_CROSSING);
                        tripMarker = mExtendedMap.addMarker(marker);
                        mTripMarkers.add(tripMarker);

                        if (segment.stops.lastElement() != null) {
                            if (segment.stops.lastElement().station != null) {
                                mStationsMarkerTripHashMap.put(tripMarker, segment.stops.lastElement().station);
                                addTripStation(segment.stops.lastElement().station, MARKER_TYPE_STATION, positionEnd);
                            }
                        }
                    }
                }
            }

            // End goal?
            if (segmentNum == maxSegmentNum) {
                marker = getMarkerCrossing(getMarkerDescriptor(MARKER_TYPE_CROSSING_GOAL, false), positionEnd, MARKER_TYPE_CROSSING_GOAL);
                tripMarker = mExtendedMap.addMarker(marker);
                mTripMarkers.add(tripMarker);
                // The goal marker is mapped even when the last stop has no station. getInfoWindow
                // treats a null station as having no balloon, and addTripStation skips the pin.
                mStationsMarkerTripHashMap.put(tripMarker, segment.stops.lastElement().station);

                addTripStation(segment.stops.lastElement().station, MARKER_TYPE_STOP, positionEnd);
            }
        }
    }

    /**
     * Adds a pin-style marker over a crossing. Both markers map to the same station, so either one
     * opens its balloon. A null station adds nothing.
     */
    protected void addTripStation(Station station, String type, LatLng mPosition) {
        if (station != null) {
            MarkerOptions marker = getMarker(getMarkerDescriptor(type, false), mPosition, type);
            Marker tripMarker = mExtendedMap.addMarker(marker);
            mTripMarkers.add(tripMarker);
            mStationsMarkerTripHashMap.put(tripMarker, station);
        }
    }


    /**
     * Builds the same path twice: a wider border line at z-index 2 and the colored line on top at
     * z-index 3, which gives an outlined route. Null points are skipped in both.
     */
    protected void addPolyline(Vector<Segment.Point> mPoints, int color, int borderColor, float size, float stroke) {
        PolylineOptions polylineBorder = new PolylineOptions();
        PolylineOptions polylineLine = new PolylineOptions();

        polylineLine.color(color);
        polylineLine.width(size);

        polylineBorder.color(borderColor);
        polylineBorder.width(stroke);

        for (int j = 0; j < mPoints.size(); j++) {
            Segment.Point mPoint = mPoints.get(j);

            if (mPoint != null) {
                polylineLine.add(mPoint.toLatLng());
                polylineBorder.add(mPoint.toLatLng());
            }
        }

        Polyline mMapPolylineBorder = mExtendedMap.addPolyline(polylineBorder);
        Polyline mMapPolylineLine = mExtendedMap.addPolyline(polylineLine);

        mMapPolylineBorder.setZIndex(2.0f);
        mMapPolylineLine.setZIndex(3.0f);

        mTripPolylines.add(mMapPolylineBorder);
        mTripPolylines.add(mMapPolylineLine);
    }


    /**
     * Adds one clustered station pin and records it in the list and in both maps. setData attaches
     * the station to the marker. Nothing is added when the station has no geo point or the icons
     * are not loaded yet.
     */
    public void addStationToMap(Station station) {


        if (station != null && mExtendedMap != null && station.getGeoPoint() != null) {
            MarkerOptions marker;
            Marker tripStation;

            BitmapDescriptor descriptor = getMarkerDescriptor(MARKER_TYPE_STATION, false);

            // if we have an icon, then we will use it
            if (descriptor != null) {
                marker = getMarker(descriptor, station.getGeoPoint().toLatLng(), MARKER_TYPE_STATION);
                tripStation = mExtendedMap.addMarker(marker);
                tripStation.setData(station);
                mMarkerStations.add(tripStation);
                mMarkerStationsHashMap.put(station, tripStation);
                mStationsMarkerHashMap.put(tripStation, station);
            }
        }
    }

    /**
     * Crossings are centered on their point and flat with rotation 0, so they lie on the map
     * surface and turn with it. The title is set to the type key.
     */
    protected MarkerOptions getMarkerCrossing(BitmapDescriptor pin, LatLng position, String title) {

        MarkerOptions marker = new MarkerOptions();
        marker.icon(pin);
        marker.anchor(0.5f, 0.5f);
        marker.position(position);
        marker.draggable(false);
        marker.real.flat(true);
        marker.real.rotation(0f);
        marker.title(title);

        return marker;
    }


    /**
     * The pin's anchor (0.25, 1) places the map position at the bottom edge, a quarter of the icon
     * width from the left.
     */
    protected MarkerOptions getMarker(BitmapDescriptor pin, LatLng position, String title) {

        MarkerOptions marker = new MarkerOptions();
        marker.icon(pin);
        marker.anchor(0.25f, 1f);

        marker.position(position);
        marker.draggable(false);
        marker.title(title);

        return marker;
    }


    /**
     * Works only when hosted by MainActivity, and then shows page 0. The start and stop pins and
     * NEW_TRIP mode are left unchanged.
     */
    public void completeNewTripMode() {

        if (mActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mActivity;
            mainActivity.showPage(0);
        }

    }

    /**
     * Drops the start and stop pins. switchMode then brings the station pins back, which were
     * hidden when NEW_TRIP began.
     */
    public void cancleNewTripMode() {

        deleteStartStopFromMap();

        switchMode(MAP_MODE.STATIONS);
    }

    /**
     * Acts only on an actual mode change. STATIONS shows the markers; the second call through
     * switchToStationsMode is stopped by the mStationMarkersShown flag. TRIP removes station
     * markers rather than hiding them, so STATIONS creates them again.
     */
    public void switchMode(MAP_MODE newMode) {
        if (mMode != newMode) {

            mMode = newMode;

            // NEW_TRIP has no case here. Passing it only records the mode and changes no markers.
            switch (mMode) {
                case STATIONS:
                    if (mMarkerStations.isEmpty()) createStationMakers();
                    showStationMarkers();
                    switchToStationsMode();
                    break;
                case TRIP:
                    removeStationMarkers();

                    break;

            }
        }
    }

    /**
     * Protected hook run after the STATIONS markers are shown. Subclasses can override it.
     */
    protected void switchToStationsMode() {
        showStationMarkers();
    }

    public MAP_MODE getMode() {
        return mMode;
    }

    public boolean isBalloonShown() {
        // True only while the last selected marker's info window is open. With no selection it is
        // false.
        return mLastSelectedMarker != null ? mLastSelectedMarker.isInfoWindowShown() : false;
    }

    public void hideBalloon() {
        if (mLastSelectedMarker != null) mLastSelectedMarker.hideInfoWindow();
    }

    /**
     * Works only for stations that have a STATIONS-mode pin. A station that appears only on a
     * trip, or was never added, is ignored.
     */
    public void selectStation(Station station) {
        Marker marker = mMarkerStationsHashMap.get(station);
        if (marker != null) {
            selectMarker(marker);
            moveTo(station.getGeoPoint());
        }
    }

    protected void setStationMarkersVisible(boolean visible) {
        if (mMarkerStations != null) {
            for (int i = 0; i < mMarkerStations.size(); i++) {
                Marker marker = mMarkerStations.get(i);
                if (marker != null) marker.setVisible(visible);
            }
        }
    }

    public void showStationMarkers() {
        // Acts only on a state change. Otherwise it would walk every pin on each call.
        if (mStationMarkersShown == false) {
            mStationMarkersShown = true;
            setStationMarkersVisible(true);
        }
    }

    public void hideStationMarkers() {
        if (mStationMarkersShown == true) {
            mStationMarkersShown = false;
            setStationMarkersVisible(false);
        }
    }

    public boolean areStationMarkerShown() {
        return mStationMarkersShown;
    }

    /**
     * Each call adds a new marker per station and overwrites the map entries. Callers check that
     * mMarkerStations is empty first, to avoid duplicate pins.
     */
    protected void createStationMakers() {

        if (mStations != null) {
            for (int i = 0; i < mStations.size(); i++) {
                addStationToMap(mStations.get(i));
            }
        }
    }

    /**
     * Removes the pins from the map and clears the list and both lookup maps, so none of them
     * refers to a removed marker.
     */
    protected void removeStationMarkers() {

        Marker marker;

        for (int i = 0; i < mMarkerStations.size(); i++) {
            marker = mMarkerStations.get(i);
            if (marker != null) {
                marker.remove();
            }
        }
        mMarkerStations.clear();
        mMarkerStationsHashMap.clear();
        mStationsMarkerHashMap.clear();
    }

    /**
     * Station updates are ignored here. Only additions change the map, in onStationsAdded.
     */
    @Override
    public void onStationUpdated(List<Station> stations) {
    }

    @Override
    public void onStationsAdded(Vector<Station> stations) {
        // New stations get pins whatever the current mode is. Pins are skipped while icons are not
        // yet loaded.
        if (stations != null) {
            for (int i = 0; i < stations.size(); i++) {
                addStationToMap(stations.get(i));
            }
        }
    }
    //
    // ==== View events ==
    //

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The return value comes from selectMarker. It is true only for the start and stop pins,
        // which consumes the click. Every other marker returns false, so the map still shows its
        // info window and centers on it.
        vibrate();

        com.segment.analytics.Properties p = new com.segment.analytics.Properties();
        p.putValue("screen name", "map");
        p.putValue("category", "map");
        mApplication.getTracker().trackEvent(mActivity, "map station tooltip opened", p);

        return selectMarker(marker);
    }


    /**
     * Swaps the pressed icon to the tapped marker and restores the previous marker's normal icon.
     * Crossing types map to one icon for both states, so their look never changes. Exceptions are
     * printed, and the status is returned unchanged.
     */
    protected boolean selectMarker(Marker linked) {

        boolean status = true;

        try {
            if (mLastSelectedMarker != null) {
                // The previous marker's title is its type key, so the icon can be looked up again
                // without storing the old descriptor.
                String markerType = mLastSelectedMarker.getTitle();
                if (markerType != null) {
                    BitmapDescriptor descriptor = getMarkerDescriptor(markerType, false);
                    mLastSelectedMarker.setIcon(descriptor);
                }
            }

            mLastSelectedMarker = linked;

            BitmapDescriptor descriptor = getMarkerDescriptor(mLastSelectedMarker.getTitle(), true);
            mLastSelectedMarker.setIcon(descriptor);

            if (mStartMarker != null && linked.equals(mStartMarker)) {
                vibrate();
                animateTo(linked.getPosition(), false);
            } else if (mStopMarker != null && linked.equals(mStopMarker)) {
                vibrate();
                animateTo(linked.getPosition(), false);
            } else {
                // Returning false lets the map handle the click itself, which opens the info
                // window for station and trip markers.
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Needs the location tracker, which provides the vibration, and does nothing without it.
     */
    protected void vibrate() {
        if (mActivity != null && mApplication.locationTracker != null)
            mApplication.locationTracker.vibrate();
    }

    /**
     * Maps a marker type key to an icon. STATION, START and STOP have separate pressed icons,
     * while the three crossing types ignore pressed. Example: ("STOP", true) returns the pressed
     * goal icon. A null or unknown type returns null, as does any type before initContent loads
     * the icons.
     */
    private BitmapDescriptor getMarkerDescriptor(String type, boolean pressed) {

        BitmapDescriptor result = null;

        if (type != null) {
            if (type.equals(MARKER_TYPE_START)) {
                result = pressed ? mMarkerDescriptorStartPressed : mMarkerDescriptorStart;
            } else if (type.equals(MARKER_TYPE_STOP)) {
                result = pressed ? mMarkerDescriptorGoalPressed : mMarkerDescriptorGoal;
            } else if (type.equals(MARKER_TYPE_STATION)) {
                result = pressed ? mMarkerDescriptorMarked : mMarkerDescriptorNormal;
            } else if (type.equals(MARKER_TYPE_CROSSING)) {
                result = mMarkerDescriptorCrossing;
            } else if (type.equals(MARKER_TYPE_CROSSING_START)) {
                result = mMarkerDescriptorCrossingStart;
            } else if (type.equals(MARKER_TYPE_CROSSING_GOAL)) {
                result = mMarkerDescriptorCrossingGoal;
            }
        }
        return result;
    }

    /**
     * Open the shortcut dialog on the map when the infowindow is clicked
     *
     * @param marker in question
     */
    @Override
    public void onInfoWindowClick(Marker marker) {


        if (mLastInfoWindowStation != null) {
            if (marker != null) marker.hideInfoWindow();
            hideBalloon();
            
            // ROUTE maps navigate straight to the station. Every other map type opens a shortcut
            // dialog for it, as long as the location tracker exists.
            if (mMapType == MapFragment.MAP_TYPE.ROUTE) {

                mApplication.navigateToStation(mLastInfoWindowStation);

            } else {
                DepartureManager departureManager = mApplication.locationTracker;
                if (departureManager != null) {
                    DialogController dialogController = mActivity.getDialogController();

                    if (departureManager != null) {


                        com.segment.analytics.Properties p = new com.segment.analytics.Properties();
                        p.putValue("screen name", "map");
                        p.putValue("category", "map");
                        mApplication.getTracker().trackEvent(mActivity, "map station shortcuts opened", p);

                        Station station = mLastInfoWindowStation;
                        if (station != null) {
                            try {
                                // The three titles and three icons line up by index.
                                // ShortcutDialogListener acts on the chosen position.
                                String[] titles = {dialogController.getString(R.string.map_balloon_btn_nav),
                                        dialogController.getString(R.string.map_balloon_btn_dm),
                                        dialogController.getString(R.string.map_balloon_btn_trip)};
                                int[] icons = {R.drawable.ic_action_nav, R.drawable.ic_action_time,
                                        R.drawable.ic_action_route};

                                ListDialog dialog = new ListDialog(dialogController.activity);
                                dialog.setHeaderIcon(R.drawable.ic_trip_searching_for);
                                // The title uses the object name, then the name, then an empty
                                // string.
                                if (station.getObjectname() != null) {
                                    dialog.setTitle(station.getObjectname());
                                } else if (station.getName() != null) {
                                    dialog.setTitle(station.getName());
                                } else {
                                    dialog.setTitle("");
                                }
                                dialog.listView.setSelector(dialogController.activity.getResources().getDrawable(android.R.color.transparent));
                                dialog.setAdapter(new ImageListAdapter(dialogController.activity, titles, icons));
                                dialog.setOnItemClickListener(dialogController.new ShortcutDialogListener(station, dialog));
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng position) {

        // Clicks place a destination only in NEW_TRIP. Each click replaces the previous stop pin
        // and station.
        if (mMode == MAP_MODE.NEW_TRIP) {

            if (mStopMarker != null) {
                mStopMarker.remove();
                mStopMarker = null;
                mStopStation = null;
            }

            Station station = new Station();
            station.setName(mActivity.getString(R.string.dialog_trip_search_for_end));
            // Coordinates are stored as integer microdegrees, cut toward zero. For example,
            // latitude 49.4875 becomes 49487500.
            station.setLatitude((int) (position.latitude * 1E6));
            station.setLongitude((int) (position.longitude * 1E6));

            MarkerOptions marker = getMarker(getMarkerDescriptor(MARKER_TYPE_STOP, false), station.getGeoPoint().toLatLng(), MARKER_TYPE_STOP);

            // The pin is draggable, and onMarkerDragEnd writes its final position back to
            // mStopStation.
            marker.draggable(true);
            mStopMarker = mExtendedMap.addMarker(marker);
            mStopStation = station;


            com.segment.analytics.Properties p = new com.segment.analytics.Properties();
            p.putValue("screen name", "map");
            p.putValue("category", "map");
            mApplication.getTracker().trackEvent(mActivity, "map destination set", p);

            // The location tracker gets the new destination at once. Later drags update it again.
            mApplication.locationTracker.setStopStation(station);
        }

    }

    /**
     * Enters planning mode once. It hides the station pins, clears any journey or earlier pins,
     * and places a draggable START pin at the current fix, or else at the provider's location.
     * Calling it again while already in NEW_TRIP changes nothing. The return value is true
     * whenever the map exists.
     */
    public boolean switchModeNewTrip() {
        boolean status = false;

        if (mExtendedMap != null) {

        // switch to trip mode

            if (mMode != MAP_MODE.NEW_TRIP) {

                hideStationMarkers();

                deleteStartStopFromMap();
                deleteTripFromMap();

                Station station = new Station();

                // Null while the map has no location fix. In that case the start falls back to the
                // provider's position.
                Location currentLocation = mExtendedMap.getMyLocation();

                if (currentLocation != null) {
                    station.setLatitude((int) (currentLocation.getLatitude() * 1E6));
                    station.setLongitude((int) (currentLocation.getLongitude() * 1E6));
                    animateToMyPosition();
                } else {

                    // if no current location we will use the location of the provider
                    if (mProvider != null) {
                        // The provider's coordinates are written without the 1E6 scaling applied
                        // to GPS values, so these getters return the station's integer format
                        // directly.
                        station.setLatitude(mProvider.getLatitude());
                        station.setLongitude(mProvider.getLongitude());
                        moveTo(mProvider.getLocation());
                    }
                }

                station.setName(mActivity.getString(R.string.dialog_trip_search_for_start));

                MarkerOptions marker = getMarker(getMarkerDescriptor(MARKER_TYPE_START, false), station.getGeoPoint().toLatLng(), MARKER_TYPE_START);

                marker.draggable(true);
                mStartMarker = mExtendedMap.addMarker(marker);
                mStartStation = station;

                mApplication.locationTracker.setStartStation(station);

                mMode = MAP_MODE.NEW_TRIP;

                // show Hint
                DialogController dialogController = mActivity.getDialogController();
                // The hint is shown only until this setting is true, so it appears once.
                if (!AppSettings.triphintShown.value) {
                    BaseDialog dialog = new BaseDialog(dialogController.activity);
                    dialog.setMessage(dialogController.activity.getString(R.string.dialog_map_hint_trip_msg));
                    dialog.setTitle(dialogController.activity.getString(R.string.dialog_map_hint_trip));
                    dialog.addOkButton();
                    dialog.show();

                    dialogController.application.getTracker().trackScreen(dialogController.activity, "map tip notification");

                    AppSettings.triphintShown.setValue(true);
                }
            }

            status = true;
        }

        return status;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * Copies the marker's position into the station, in the same truncated microdegree format used
     * in onMapClick.
     */
    protected void updateStationFromMarker(Station station, Marker marker) {
        if (station != null && marker != null) {
            station.setLongitude((int) (marker.getPosition().longitude * 1E6));
            station.setLatitude((int) (marker.getPosition().latitude * 1E6));
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // equals against a null field is false, so a drag on any other marker changes nothing.
        // Only the start and stop pins are draggable.
        if (marker.equals(mStartMarker)) {
            updateStationFromMarker(mStartStation, mStartMarker);
            mApplication.locationTracker.setStartStation(mStartStation);
        }
        else if (marker.equals(mStopMarker)) {
            updateStationFromMarker(mStopStation, mStopMarker);
            mApplication.locationTracker.setStopStation(mStopStation);
        }
    }

    /**
     * Draws a journey and fits the camera to it. It returns false when there is no map, or when
     * this same journey object is already drawn. Otherwise it clears station pins, start and stop
     * pins and the old trip. At least one stop with a geo point is needed, because
     * LatLngBounds.Builder.build throws when nothing was included.
     */
    public boolean addTripToMap(Journey2 currentTrip) {

        if (mExtendedMap != null) {

            switchMode(MAP_MODE.TRIP);

            boolean status = false;


            // Compared by reference. A changed journey held in the same object is therefore not
            // redrawn.
            if (mCurrentTrip != currentTrip) {

                mCurrentTrip = currentTrip;

                hideStationMarkers();

                deleteStartStopFromMap();

                deleteTripFromMap();

                Segment segment1, segment2 = null;
                LatLngBounds.Builder builder = LatLngBounds.builder();

                for (int i = 0; i < currentTrip.parts.size(); i++) {
                    segment1 = currentTrip.parts.get(i);

                    // Each part is paired with the next one so connectors can be drawn. Example
                    // with three parts: (p0, p1, 0, 2), (p1, p2, 1, 2), (p2, null, 2, 2).
                    if (i != currentTrip.parts.size() - 1) {
                        segment2 = currentTrip.parts.get(i + 1);
                        addTripPartToMap(segment1, segment2, i, currentTrip.parts.size() - 1);
                    } else {
                        addTripPartToMap(segment1, null, i, currentTrip.parts.size() - 1);
                    }

                    // Go through the stations of the trip and add them to the mapbounds to adjust zoom level.
                    if (segment1.stops != null) {
                        for (int j = 0; j < segment1.stops.size(); j++) {
                            StopTime stopTime = segment1.stops.get(j);
                            if (stopTime != null && stopTime.station != null && stopTime.station.getGeoPoint() != null) {
                                GeoPoint geoPoint = stopTime.station.getGeoPoint();
                                builder.include(geoPoint.toLatLng());
                            }
                        }
                    }
                    
                }
                setCurrenTripLatLngBounds(builder.build());

                // Jumps without animation and stops GPS following.
                cropViewToTrip(false);

                status = true;
            }

            return status;
        }

        return false;
    }

    private void setCurrenTripLatLngBounds(LatLngBounds mCurrentTripLatLngBounds) {
        this.mCurrentTripLatLngBounds = mCurrentTripLatLngBounds;
    }

    /**
     * Animates to the station and stops GPS following. A null station does nothing.
     */
    public void animateMapTo(Station mstation) {
        if (mstation != null)
            animateTo(mstation.getGeoPoint(), false);
    }

    /**
     * Jumps instantly and stops GPS following. Nothing happens while the map is null.
     */
    protected void moveTo(GeoPoint position) {
        if (mExtendedMap != null) {
            setGPSTracking(false);
            mExtendedMap.moveCamera(CameraUpdateFactory.newLatLng(position.toLatLng()));
        }
    }

    /**
     * Turns following back on and passes the current fix through onMyLocationChange. That animates
     * now if the map is visible, or stores the fix for onMapViewShown. Without a fix the tracking
     * flag is left unchanged.
     */
    protected void animateToMyPosition() {
        if (mExtendedMap != null) {
            Location currentLocation = mExtendedMap.getMyLocation();
            if (currentLocation != null) {
                setGPSTracking(true);
                onMyLocationChange(currentLocation);
            }
        }
    }

    protected GeoPoint getGeoPoint(Location location) {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * Location-driven moves happen only while following is on. A null point is ignored.
     */
    protected void moveToGPSLocation(GeoPoint geoPoint) {
        if (mGPSTrackingEnabled && geoPoint != null) {
            animateTo(geoPoint, true);
        }
    }

    public void animateTo(GeoPoint position, boolean gpsUpdate) {
        animateTo(position.toLatLng(), gpsUpdate);
    }

    /**
     * Only location updates pass true. Every other caller stops GPS following, so the next fix
     * does not pull the camera back.
     */
    public void animateTo(LatLng position, boolean gpsUpdate) {
        if (!gpsUpdate) {
            setGPSTracking(false);
        }
        if (mExtendedMap != null) mExtendedMap.animateCamera(CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Stops following and animates to the position. The camera faces the bearing at zoom 16 with
     * the maximum tilt for that zoom.
     */
    protected void rotateTo(LatLng position, float bearing) {

        setGPSTracking(false);

        if (mExtendedMap != null) {

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position) // Sets the center of the map
                    .bearing(bearing)        // Sets the orientation of the camera
                    .zoom(DEFAULT_ZOOM_LEVEL_FOCUS)  // Sets the zoom
                    .tilt(getMaximumTilt(DEFAULT_ZOOM_LEVEL_FOCUS))                   // Sets the tilt of the camera
                    .build();                   // Creates a CameraPosition from the builder

            mExtendedMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Fits the stored journey bounds with 80 px padding, either animated or as a jump, and stops
     * following. newLatLngBounds throws when the map has no layout size yet, and that error is
     * printed instead of propagating.
     */
    public void cropViewToTrip(boolean animate) {

        setGPSTracking(false);

        try {

            if (mExtendedMap != null && mCurrentTripLatLngBounds != null) {

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mCurrentTripLatLngBounds, 80);
                if (animate) {
                    mExtendedMap.animateCamera(cameraUpdate);
                } else {
                    mExtendedMap.moveCamera(cameraUpdate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void switchCameraPerspective() {

        if (mExtendedMap != null) {
            CameraPosition currentPosition = mExtendedMap.getCameraPosition();
            CameraPosition cameraPosition = null;

            // Toggles between a focused view and an overview. Example: zoom 14 with tilt 0 counts
            // as focus, so the camera goes to zoom 16 with tilt 67.5. From zoom 16 with tilt 67.5,
            // the camera goes back to zoom 14 with tilt 0. Both reset the bearing to north.
            boolean focus = currentPosition.zoom < DEFAULT_ZOOM_LEVEL_FOCUS || currentPosition.tilt > getMaximumTilt(DEFAULT_ZOOM_LEVEL_FOCUS);

            if (focus) {
                cameraPosition = new CameraPosition.Builder()
                        .bearing(0)                 // Sets the orientation of the camera
                        .target(currentPosition.target) // Sets the center of the map
                        .zoom(DEFAULT_ZOOM_LEVEL_FOCUS)  // Sets the zoom
                        .tilt(getMaximumTilt(DEFAULT_ZOOM_LEVEL_FOCUS)) // Sets the tilt of the camera
                        .build();                   // Creates a CameraPosition from the builder
            } else {
                cameraPosition = new CameraPosition.Builder()
                        .bearing(0)                 // Sets the orientation of the camera
                        .target(currentPosition.target) // Sets the center of the map
                        .zoom(DEFAULT_ZOOM_LEVEL)  // Sets the zoom
                        .tilt(0)                   // Sets the tilt of the camera
                        .build();                   // Creates a CameraPosition from the builder
            }

            mExtendedMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    protected void setGPSTracking(boolean status) {
        mGPSTrackingEnabled = status;
    }

    /**
     * Tilt ceiling in degrees as a piecewise-linear function of zoom. It is 30 below zoom 10,
     * rises to 45 at zoom 14, and reaches 67.5 at zoom 15.5, with no jumps between the pieces.
     * Examples: zoom 12 gives 30+(2/4)*15 = 37.5, and zoom 14.75 gives 45+(0.75/1.5)*22.5 = 56.25.
     */
    public static float getMaximumTilt(float zoom) {
        if (zoom > 15.5f) {
            return 67.5f;
        } else if (zoom >= 14.f) {
            return 45 + ((zoom - 14) / 1.5f) * 22.5f;
        } else if (zoom >= 10) {
            return 30 + ((zoom - 10) / 4.f) * 15;
        } else {
            return 30f;
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            GeoPoint geoPoint = getGeoPoint(location);
            // While the map page is hidden, only the newest fix is kept, and each update
            // overwrites it. onMapViewShown applies it later.
            if (geoPoint != null && mActivity.isMapVisible()) {
                moveToGPSLocation(geoPoint);
            } else {
                mMoveToLastLocationIfMapIsVisiable = geoPoint;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Builds the whole balloon frame from one inflated view, reused for every marker. Returning
     * null falls back to getInfoContents. That also returns null here, so the map uses its default
     * window.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        protected View balloonWindow;

        private TextView balloonTitle;
        private TextView balloonMessage;
        private TextView balloonDistance;

        private View balloonSecondLine;
        private View balloonSecondLineSplit;

        public CustomInfoWindowAdapter() {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated without a parent because the map draws the view itself. The child lookups
            // are cached once for reuse.
            balloonWindow = inflater.inflate(R.layout.map_balloon, null);

            balloonTitle = (TextView) balloonWindow.findViewById(R.id.map_balloon_station_name);
            balloonMessage = (TextView) balloonWindow.findViewById(R.id.map_balloon_station_place);
            balloonDistance = (TextView) balloonWindow.findViewById(R.id.map_balloon_station_distance);

            balloonSecondLine = balloonWindow.findViewById(R.id.map_balloon_layout_second_line);
            balloonSecondLineSplit = balloonWindow.findViewById(R.id.station_list_split);

        }


        @Override
        public View getInfoWindow(Marker marker) {

            if (mStationsMarkerHashMap != null) {

                // Station pins are checked first, then trip markers. A marker found in neither
                // gets no custom balloon.
                Station station = mStationsMarkerHashMap.get(marker);
                if (station == null) station = mStationsMarkerTripHashMap.get(marker);

                if (station == null) {
                    hideBalloon();
                    return null;
                } else {
                    mLastInfoWindowStation = station;
                    setStation(station, marker);
                }
            }

            return balloonWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Fills the reused view. The title uses a non-empty object name, then the name. With
         * neither, the balloon is hidden and the rest is left unchanged. The place and distance go
         * on a second line, and a distance of "0 m" counts as no distance. The splitter shows only
         * when both are present, because the distance branch can hide it after the place branch
         * showed it.
         */
        public void setStation(Station station, Marker marker) {

            boolean secondline = false;

            if (station.getObjectname() != null && station.getObjectname().length() > 0) {
                balloonTitle.setText(station.getObjectname());
            } else if (station.getName() != null) {
                balloonTitle.setText(station.getName());
            } else {
                balloonTitle.setText("");
                hideBalloon();
                return;
            }

            if (station.getPlace() != null) {
                balloonMessage.setText(station.getPlace());
                balloonMessage.setVisibility(View.VISIBLE);
                balloonSecondLineSplit.setVisibility(View.VISIBLE);
                secondline = true;
            } else {
                balloonMessage.setVisibility(View.GONE);
                balloonSecondLineSplit.setVisibility(View.GONE);
            }

            if (station.getDistanceToStationAsString() != null && !station.getDistanceToStationAsString().equalsIgnoreCase("0 m")) {
                balloonDistance.setText(station.getDistanceToStationAsString());
                balloonDistance.setVisibility(View.VISIBLE);
                secondline = true;
            } else {
                balloonDistance.setVisibility(View.GONE);
                balloonSecondLineSplit.setVisibility(View.GONE);
            }

            if (secondline) {
                balloonSecondLine.setVisibility(View.VISIBLE);
            } else {
                balloonSecondLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assigned during construction, before initMap hands it to the clustering settings. Every
     * cluster gets the normal station icon whatever markers it holds, so the icon is null until
     * initContent loads the descriptors.
     */
    public ClusterOptionsProvider clusterOptionsProvider = new ClusterOptionsProvider() {
        @Override
        public ClusterOptions getClusterOptions(List<Marker> markers) {
            return getMarkerClusterOptions(getMarkerDescriptor(MARKER_TYPE_STATION, false));
        }
    };
}
