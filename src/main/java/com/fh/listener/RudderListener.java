package com.fh.listener;

import android.graphics.Point;

/**
 * Rocker views report the stick position, 0..255 on each axis with 128 at the centre.
 */
public interface RudderListener {

    /**
     * @param action         MotionEvent action of the touch
     * @param rockerPosition stick position
     */
    void onSteeringWheelChanged(int action, Point rockerPosition);
}
