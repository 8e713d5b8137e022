package com.fh.util;

import android.os.Message;

/**
 * Stick values from ManualView (what 131078) and MotionView (what 131077). The Bundle carries
 * the bytes "Channel1".."Channel4" and the int "degreeCurrent".
 */
public interface MsgCallback {

    void onCallback(Message msg);

    /**
     * The stick was released and the channels went back to the centre.
     */
    void onReset(Message msg);
}
