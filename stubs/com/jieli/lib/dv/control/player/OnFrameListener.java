// Stand-in for the camera module's stream SDK (no artifact is served): one cover frame read by
// VideoThumbnail.
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

public interface OnFrameListener {
    void onFrame(byte[] data, PictureInfo info);
}
