package com.task;

/**
 * Receiver of the flight controller's UDP replies (see {@link UDPClientGPS}). Both methods are
 * called on the main looper.
 */
public interface IGpsListener {

    /**
     * @param data the whole receive buffer of the reply
     */
    void onGpsResult(byte[] data);

    /**
     * @param code one of {@link UDPClientGPS#ERROR_UDP_UNINIT},
     *             {@link UDPClientGPS#ERROR_NETWORK_EXCEPTION},
     *             {@link UDPClientGPS#ERROR_DATA_EXCEPTION}
     */
    void onError(int code, String message);
}
