// Stand-in for the outside map SDK (not served for this build): coordinate systems it accepts.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
