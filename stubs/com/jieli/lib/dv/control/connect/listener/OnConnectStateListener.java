// Stand-in for the camera module's control SDK (no artifact is served): connection state of
// DeviceClient.
package com.jieli.lib.dv.control.connect.listener;

/**
 * Told on the main looper. The states are the {@code Constants.DEVICE_STATE_*} values
 * (0 = connected).
 */
public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
