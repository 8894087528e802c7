// Stand-in for AMap's com.amap.api.maps.AMap (the 3D map SDK is a native renderer whose key its maker's
// servers check): the map model behind TextureMapView. It keeps the markers, the camera, the map type and
// the listeners, and asks its view to redraw; the view draws the markers around the camera target.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final TextureMapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.909187, 116.397451), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int centerX = -1;
    private int centerY = -1;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options == null ? new MarkerOptions() : options);
        synchronized (markers) {
            markers.add(marker);
        }
        invalidate();
        return marker;
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        synchronized (markers) {
            markers.remove(marker);
        }
        invalidate();
    }

    public List<Marker> getMapScreenMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    public void clear() {
        List<Marker> all;
        synchronized (markers) {
            all = new ArrayList<>(markers);
            markers.clear();
        }
        for (Marker marker : all) {
            marker.remove();
        }
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.position != null) {
            CameraPosition p = update.position;
            cameraPosition = new CameraPosition(p.target != null ? p.target : cameraPosition.target, p.zoom, p.tilt,
                    p.bearing);
            invalidate();
        }
    }

    /**
     * Applies the move at once through moveCamera, while the SDK's animateCamera animates the
     * camera to the new position.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Only the satellite type changes the drawing here, and only the background colour, whereas
     * the SDK's map swaps its map tiles.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    /**
     * Only stores the flag; this stub draws no my-location dot and starts no locating, unlike the
     * SDK's map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Screen point (pixels in the view) that the camera target is drawn at. */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    int getCenterX(int width) {
        return centerX >= 0 ? centerX : width / 2;
    }

    int getCenterY(int height) {
        return centerY >= 0 ? centerY : height / 2;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    /**
     * The adapter is only stored; this stub draws no info window, while the SDK draws the view the
     * adapter returns.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    void dispatchLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap on a marker: the listener decides; unhandled, the map centres on it and shows its window. */
    void dispatchMarkerClick(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(marker.getPosition(), cameraPosition.zoom, 0f, 0f)));
            marker.showInfoWindow();
        }
    }

    public void invalidate() {
        view.postInvalidate();
    }
}
