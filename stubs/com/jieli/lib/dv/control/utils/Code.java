// Stand-in for the camera module's control SDK (no artifact is served): the codes given to
// SendResponse and the error numbers ("errno") of device notifications, as plain text.
package com.jieli.lib.dv.control.utils;

public class Code {
    /** SendResponse: the command line was written. */
    public static final int SEND_SUCCESS = 1;
    /** SendResponse: no connection to the device. */
    public static final int ERR_NOT_CONNECTED = -1;
    /** SendResponse: writing to the device failed. */
    public static final int ERR_SEND_FAILED = -2;
    /** SendResponse: the command has no topic. */
    public static final int ERR_INVALID_COMMAND = -3;

    /**
     * Negative and 1: SendResponse codes. 0 and above: notification error numbers; those the
     * flight screens react to are 6, 15, 16 and 17.
     */
    public static String getCodeDescription(int code) {
        switch (code) {
            case SEND_SUCCESS:
                return "Command sent";
            case ERR_NOT_CONNECTED:
                return "Not connected to the device";
            case ERR_SEND_FAILED:
                return "Sending to the device failed";
            case ERR_INVALID_COMMAND:
                return "Invalid command";
            case 0:
                return "No error";
            case 6:
                return "Operation not supported by the device";
            case 15:
                return "Rear camera is offline";
            case 16:
                return "Rear camera is not supported";
            case 17:
                return "Real-time stream is busy";
            default:
                return "Error code " + code;
        }
    }
}
