// Stand-in for the camera module's control SDK (no artifact is served): one notification line
// read from the device by DeviceClient (wire format in DeviceClient).
package com.jieli.lib.dv.control.json.bean;

import java.util.Map;

/**
 * A notification: its topic, its error number (0 = ok) and its string parameters. The
 * parameter map is never null; a line without "params" gives an empty map.
 */
public class NotifyInfo {
    private final String topic;
    private final int errorType;
    private final Map<String, String> params;

    public NotifyInfo(String topic, int errorType, Map<String, String> params) {
        this.topic = topic;
        this.errorType = errorType;
        this.params = params;
    }

    public String getTopic() {
        return topic;
    }

    public int getErrorType() {
        return errorType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + topic + ", errno=" + errorType + ", params=" + params + "}";
    }
}
