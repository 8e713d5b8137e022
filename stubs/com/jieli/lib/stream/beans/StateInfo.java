// Stand-in for the camera module's stream SDK (no artifact is served): a device state report of
// the older family, sent in intents (e.g. extra "sdcard_state": mount state, then message).
package com.jieli.lib.stream.beans;

import java.io.Serializable;

public class StateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String[] param;

    public StateInfo(String... param) {
        this.param = param != null ? param : new String[0];
    }

    /** The report's values in order; never null. */
    public String[] getParam() {
        return param;
    }
}
