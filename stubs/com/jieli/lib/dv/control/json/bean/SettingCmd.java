// Stand-in for the camera module's control SDK (no artifact is served): a command that sets
// something on the device, sent by DeviceClient (wire format in DeviceClient).
package com.jieli.lib.dv.control.json.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Topic, operation ("PUT" or "GET") and string parameters of one command.
 */
public class SettingCmd {
    private String topic;
    private String operation;
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /** Adds one parameter, replacing an earlier value of the same key. */
    public void setParams(String key, String value) {
        params.put(key, value);
    }

    /** Replaces all parameters by those of the given map. */
    public void setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getTopic() {
        return topic;
    }

    public String getOperation() {
        return operation;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
