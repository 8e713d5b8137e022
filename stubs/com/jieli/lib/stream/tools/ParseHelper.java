// Stand-in for the camera module's stream SDK (no artifact is served): parses the device version
// text of the older family.
package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.beans.DeviceVersionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParseHelper {
    /**
     * The text holds one "key:value" pair per line (e.g. "firmware_version:1.0.2"); keys and
     * values are trimmed, lines without ':' are skipped. Null, empty or pair-less text gives
     * null.
     */
    public static DeviceVersionInfo parseDeviceVersionText(String text) {
        if (text == null) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : text.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return values.isEmpty() ? null : new DeviceVersionInfo(values);
    }
}
