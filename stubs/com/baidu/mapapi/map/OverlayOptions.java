// Stand-in for the outside map SDK (not served for this build): describes an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
