package com.cysania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stick that pans the picture. It works as a rate control: while the knob is held away from the
 * centre the current point is reported again every {@link #REPEAT_MS} ms, so the screen keeps
 * moving the pivot for as long as the stick is pushed.
 */
public class TranRockerBgView extends RockerView {
    private static final long REPEAT_MS = 50;

    private boolean mHeld;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mHeld && isDeflected()) {
                report(MotionEvent.ACTION_MOVE);
            }
            if (mHeld) {
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    public TranRockerBgView(Context context) {
        this(context, null);
    }

    public TranRockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        // The pan always uses the full reach.
        applySpeed(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (handled) {
                    mHeld = true;
                    removeCallbacks(mRepeat);
                    postDelayed(mRepeat, REPEAT_MS);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHeld = false;
                removeCallbacks(mRepeat);
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHeld = false;
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }
}
