// Stand-in for the outside map SDK (not served for this build): a marker on a BaiduMap,
// holding its values.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private static int sNextId;

    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private final int zIndex;
    private final boolean flat;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean flat) {
        synchronized (Marker.class) {
            id = "marker_" + sNextId++;
        }
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
        this.flat = flat;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Puts the marker above the other overlays of its map. */
    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getId() {
        return id;
    }
}
