// Stand-in for the camera module's control SDK (no artifact is served): a command that asks the
// device for something, sent by DeviceClient (wire format in DeviceClient).
package com.jieli.lib.dv.control.json.bean;

/**
 * Topic and operation (usually "GET") of a request without parameters.
 */
public class RequestCmd {
    private String topic;
    private String operation;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getTopic() {
        return topic;
    }

    public String getOperation() {
        return operation;
    }
}
