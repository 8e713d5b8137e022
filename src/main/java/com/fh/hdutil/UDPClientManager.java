package com.fh.hdutil;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one UDP control client, which sends stick commands to the device as datagrams.
 * It is connected with {@code getClient().connect(ip, port)}; until then isConnected() is false.
 */
public class UDPClientManager {
    private static DeviceClient sClient;

    public static synchronized DeviceClient getClient() {
        if (sClient == null) {
            sClient = new DeviceClient(true);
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
