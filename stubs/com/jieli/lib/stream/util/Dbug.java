// Stand-in for the camera module's stream SDK (no artifact is served): its log switch, used by
// CommandHub.
package com.jieli.lib.stream.util;

import android.util.Log;

public class Dbug {
    private static volatile boolean debug = true;

    /** Turns this SDK's logging on or off. */
    public static void openOrCloseDebug(boolean open) {
        debug = open;
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }
}
