// Stand-in for the outside map SDK (not served for this build): a line on a BaiduMap, holding
// its values.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final int width;
    private final int color;
    private final List<LatLng> points;
    private boolean focus;

    Polyline(int width, int color, List<LatLng> points) {
        this.width = width;
        this.color = color;
        this.points = points;
    }

    /** Whether the line is drawn highlighted. */
    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
