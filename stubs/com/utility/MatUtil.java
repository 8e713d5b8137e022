/*
 * Stand-in for a vendor image helper (no artifact is served): copies a YUV frame into an
 * existing OpenCV Mat given by its native address. The Mat is reached through
 * org.opencv.core.Mat(long); those wrappers are kept for good, because a collected wrapper
 * would free the native Mat its owner still uses.
 */
package com.utility;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MatUtil {
    private static final Map<Long, Mat> wrappers = new ConcurrentHashMap<>();

    /**
     * Copies yuv (I420 or NV21 of width x height; both start with the Y plane) into the Mat:
     * an empty Mat becomes width x height CV_8UC1 and gets the Y (grey) plane; a filled 8-bit
     * Mat gets as many leading bytes as it holds (the Y plane for a width x height grey Mat,
     * the whole frame for one of height*3/2 rows).
     */
    public static void getMat(byte[] yuv, int width, int height, long matNativeObj) {
        if (yuv == null || matNativeObj == 0 || width <= 0 || height <= 0) {
            return;
        }
        Mat mat = wrappers.get(matNativeObj);
        if (mat == null) {
            mat = new Mat(matNativeObj);
            wrappers.put(matNativeObj, mat);
        }
        if (mat.empty()) {
            mat.create(height, width, CvType.CV_8UC1);
        }
        long room = mat.total() * mat.elemSize();
        int count = (int) Math.min(room, (long) yuv.length);
        mat.put(0, 0, yuv, 0, count);
    }
}
