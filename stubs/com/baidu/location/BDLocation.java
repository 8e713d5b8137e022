// Stand-in for the outside location SDK (not served for this build): a position reported by
// LocationClient, in the coordinate system its option asked for.
package com.baidu.location;

public class BDLocation {
    /** getLocationWhere() values. */
    static final int LOCATION_WHERE_OUT_CN = 0;
    static final int LOCATION_WHERE_IN_CN = 1;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locationWhere;

    BDLocation(double latitude, double longitude, float radius, int locationWhere) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locationWhere = locationWhere;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** LOCATION_WHERE_IN_CN (1) inside mainland China, LOCATION_WHERE_OUT_CN (0) elsewhere. */
    public int getLocationWhere() {
        return locationWhere;
    }
}
