// Stand-in for the outside location SDK (not served for this build): receives the positions a
// LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
