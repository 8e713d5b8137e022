// Stand-in for OpenCV for Android's BaseLoaderCallback (the served OpenCV jar for this JVM build
// has no org.opencv.android classes).
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "BaseLoaderCallback";

    public BaseLoaderCallback(Context appContext) {
    }

    /** Handles what a subclass leaves to it: a status other than SUCCESS is logged. */
    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV initialisation failed, status " + status);
        }
    }
}
