// Stand-in for the camera module's stream SDK (no artifact is served): VideoThumbnail has read
// its last cover.
package com.jieli.lib.dv.control.player;

public interface OnCompletedListener {
    void onCompleted();
}
