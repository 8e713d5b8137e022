// Stand-in for the camera module's control SDK (no artifact is served): the connection states
// DeviceClient gives to OnConnectStateListener, as plain text.
package com.jieli.lib.dv.control.utils;

public class Constants {
    /** Connected to the device. */
    public static final int DEVICE_STATE_CONNECTED = 0;
    /** Disconnected: closed by the app or by the device. */
    public static final int DEVICE_STATE_DISCONNECTED = 1;
    /** The connection attempt failed. */
    public static final int DEVICE_STATE_CONNECT_FAILED = 2;
    /** The connection was lost through an I/O error. */
    public static final int DEVICE_STATE_CONNECTION_ERROR = 3;

    public static String getConnectDescription(int state) {
        switch (state) {
            case DEVICE_STATE_CONNECTED:
                return "Connected";
            case DEVICE_STATE_DISCONNECTED:
                return "Disconnected";
            case DEVICE_STATE_CONNECT_FAILED:
                return "Connection failed";
            case DEVICE_STATE_CONNECTION_ERROR:
                return "Connection lost";
            default:
                return "Unknown state " + state;
        }
    }
}
