// Stand-in for the outside map SDK (not served for this build): an overlay icon, kept as the
// drawable resource it comes from (the stand-in map draws no icons).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;
    boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
