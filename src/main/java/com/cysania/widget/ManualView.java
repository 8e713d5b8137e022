package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fh.util.MsgCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The two on-screen sticks of the manual modes, drawn on one canvas: the left half of the view
 * holds the left stick, the right half the right stick, and each finger moves the stick of the
 * half it went down in. Every change goes to the {@link MsgCallback} as a message with
 * {@code what} 131078 and the bytes {@code Channel1..4} in its data Bundle:
 * Channel1/Channel2 = x / y of the direction stick (the right one, or the left one in right-hand
 * mode), Channel3/Channel4 = x / y of the other (throttle) stick. Values are 0..255 with 128 at
 * centre, x grows to the right and y grows upwards; the speed level narrows the reach.
 * When the last finger leaves, both sticks spring back and {@code onReset} is called.
 * <p>
 * Stick points set from outside ({@link #setLeftRudderPoint}, {@link #setRightRudderPoint}) are in
 * drawing coordinates (0..255, y growing downwards) and only move the drawn knob.
 * <p>
 * Draw-line mode: on the direction stick's half a finger draws a path; when it is lifted the path
 * is replayed as direction-stick values (the stick pushed along the path's heading, step by step,
 * the drawn line shrinking as it is flown), then the stick returns to centre.
 */
public class ManualView extends View {
    private static final int MSG_MANUAL = 131078;
    private static final long REPLAY_STEP_MS = 50;
    /** Replay speed along the drawn path, in dp per step. */
    private static final float REPLAY_DP_PER_STEP = 4f;
    /** Stick deflection used while a drawn path is replayed. */
    private static final float REPLAY_REACH = 0.8f;

    private MsgCallback mMsgCallback;

    /** Stick points in drawing coordinates, 0..255 per axis, y growing downwards. */
    private final Point mLeftPoint = new Point(128, 128);
    private final Point mRightPoint = new Point(128, 128);
    private int mLeftPointerId = -1;
    private int mRightPointerId = -1;

    private boolean mRightHand;
    private boolean mDirectionHidden;
    private boolean mDrawLineEnable;
    private boolean mMotion;
    private int mSpeed;

    private int mPathPointerId = -1;
    private final List<PointF> mPathPoints = new ArrayList<>();
    private final Path mPath = new Path();
    private boolean mReplaying;
    private float mReplayPos;
    private final Runnable mReplayStep = new Runnable() {
        @Override
        public void run() {
            stepReplay();
        }
    };

    private final Paint mPadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public ManualView(Context context) {
        this(context, null);
    }

    public ManualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPadPaint.setColor(0x44000000);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * mDensity);
        mKnobPaint.setColor(0xE6FFFFFF);
        mLinePaint.setColor(0xFF00E5FF);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(4 * mDensity);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMsgCallback(MsgCallback callback) {
        mMsgCallback = callback;
    }

    /** Moves the drawn left knob; (128,128) is centre, y grows downwards. */
    public void setLeftRudderPoint(Point point) {
        mLeftPoint.set(clamp(point.x), clamp(point.y));
        invalidate();
    }

    /** Moves the drawn right knob; (128,128) is centre, y grows downwards. */
    public void setRightRudderPoint(Point point) {
        mRightPoint.set(clamp(point.x), clamp(point.y));
        invalidate();
    }

    /** Speed level 0, 1 or 2: the sticks reach 40 %, 60 % or 100 % of full scale. */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /** Right-hand mode: the direction stick (Channel1/2) is the left one. */
    public void setRight(boolean right) {
        if (mRightHand != right) {
            boolean wasReplaying = mReplaying;
            stopReplay();
            if (wasReplaying) {
                directionPoint().set(128, 128);
                mPathPoints.clear();
                mPath.reset();
            }
            mRightHand = right;
            if (wasReplaying) {
                sendChannels();
            }
            invalidate();
        }
    }

    /** Hides the direction stick (its half is then free for the drawn path). */
    public void setRightRoker(boolean hide) {
        mDirectionHidden = hide;
        if (hide) {
            boolean held;
            if (mRightHand) {
                held = mLeftPointerId != -1;
                mLeftPointerId = -1;
                mLeftPoint.set(128, 128);
            } else {
                held = mRightPointerId != -1;
                mRightPointerId = -1;
                mRightPoint.set(128, 128);
            }
            if (held) {
                sendChannels();
            }
        }
        invalidate();
    }

    /** Turns draw-line mode on or off; turning it off drops the path and any running replay. */
    public void setDrawLineEnable(boolean enable) {
        mDrawLineEnable = enable;
        if (!enable) {
            boolean wasReplaying = mReplaying;
            stopReplay();
            mPathPointerId = -1;
            mPathPoints.clear();
            mPath.reset();
            if (wasReplaying) {
                directionPoint().set(128, 128);
                sendChannels();
            }
        }
        invalidate();
    }

    /** Tilt control on: the direction stick is also driven by the phone's tilt. */
    public void setMotion(boolean motion) {
        mMotion = motion;
        invalidate();
    }

    /** Recentres both sticks, drops any path and reports the reset. */
    public void setPosi() {
        stopReplay();
        mLeftPointerId = -1;
        mRightPointerId = -1;
        mPathPointerId = -1;
        mPathPoints.clear();
        mPath.reset();
        mLeftPoint.set(128, 128);
        mRightPoint.set(128, 128);
        invalidate();
        sendReset();
    }

    /** True while the direction stick is in use (held by a finger or replaying a drawn path). */
    public boolean getRightState() {
        int id = mRightHand ? mLeftPointerId : mRightPointerId;
        return id != -1 || mPathPointerId != -1 || mReplaying;
    }

    /** True in tilt mode while the left stick is free to follow the tilt. */
    public boolean getLeftMotionReady() {
        return mMotion && mLeftPointerId == -1 && !(mRightHand && (mReplaying || mPathPointerId != -1));
    }

    /** True in tilt mode while the right stick is free to follow the tilt. */
    public boolean getRightMotionReady() {
        return mMotion && mRightPointerId == -1 && !(!mRightHand && (mReplaying || mPathPointerId != -1));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private Point directionPoint() {
        return mRightHand ? mLeftPoint : mRightPoint;
    }

    private Point throttlePoint() {
        return mRightHand ? mRightPoint : mLeftPoint;
    }

    private float padRadius() {
        return Math.max(1f, Math.min(getWidth() / 4f, getHeight() / 2f) * 0.8f);
    }

    private float padCentreX(boolean left) {
        return left ? getWidth() / 4f : getWidth() * 3 / 4f;
    }

    private boolean isDirectionSide(boolean left) {
        return left == mRightHand;
    }

    /** Finger position to a stick point (drawing coordinates). */
    private void touchToPoint(boolean left, float x, float y, Point out) {
        float r = padRadius();
        float dx = x - padCentreX(left);
        float dy = y - getHeight() / 2f;
        double len = Math.hypot(dx, dy);
        if (len > r) {
            dx = (float) (dx * r / len);
            dy = (float) (dy * r / len);
        }
        out.set(RockerView.toValue(dx / r), RockerView.toValue(dy / r));
    }

    private float pointToOffset(int v) {
        return v >= 128 ? (v - 128) / 127f : (v - 128) / 128f;
    }

    /** A drawing y (growing downwards) as a value growing upwards, keeping 128 at centre. */
    private int upwards(int y) {
        return RockerView.toValue(-pointToOffset(y));
    }

    private void sendChannels() {
        if (mMsgCallback == null) {
            return;
        }
        Point dir = directionPoint();
        Point thr = throttlePoint();
        Bundle bundle = new Bundle();
        bundle.putByte("Channel1", (byte) RockerView.scaleBySpeed(dir.x, mSpeed));
        bundle.putByte("Channel2", (byte) RockerView.scaleBySpeed(upwards(dir.y), mSpeed));
        bundle.putByte("Channel3", (byte) RockerView.scaleBySpeed(thr.x, mSpeed));
        bundle.putByte("Channel4", (byte) RockerView.scaleBySpeed(upwards(thr.y), mSpeed));
        Message msg = Message.obtain();
        msg.what = MSG_MANUAL;
        msg.setData(bundle);
        mMsgCallback.onCallback(msg);
    }

    private void sendReset() {
        if (mMsgCallback == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_MANUAL;
        mMsgCallback.onReset(msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                float x = event.getX(index);
                float y = event.getY(index);
                boolean left = x < getWidth() / 2f;
                if (isDirectionSide(left) && mDrawLineEnable) {
                    if (mPathPointerId == -1) {
                        if (mReplaying) {
                            directionPoint().set(128, 128);
                            sendChannels();
                        }
                        stopReplay();
                        mPathPointerId = id;
                        mPathPoints.clear();
                        mPathPoints.add(new PointF(x, y));
                        rebuildPath(0);
                        invalidate();
                    }
                } else if (isDirectionSide(left) && mDirectionHidden) {
                    // No stick on this side.
                } else if (left && mLeftPointerId == -1) {
                    if (isDirectionSide(true)) {
                        stopReplay();
                    }
                    mLeftPointerId = id;
                    touchToPoint(true, x, y, mLeftPoint);
                    invalidate();
                    sendChannels();
                } else if (!left && mRightPointerId == -1) {
                    if (isDirectionSide(false)) {
                        stopReplay();
                    }
                    mRightPointerId = id;
                    touchToPoint(false, x, y, mRightPoint);
                    invalidate();
                    sendChannels();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean sticksMoved = false;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);
                    if (id == mLeftPointerId) {
                        touchToPoint(true, event.getX(i), event.getY(i), mLeftPoint);
                        sticksMoved = true;
                    } else if (id == mRightPointerId) {
                        touchToPoint(false, event.getX(i), event.getY(i), mRightPoint);
                        sticksMoved = true;
                    } else if (id == mPathPointerId) {
                        PointF last = mPathPoints.get(mPathPoints.size() - 1);
                        float x = event.getX(i);
                        float y = event.getY(i);
                        if (Math.hypot(x - last.x, y - last.y) >= 2 * mDensity) {
                            mPathPoints.add(new PointF(x, y));
                            rebuildPath(0);
                        }
                    }
                }
                invalidate();
                if (sticksMoved) {
                    sendChannels();
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                releasePointer(event.getPointerId(event.getActionIndex()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releasePointer(event.getPointerId(event.getActionIndex()));
                // No finger is left: whatever is still held is let go.
                boolean any = mLeftPointerId != -1 || mRightPointerId != -1;
                mLeftPointerId = -1;
                mRightPointerId = -1;
                if (any) {
                    if (!(mReplaying && mRightHand)) {
                        mLeftPoint.set(128, 128);
                    }
                    if (!(mReplaying && !mRightHand)) {
                        mRightPoint.set(128, 128);
                    }
                    sendChannels();
                }
                if (!mReplaying) {
                    sendReset();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void releasePointer(int id) {
        if (id == mLeftPointerId) {
            mLeftPointerId = -1;
            mLeftPoint.set(128, 128);
            sendChannels();
        } else if (id == mRightPointerId) {
            mRightPointerId = -1;
            mRightPoint.set(128, 128);
            sendChannels();
        } else if (id == mPathPointerId) {
            mPathPointerId = -1;
            startReplay();
        }
        invalidate();
    }

    private float pathLength() {
        float length = 0;
        for (int i = 1; i < mPathPoints.size(); i++) {
            PointF a = mPathPoints.get(i - 1);
            PointF b = mPathPoints.get(i);
            length += Math.hypot(b.x - a.x, b.y - a.y);
        }
        return length;
    }

    private void startReplay() {
        if (mPathPoints.size() < 2 || pathLength() < 10 * mDensity) {
            mPathPoints.clear();
            mPath.reset();
            return;
        }
        mReplaying = true;
        mReplayPos = 0;
        removeCallbacks(mReplayStep);
        post(mReplayStep);
    }

    private void stopReplay() {
        mReplaying = false;
        removeCallbacks(mReplayStep);
    }

    /** One replay step: push the direction stick along the heading of the current segment. */
    private void stepReplay() {
        if (!mReplaying) {
            return;
        }
        float walked = 0;
        for (int i = 1; i < mPathPoints.size(); i++) {
            PointF a = mPathPoints.get(i - 1);
            PointF b = mPathPoints.get(i);
            float seg = (float) Math.hypot(b.x - a.x, b.y - a.y);
            if (seg > 0 && mReplayPos < walked + seg) {
                float dx = (b.x - a.x) / seg;
                float dy = (b.y - a.y) / seg;
                directionPoint().set(RockerView.toValue(dx * REPLAY_REACH),
                        RockerView.toValue(dy * REPLAY_REACH));
                rebuildPath(mReplayPos);
                sendChannels();
                invalidate();
                mReplayPos += REPLAY_DP_PER_STEP * mDensity;
                postDelayed(mReplayStep, REPLAY_STEP_MS);
                return;
            }
            walked += seg;
        }
        // The whole path has been flown.
        mReplaying = false;
        mPathPoints.clear();
        mPath.reset();
        directionPoint().set(128, 128);
        sendChannels();
        if (mLeftPointerId == -1 && mRightPointerId == -1) {
            sendReset();
        }
        invalidate();
    }

    /** Rebuilds the drawn line from the given distance along the path to its end. */
    private void rebuildPath(float from) {
        mPath.reset();
        float walked = 0;
        boolean started = false;
        for (int i = 0; i < mPathPoints.size(); i++) {
            PointF p = mPathPoints.get(i);
            if (i > 0) {
                PointF a = mPathPoints.get(i - 1);
                float seg = (float) Math.hypot(p.x - a.x, p.y - a.y);
                if (!started && walked + seg > from && seg > 0) {
                    float t = (from - walked) / seg;
                    mPath.moveTo(a.x + (p.x - a.x) * t, a.y + (p.y - a.y) * t);
                    started = true;
                }
                walked += seg;
                if (started) {
                    mPath.lineTo(p.x, p.y);
                }
            } else if (from <= 0) {
                mPath.moveTo(p.x, p.y);
                started = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopReplay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = padRadius();
        float cy = getHeight() / 2f;
        for (int side = 0; side < 2; side++) {
            boolean left = side == 0;
            boolean direction = isDirectionSide(left);
            if (direction && mDirectionHidden && !mReplaying) {
                continue;
            }
            float cx = padCentreX(left);
            canvas.drawCircle(cx, cy, r, mPadPaint);
            mRingPaint.setColor(direction && mMotion ? 0xFF00E5FF : 0xCCFFFFFF);
            canvas.drawCircle(cx, cy, r, mRingPaint);
            Point p = left ? mLeftPoint : mRightPoint;
            canvas.drawCircle(cx + pointToOffset(p.x) * r, cy + pointToOffset(p.y) * r, r / 3.5f, mKnobPaint);
        }
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mLinePaint);
        }
    }
}
