// Stand-in for a vendor hand-gesture library (no artifact is served): one detected gesture.
package com.thinkjoy.zhthinkjoygesturedetectlib;

import android.graphics.PointF;

public class GestureInfo {
    /** Gesture kind; 0 = not recognised. */
    public int type;
    /** Two opposite corners of the gesture's box, in frame pixels. */
    public PointF[] gestureRectangle = {new PointF(), new PointF()};
}
