/*
 * Stand-in for a vendor device-search library (no artifact is served): a plain LAN search
 * without broadcasts. The addresses to probe come from the system property
 * "rxdrone.device.search", a comma-separated list of host:port. A device "answers" when a TCP
 * connection to its host:port succeeds within 500 ms.
 */
package com.fh.lib;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FHSDK {
    private static final String PROPERTY = "rxdrone.device.search";
    private static final int PROBE_TIMEOUT = 500;
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final Map<Integer, Iterator<String[]>> searches = new ConcurrentHashMap<>();

    /**
     * Starts a search over the configured list. Returns its handle, or 0 when the list is empty.
     */
    public static int searchDev() {
        String list = System.getProperty(PROPERTY, "");
        List<String[]> entries = new ArrayList<>();
        for (String item : list.split(",")) {
            item = item.trim();
            int colon = item.lastIndexOf(':');
            if (colon > 0 && colon < item.length() - 1) {
                entries.add(new String[]{item.substring(0, colon), item.substring(colon + 1)});
            }
        }
        if (entries.isEmpty()) {
            return 0;
        }
        int handle = nextHandle.getAndIncrement();
        searches.put(handle, entries.iterator());
        return handle;
    }

    /**
     * Probes the remaining entries in order and fills result with the first that answers.
     * Returns 0 when one was found, -1 when none is left (or the handle is unknown). Blocks
     * while probing.
     */
    public static int searchNextDev(int handle, Define.DevSearch result) {
        Iterator<String[]> it = searches.get(handle);
        if (it == null || result == null) {
            return -1;
        }
        while (it.hasNext()) {
            String[] entry = it.next();
            int port;
            try {
                port = Integer.parseInt(entry[1].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Socket socket = new Socket();
            try {
                InetAddress address = InetAddress.getByName(entry[0]);
                socket.connect(new InetSocketAddress(address, port), PROBE_TIMEOUT);
                result.isAlive = 1;
                result.devName = entry[0];
                result.devIP = address.getHostAddress();
                result.port = String.valueOf(port);
                return 0;
            } catch (IOException | RuntimeException ignored) {
                // no answer: try the next entry
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return -1;
    }

    public static void searchDevClose(int handle) {
        searches.remove(handle);
    }
}
