// Stand-in for OpenCV for Android's loader callback interface (the served OpenCV jar for this
// JVM build has no org.opencv.android classes).
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** OpenCV initialisation finished successfully. */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
