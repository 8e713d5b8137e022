// Stand-in for the outside map SDK (not served for this build): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map holding this overlay; null once removed. */
    BaiduMap map;

    Overlay() {
    }

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
