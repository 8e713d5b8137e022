// Stand-in for the camera module's stream SDK (no artifact is served): the device version text
// of the older family, parsed by ParseHelper.
package com.jieli.lib.stream.beans;

import java.util.Map;

public class DeviceVersionInfo {
    private final Map<String, String> values;

    public DeviceVersionInfo(Map<String, String> values) {
        this.values = values;
    }

    /** Value of the "firmware_version" key, or null if the text has none. */
    public String getFirmwareVersion() {
        return values.get("firmware_version");
    }
}
