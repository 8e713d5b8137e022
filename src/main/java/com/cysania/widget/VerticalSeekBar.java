/*
 * Turns a standard SeekBar into a vertical one. The superclass is given swapped width and height
 * when it measures and sizes, and the canvas is rotated before the superclass draws. Touches are
 * handled here instead of by the superclass: the finger's y position is mapped to progress. The
 * listener is kept so this touch code can send the start and stop tracking calls itself.
 */
package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned by 90 degrees: the maximum is at the top. Width and height are swapped for
 * measuring and drawing, and a touch sets the progress from its height.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Same listener that is also given to the superclass. It is kept because the superclass touch
     * handling is bypassed, so onTouchEvent must call the tracking methods itself.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track along its width, so it is given the view's height as
        // that length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back. A bar laid out 40 px wide
        // and 300 px tall is measured by the superclass as 300 by 40 and stored as 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees makes the canvas x axis point up. Shifting by minus the height
        // then brings the drawing into view, so the superclass's left end, progress 0, lands at
        // the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position is computed for the swapped size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch reaches the views behind it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag as its own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setFromTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setFromTouch(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture keeps the last progress and only ends tracking.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setFromTouch(float y) {
        // After the turn the right padding lies at the top and the left one at the bottom.
        int top = getPaddingRight();
        // Track length between the paddings, measured along the view's height. Before layout this
        // is zero or less, and the touch is ignored.
        int range = getHeight() - getPaddingLeft() - getPaddingRight();
        if (range <= 0) {
            return;
        }
        // Fraction measured from the bottom. With top padding 10, range 200 and max 100, a touch
        // at y 60 gives t = 1 - 50/200 = 0.75, so progress is 75. Touches beyond either end clamp
        // to 1 or 0.
        float t = 1f - (y - top) / range;
        t = Math.max(0f, Math.min(1f, t));
        setProgress(Math.round(t * getMax()));
    }
}
