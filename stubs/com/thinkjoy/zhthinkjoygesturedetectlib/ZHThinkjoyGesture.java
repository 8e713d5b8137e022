// Stand-in for a vendor hand-gesture library (no artifact is served). It holds no detection
// model, so it finds no gesture: every detect call leaves the list unchanged and returns 0
// results.
package com.thinkjoy.zhthinkjoygesturedetectlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class ZHThinkjoyGesture {
    private static ZHThinkjoyGesture instance;

    private ZHThinkjoyGesture() {
    }

    public static synchronized ZHThinkjoyGesture getInstance(Context context) {
        if (instance == null) {
            instance = new ZHThinkjoyGesture();
        }
        return instance;
    }

    /** @return 0 (success) */
    public int init() {
        return 0;
    }

    /** @return the number of gestures added to results: always 0 */
    public int gestureDetect(Bitmap bitmap, List<GestureInfo> results) {
        return 0;
    }

    /** @return the number of gestures added to results: always 0 */
    public int gestureDetect(byte[] yuv, int format, int width, int height,
                             List<GestureInfo> results) {
        return 0;
    }
}
