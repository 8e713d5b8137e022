package com.cysania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Two-axis stick of the "hidden rocker" mode. The screen places it under the finger on
 * touch-down and forwards the moves of its own touch area through {@link #onTouchHide}; touched
 * directly it works as a normal stick. Points go to the {@code RudderListener} (128,128 = centre).
 */
public class RockerBgView extends RockerView {

    public RockerBgView(Context context) {
        this(context, null);
    }

    public RockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    /** Speed level 0, 1 or 2 (40 %, 60 %, 100 % reach). */
    public void setSpeed(int speed) {
        applySpeed(speed);
    }

    /**
     * A move of a finger that is tracked outside this view; x and y are relative to this view's
     * top-left corner, so (width/2, height/2) is the centre.
     */
    public void onTouchHide(float x, float y) {
        moveKnob(x - getWidth() / 2f, y - getHeight() / 2f, MotionEvent.ACTION_MOVE);
    }
}
