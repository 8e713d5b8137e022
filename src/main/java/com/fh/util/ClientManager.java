package com.fh.util;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one TCP control client of the HD device. The service connects it with
 * {@code getClient().connect(ip, DeviceClient.DEFAULT_PORT)}; the screens send commands and
 * listen for notifications through it.
 */
public class ClientManager {
    private static DeviceClient sClient;

    public static synchronized DeviceClient getClient() {
        if (sClient == null) {
            sClient = new DeviceClient(false);
        }
        return sClient;
    }

    /**
     * Closes and drops the client; the next getClient() builds a new one.
     */
    public static synchronized void release() {
        if (sClient != null) {
            sClient.release();
            sClient = null;
        }
    }
}
