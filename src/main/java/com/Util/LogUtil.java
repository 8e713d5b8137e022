package com.Util;

import android.content.Context;

/**
 * Holds the application context for logging; registered once when the application starts.
 */
public class LogUtil {
    private static Context sContext;

    public static void registUtil(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
