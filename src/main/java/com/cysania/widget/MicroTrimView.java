/*
 * Touches are turned into a distance along the bar from the "-" end, and that distance decides
 * what happens. Inside an end zone the position steps, and a draggable bar's track jumps to the
 * value under the finger. Both paths end in setPosition, which clamps, redraws and notifies the
 * callback. mHeldEnd and mDragging carry the gesture from ACTION_DOWN to later events, and mRepeat
 * keeps stepping on the view's message queue until release or detach. onDraw uses the same
 * end-zone length and axis as the touch code, so the marker sits where a touch would put that
 * value.
 */
package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar: a track with a "-" end and a "+" end and a marker for the position, 0..255 with 128
 * (no trim) in the middle. Touching an end steps the position by {@link #TRIM_STEP} (held, it keeps
 * stepping) and reports the new position through {@link ICallBack#onClickButton(int)}; the screens
 * store it and hand it to the protocol's setTrim. The bar is vertical when it is taller than wide
 * ("+" at the top), horizontal otherwise ("+" on the right).
 */
public class MicroTrimView extends View {
    /**
     * With the default 0..255 range, 32 steps down from 128 reach 0 exactly, while 32 steps up
     * give 256, which clamps to 255.
     */
    private static final int TRIM_STEP = 4;
    /**
     * A held end waits this long after the first step before repeating, then repeats every
     * REPEAT_MS.
     */
    private static final long REPEAT_DELAY_MS = 400;
    private static final long REPEAT_MS = 120;

    public interface ICallBack {
        void onClickButton(int pos);
    }

    private final int mMin;
    private final int mMax;
    private final int mStep;
    private final boolean mDraggable;
    private int mPosition;
    private ICallBack mCallBack;

    /** -1 while the "-" end is held, +1 for the "+" end, 0 otherwise. */
    private int mHeldEnd;
    private boolean mDragging;
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself while an end is held. At a range limit stepBy does
            // nothing, but the loop keeps running until release.
            if (mHeldEnd != 0) {
                stepBy(mHeldEnd * mStep);
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MicroTrimView(Context context) {
        this(context, null);
    }

    public MicroTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 255, TRIM_STEP, 128, false);
    }

    /** For bars with another range; a draggable bar also follows a finger on its track. */
    MicroTrimView(Context context, AttributeSet attrs, int min, int max, int step, int position,
                  boolean draggable) {
        super(context, attrs);
        mMin = min;
        mMax = max;
        mStep = step;
        mPosition = position;
        mDraggable = draggable;
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(0xCCFFFFFF);
        mTrackPaint.setStrokeWidth(3 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setColor(0xFF00E5FF);
        mButtonPaint.setColor(0xCCFFFFFF);
        mButtonPaint.setStyle(Paint.Style.STROKE);
        mButtonPaint.setStrokeWidth(2 * density);
    }

    public void onClickEvent(ICallBack callBack) {
        mCallBack = callBack;
    }

    /** Moves the marker (clamped to the range) and reports the position. */
    public void setPosition(int position) {
        // The callback fires even when the value is unchanged; stepBy and moveTo filter out no-op
        // moves before calling here.
        mPosition = Math.max(mMin, Math.min(mMax, position));
        invalidate();
        if (mCallBack != null) {
            mCallBack.onClickButton(mPosition);
        }
    }

    private void stepBy(int delta) {
        // At 252 a "+" step gives 256, which clamps to 255 and is reported. The next step clamps
        // to 255 again and is skipped.
        int next = Math.max(mMin, Math.min(mMax, mPosition + delta));
        if (next != mPosition) {
            setPosition(next);
        }
    }

    private boolean isVertical() {
        // A square bar counts as horizontal.
        return getHeight() > getWidth();
    }

    private float length() {
        return isVertical() ? getHeight() : getWidth();
    }

    private float thickness() {
        return isVertical() ? getWidth() : getHeight();
    }

    private float endLength() {
        // The zone is capped at a quarter of the length so the track keeps at least half. For
        // example, 400x100 horizontal gives min(100, 100) = 100.
        return Math.min(thickness(), length() / 4f);
    }

    /** Distance along the bar from the "-" end. */
    private float along(float x, float y) {
        // Vertical bars measure up from the bottom because "+" is at the top.
        return isVertical() ? getHeight() - y : x;
    }

    private int positionAt(float along) {
        float end = endLength();
        // The floor of 1 avoids division by zero when the end zones fill the bar.
        float track = Math.max(1f, length() - 2 * end);
        float t = Math.max(0f, Math.min(1f, (along - end) / track));
        // For length 400 and end 100, along 200 gives t = 0.5 and Math.round(127.5) = 128.
        return Math.round(mMin + t * (mMax - mMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float a = along(event.getX(), event.getY());
        float end = endLength();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the gesture after it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (a <= end) {
                    mHeldEnd = -1;
                } else if (a >= length() - end) {
                    mHeldEnd = 1;
                } else {
                    mHeldEnd = 0;
                }
                if (mHeldEnd != 0) {
                    stepBy(mHeldEnd * mStep);
                    // The repeat starts only after the immediate first step, so a quick tap moves
                    // exactly one step.
                    postDelayed(mRepeat, REPEAT_DELAY_MS);
                } else if (mDraggable) {
                    mDragging = true;
                    moveTo(positionAt(a));
                }
                // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    moveTo(positionAt(a));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHeldEnd = 0;
                mDragging = false;
                // Without removing mRepeat, a released end would keep stepping.
                removeCallbacks(mRepeat);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int position) {
        if (position != mPosition) {
            setPosition(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing mHeldEnd first makes any already-queued run of mRepeat stop without re-posting.
        mHeldEnd = 0;
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean vertical = isVertical();
        float end = endLength();
        float len = length();
        float mid = thickness() / 2f;
        // When the bar is too small for a positive radius, nothing at all is drawn.
        float r = end / 2f - mButtonPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        // Ends: "-" at along = end / 2, "+" at along = len - end / 2.
        drawEnd(canvas, vertical, end / 2f, mid, r, false);
        drawEnd(canvas, vertical, len - end / 2f, mid, r, true);
        // Track, centre tick and marker.
        drawLine(canvas, vertical, end, mid, len - end, mid, mTrackPaint);
        if (!mDraggable) {
            float c = end + (len - 2 * end) / 2f;
            drawLine(canvas, vertical, c, mid - r / 2f, c, mid + r / 2f, mTrackPaint);
        }
        // Math.max guards a zero-width range, in which case the marker stays at the "-" end of the
        // track.
        float t = (mPosition - mMin) / (float) Math.max(1, mMax - mMin);
        float at = end + t * (len - 2 * end);
        if (vertical) {
            canvas.drawCircle(mid, len - at, r / 1.6f, mMarkPaint);
        } else {
            canvas.drawCircle(at, mid, r / 1.6f, mMarkPaint);
        }
    }

    private void drawEnd(Canvas canvas, boolean vertical, float along, float mid, float r, boolean plus) {
        float x = vertical ? mid : along;
        float y = vertical ? getHeight() - along : mid;
        canvas.drawCircle(x, y, r, mButtonPaint);
        float s = r / 2f;
        canvas.drawLine(x - s, y, x + s, y, mButtonPaint);
        if (plus) {
            canvas.drawLine(x, y - s, x, y + s, mButtonPaint);
        }
    }

    private void drawLine(Canvas canvas, boolean vertical, float a1, float m1, float a2, float m2, Paint paint) {
        if (vertical) {
            canvas.drawLine(m1, getHeight() - a1, m2, getHeight() - a2, paint);
        } else {
            canvas.drawLine(a1, m1, a2, m2, paint);
        }
    }
}
