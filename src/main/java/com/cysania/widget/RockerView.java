package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fh.listener.RudderListener;

/**
 * Shared base of the touch sticks. The knob is kept inside a circle (or, for a horizontal stick,
 * on a bar) around the view centre and its offset is reported through {@link RudderListener} as a
 * point of 0..255 per axis: 128 is centre, x grows to the right and y grows upwards (pushing up
 * gives more than 128, the same sense as the up buttons, which send 255 for full throttle).
 */
abstract class RockerView extends View {
    /** Centre value of every stick axis. */
    static final int CENTRE = 128;

    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RudderListener mRudderListener;
    /** Knob offset from the view centre, in pixels. */
    private float mKnobDx;
    private float mKnobDy;
    private int mSpeed;
    private final boolean mHorizontalOnly;

    RockerView(Context context, AttributeSet attrs, boolean horizontalOnly) {
        super(context, attrs);
        mHorizontalOnly = horizontalOnly;
        float density = getResources().getDisplayMetrics().density;
        mBasePaint.setColor(0x55000000);
        mRingPaint.setColor(0xCCFFFFFF);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mKnobPaint.setColor(0xE6FFFFFF);
    }

    public void setRudderListener(RudderListener listener) {
        mRudderListener = listener;
    }

    /** Speed level 0, 1 or 2: the reach of the stick is 40 %, 60 % or 100 % of full scale. */
    void applySpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * Scales the distance from centre by the speed level, the same factors the tilt control uses
     * (40 %, 60 %, 100 %).
     */
    static int scaleBySpeed(int value, int speed) {
        double fraction = speed <= 0 ? 0.4 : speed == 1 ? 0.6 : 1.0;
        int v = (int) Math.round(CENTRE + (value - CENTRE) * fraction);
        return Math.max(0, Math.min(255, v));
    }

    /** Maps -1..1 to 0..255 with 128 at 0. */
    static int toValue(float fraction) {
        if (fraction >= 0) {
            return Math.min(255, Math.round(CENTRE + fraction * 127));
        }
        return Math.max(0, Math.round(CENTRE + fraction * 128));
    }

    /** Half the length of the horizontal bar: at most three times the height. */
    private float barHalf() {
        return Math.min(getWidth(), 3f * getHeight()) / 2f;
    }

    /** Radius the knob may travel from the centre. */
    float travel() {
        float half = mHorizontalOnly ? barHalf() : Math.min(getWidth(), getHeight()) / 2f;
        return Math.max(1f, half - knobRadius());
    }

    float knobRadius() {
        return Math.min(getWidth(), getHeight()) / (mHorizontalOnly ? 4f : 5f);
    }

    /** True when (x, y) lies on the drawn stick (its circle, or its bar). */
    private boolean onStick(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (mHorizontalOnly) {
            return Math.abs(dx) <= barHalf() && Math.abs(dy) <= knobRadius() * 1.5f;
        }
        return Math.hypot(dx, dy) <= Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Moves the knob to the given offset from the centre (clamped) and reports it. */
    void moveKnob(float dx, float dy, int action) {
        float r = travel();
        if (mHorizontalOnly) {
            dy = 0;
            dx = Math.max(-r, Math.min(r, dx));
        } else {
            double len = Math.hypot(dx, dy);
            if (len > r) {
                dx = (float) (dx * r / len);
                dy = (float) (dy * r / len);
            }
        }
        mKnobDx = dx;
        mKnobDy = dy;
        invalidate();
        report(action);
    }

    /** Puts the knob back to the centre and reports 128,128. */
    void centreKnob(int action) {
        mKnobDx = 0;
        mKnobDy = 0;
        invalidate();
        report(action);
    }

    /** True while the knob is away from the centre. */
    boolean isDeflected() {
        return mKnobDx != 0 || mKnobDy != 0;
    }

    void report(int action) {
        if (mRudderListener != null) {
            mRudderListener.onSteeringWheelChanged(action, currentPoint());
        }
    }

    Point currentPoint() {
        float r = travel();
        int x = scaleBySpeed(toValue(mKnobDx / r), mSpeed);
        int y = scaleBySpeed(toValue(-mKnobDy / r), mSpeed);
        return new Point(x, y);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden stick starts from the centre when it is shown again; the screens reset the
        // channels themselves when they hide it.
        if (visibility != VISIBLE) {
            mKnobDx = 0;
            mKnobDy = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onStick(event.getX(), event.getY())) {
                    // Touches beside the stick go to the views below.
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveKnob(event.getX() - cx, event.getY() - cy, MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX() - cx, event.getY() - cy, MotionEvent.ACTION_MOVE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                centreKnob(MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float knob = knobRadius();
        if (mHorizontalOnly) {
            float h = knob * 1.2f;
            float half = barHalf();
            canvas.drawRoundRect(cx - half, cy - h, cx + half, cy + h, h, h, mBasePaint);
            canvas.drawRoundRect(cx - half, cy - h, cx + half, cy + h, h, h, mRingPaint);
            canvas.drawLine(cx, cy - h, cx, cy + h, mRingPaint);
        } else {
            float base = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
            canvas.drawCircle(cx, cy, base, mBasePaint);
            canvas.drawCircle(cx, cy, base, mRingPaint);
            mRingPaint.setColor(Color.argb(90, 255, 255, 255));
            canvas.drawLine(cx - base, cy, cx + base, cy, mRingPaint);
            canvas.drawLine(cx, cy - base, cx, cy + base, mRingPaint);
            mRingPaint.setColor(0xCCFFFFFF);
        }
        canvas.drawCircle(cx + mKnobDx, cy + mKnobDy, knob, mKnobPaint);
    }
}
