// Stand-in for the outside map SDK (not served for this build): the map model behind a
// MapView. It keeps its overlays, location layer and camera position but renders nothing; a tap
// on its MapView goes to the marker under it or else to the map click listener, placed by the
// camera (Web Mercator, 256-pixel tiles).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final float MAX_ZOOM_LEVEL = 21f;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    /** Markers within this many pixels of a tap are hit. */
    private static final float MARKER_HIT = 24f;

    private final UiSettings uiSettings = new UiSettings();
    /** Overlays in drawing order, the last on top. */
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    /** The camera starts over Beijing until it is moved. */
    private LatLng target = new LatLng(39.914935, 116.403119);
    private float zoom = 12f;
    private float overlook;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Shows the position; in FOLLOWING mode the camera also moves to it. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (myLocationEnabled && data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            target = new LatLng(data.latitude, data.longitude);
        }
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** Moves the camera; values the status leaves unset stay as they are. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.mapStatus;
        if (status.target != null) {
            target = status.target;
        }
        if (status.zoom != null) {
            zoom = Math.min(status.zoom, MAX_ZOOM_LEVEL);
        }
        if (status.overlook != null) {
            overlook = status.overlook;
        }
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    /** Adds the overlay on top and returns it (a Marker for MarkerOptions, a Polyline for PolylineOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Metres per pixel at the camera's latitude and zoom. */
    private double metresPerPixel() {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(target.latitude)) / (256 * Math.pow(2, zoom));
    }

    /** A tap dx, dy pixels from the centre of the map view: the topmost marker hit, else the map. */
    void tap(float dx, float dy) {
        double mpp = metresPerPixel();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && onMarkerClickListener != null) {
                LatLng p = ((Marker) overlay).getPosition();
                double mx = (p.longitude - target.longitude) * EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(target.latitude)) / 360 / mpp;
                double my = (target.latitude - p.latitude) * EARTH_CIRCUMFERENCE / 360 / mpp;
                if (Math.hypot(mx - dx, my - dy) <= MARKER_HIT && onMarkerClickListener.onMarkerClick((Marker) overlay)) {
                    return;
                }
            }
        }
        if (onMapClickListener != null) {
            double lat = target.latitude - dy * mpp * 360 / EARTH_CIRCUMFERENCE;
            double lon = target.longitude + dx * mpp * 360 / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(target.latitude)));
            onMapClickListener.onMapClick(new LatLng(lat, lon));
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    void moveToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }
}
