/*
 * Stand-in for Android Maps Extensions' MapView (the maps library is not served): a plain map view.
 * It draws the lines as lines and the markers as dots in Web Mercator around the camera, on a
 * plain background (no tiles), shows a marker's info window, and turns touches into marker and map
 * clicks, marker drags and camera moves for the listeners of its GoogleMap.
 */
package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int[] MARKER_COLORS = {0xFF2962FF, 0xFF00C853, 0xFFD50000, 0xFFFF9100, 0xFF6A1B9A};

    private final GoogleMap map = new GoogleMap(this);
    private final com.google.android.gms.maps.GoogleMap nativeMap = new com.google.android.gms.maps.GoogleMap();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private Marker dragged;
    private boolean moved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EAD8);
    }

    /**
     * These lifecycle methods do nothing in this stub, whereas the real map view needs them
     * forwarded from the activity or fragment to load and run the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public GoogleMap getExtendedMap() {
        return map;
    }

    /**
     * This is a separate map object that shares no markers, camera or listeners with
     * getExtendedMap, whereas in the library the extended map wraps the one getMap returns.
     */
    public com.google.android.gms.maps.GoogleMap getMap() {
        return nativeMap;
    }

    int width() {
        return getWidth() > 0 ? getWidth() : 480;
    }

    int height() {
        return getHeight() > 0 ? getHeight() : 800;
    }

    private double scale() {
        return 256 * Math.pow(2, map.camera.zoom);
    }

    /** The point of the view where a position lies. */
    public float[] project(LatLng p) {
        CameraPosition c = map.camera;
        double x = (p.longitude - c.target.longitude) / 360.0 * scale();
        double y = (CameraUpdateFactory.mercator(p.latitude) - CameraUpdateFactory.mercator(c.target.latitude)) * scale();
        return new float[] {(float) (width() / 2 + x), (float) (height() / 2 + y)};
    }

    /** The position at a point of the view. */
    public LatLng unproject(float x, float y) {
        CameraPosition c = map.camera;
        double lon = c.target.longitude + (x - width() / 2) / scale() * 360.0;
        double my = CameraUpdateFactory.mercator(c.target.latitude) + (y - height() / 2) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lon);
    }

    Marker markerAt(float x, float y) {
        float radius = 24 * getResources().getDisplayMetrics().density;
        Marker best = null;
        float bestDistance = radius;
        for (Marker m : map.markers) {
            if (!m.visible || m.position == null)
                continue;
            float[] p = project(m.position);
            float d = (float) Math.hypot(p[0] - x, p[1] - y);
            if (d <= bestDistance) {
                best = m;
                bestDistance = d;
            }
        }
        return best;
    }

    void setInfoWindow(final View window) {
        if (map.infoWindow != null)
            removeView(map.infoWindow);
        if (window != null) {
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.infoWindowClicked();
                }
            });
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Polyline> lines = new ArrayList<>(map.polylines);
        Collections.sort(lines, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.zIndex, b.zIndex);
            }
        });
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : lines) {
            paint.setColor(line.options.color);
            paint.setStrokeWidth(line.options.width);
            for (int i = 1; i < line.options.points.size(); i++) {
                float[] a = project(line.options.points.get(i - 1));
                float[] b = project(line.options.points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker m : map.markers) {
            if (!m.visible || m.position == null)
                continue;
            float[] p = project(m.position);
            int color = m.icon == null ? MARKER_COLORS[0] : MARKER_COLORS[Math.abs(m.icon.resourceId) % MARKER_COLORS.length];
            paint.setColor(m == map.infoMarker ? Color.BLACK : color);
            canvas.drawCircle(p[0], p[1], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.uiSettings.gestures)
            return false;
        // Only single-finger pans, drags and taps are handled; pinch and other multi-finger zoom
        // gestures are ignored here, unlike on the real map.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                Marker hit = markerAt(downX, downY);
                dragged = hit != null && hit.options.draggable ? hit : null;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!moved && Math.hypot(dx, dy) < 8 * getResources().getDisplayMetrics().density)
                    return true;
                if (dragged != null) {
                    if (!moved && map.dragListener != null)
                        map.dragListener.onMarkerDragStart(dragged);
                    dragged.position = unproject(event.getX(), event.getY());
                    if (map.dragListener != null)
                        map.dragListener.onMarkerDrag(dragged);
                } else {
                    LatLng target = unproject(width() / 2f - dx, height() / 2f - dy);
                    map.moveCamera(CameraUpdateFactory.newLatLng(target));
                    downX = event.getX();
                    downY = event.getY();
                }
                moved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    map.tap(event.getX(), event.getY());
                else if (dragged != null && map.dragListener != null)
                    map.dragListener.onMarkerDragEnd(dragged);
                dragged = null;
                return true;
            default:
                return true;
        }
    }
}
