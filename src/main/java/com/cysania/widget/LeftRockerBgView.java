package com.cysania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal stick (the top rudder): the knob slides left and right on a bar and springs back to
 * the centre when released. Only x changes; y is always 128.
 */
public class LeftRockerBgView extends RockerView {

    public LeftRockerBgView(Context context) {
        this(context, null);
    }

    public LeftRockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    /** Speed level 0, 1 or 2 (40 %, 60 %, 100 % reach). */
    public void setSpeed(int speed) {
        applySpeed(speed);
    }
}
