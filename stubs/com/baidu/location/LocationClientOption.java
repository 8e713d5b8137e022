// Stand-in for the outside location SDK (not served for this build): what a LocationClient
// asks for.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    /** "gcj02" (default) or "wgs84"; other systems are not supported by the stand-in. */
    String coorType = "gcj02";
    /** Milliseconds between reports; below 1000 only one position is reported. */
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
