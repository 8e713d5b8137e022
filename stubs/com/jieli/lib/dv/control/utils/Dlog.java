// Stand-in for the camera module's control SDK (no artifact is served): its log helper.
package com.jieli.lib.dv.control.utils;

import android.util.Log;

public class Dlog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
