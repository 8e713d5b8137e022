// Stand-in for OpenCV for Android's OpenCVLoader: loads the natives of the served
// org.openpnp OpenCV jar for this JVM instead of the Android library.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";

    /** Loads the OpenCV natives; returns whether they loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "OpenCV natives did not load", t);
            return false;
        }
    }
}
