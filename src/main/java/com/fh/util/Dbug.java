/*
 * Each level method logs only while the shared switch is on, and passes msg through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.fh.util;

import android.util.Log;

/**
 * android.util.Log wrapper that the start screen can switch on or off as a whole.
 */
public class Dbug {
    /**
     * Starts true, so everything is logged until openOrCloseDebug(false) turns the switch off for
     * every tag at once.
     */
    private static boolean isDebug = true;

    public static void openOrCloseDebug(boolean open) {
        isDebug = open;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
