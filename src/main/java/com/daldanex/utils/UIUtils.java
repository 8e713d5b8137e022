package com.daldanex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

/**
 * Application-wide context and resource helpers. MainApplication calls init first, before any
 * other method here is used.
 */
public class UIUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    /**
     * Converts dp to whole pixels, rounded: 10 dp at density 3.0 gives 30.
     */
    public static int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(sContext, colorId);
    }
}
