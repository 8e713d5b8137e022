// Stand-in for the outside map SDK (not served for this build): how the location layer shows
// the phone's position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public enum LocationMode {
        /** Shows the position only. */
        NORMAL,
        /** Also keeps the map centred on the position. */
        FOLLOWING
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
