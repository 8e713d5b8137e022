// Stand-in for the camera module's control SDK (no artifact is served): the answer to one
// command sent by DeviceClient.
package com.jieli.lib.dv.control.connect.response;

/**
 * Told once per command, on the main looper. 1 means the command was written to the device;
 * any other value is an error code described by {@code Code.getCodeDescription}.
 */
public interface SendResponse {
    void onResponse(Integer code);
}
