package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.fh.util.MsgCallback;

/**
 * Tilt control. {@link #startSensor()} listens to the accelerometer (and the magnetic sensor, for
 * the heading); while the gravity flag is on, every reading is turned into a stick position and
 * sent to the {@link MsgCallback} as a message with {@code what} 131077 whose data Bundle holds:
 * {@code Channel1} (byte) = x, 0..255, tilting the right edge down gives more than 128;
 * {@code Channel2} (byte) = y in drawing sense, 0..255, tilting the far edge down (forward) gives
 * less than 128; {@code degreeCurrent} (int) = the phone's heading 0..359 (0 without a magnetic
 * sensor); {@code step} (boolean) = true while the tilt is outside the dead zone.
 * The attitude at the moment the gravity flag is switched on is the neutral one.
 * The view itself draws a bubble level of the current tilt.
 */
public class MotionView extends View implements SensorEventListener {
    private static final int MSG_MOTION = 131077;
    /** Tilt (as a fraction of g, about 30 degrees) that gives full deflection. */
    private static final float FULL_TILT = 0.5f;
    /** Tilt (fraction of g, about 3 degrees) below which the stick stays centred. */
    private static final float DEAD_ZONE = 0.05f;

    private SensorManager mSensorManager;
    private MsgCallback mMsgCallback;
    private boolean mGrayFlag;
    private boolean mTakeNeutral = true;
    private float mNeutralX;
    private float mNeutralY;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean mHasGeomagnetic;
    private int mDegree;
    private int mX = 128;
    private int mY = 128;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionView(Context context) {
        this(context, null);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mRingPaint.setColor(0xCCFFFFFF);
        mBubblePaint.setColor(0xFF00E5FF);
    }

    /** Starts listening to the accelerometer and the magnetic sensor. */
    public void startSensor() {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getContext().getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        if (mSensorManager == null) {
            return;
        }
        mSensorManager.unregisterListener(this);
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetic != null) {
            mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
        }
        mTakeNeutral = true;
    }

    /** Stops listening to the sensors. */
    public void finishSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setMsgCallback(MsgCallback callback) {
        mMsgCallback = callback;
    }

    /**
     * Gravity control on or off. Switching it on takes the current attitude as neutral; switching
     * it off recentres and reports the reset.
     */
    public void setGrayFlagr(boolean on) {
        if (on && !mGrayFlag) {
            mTakeNeutral = true;
        }
        if (!on && mGrayFlag) {
            mX = 128;
            mY = 128;
            invalidate();
            if (mMsgCallback != null) {
                Message msg = Message.obtain();
                msg.what = MSG_MOTION;
                mMsgCallback.onReset(msg);
            }
        }
        mGrayFlag = on;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
            mHasGeomagnetic = true;
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        System.arraycopy(event.values, 0, mGravity, 0, 3);
        updateHeading();

        // Screen-relative tilt, as a fraction of g.
        float ax = event.values[0] / SensorManager.GRAVITY_EARTH;
        float ay = event.values[1] / SensorManager.GRAVITY_EARTH;
        float sx;
        float sy;
        switch (displayRotation()) {
            case Surface.ROTATION_90:
                sx = -ay;
                sy = ax;
                break;
            case Surface.ROTATION_180:
                sx = -ax;
                sy = -ay;
                break;
            case Surface.ROTATION_270:
                sx = ay;
                sy = -ax;
                break;
            default:
                sx = ax;
                sy = ay;
                break;
        }
        if (mTakeNeutral) {
            mTakeNeutral = false;
            mNeutralX = sx;
            mNeutralY = sy;
        }
        float tiltX = sx - mNeutralX;
        float tiltY = sy - mNeutralY;
        boolean step = Math.hypot(tiltX, tiltY) > DEAD_ZONE;
        if (!step) {
            tiltX = 0;
            tiltY = 0;
        }
        // The measured x falls when the right edge goes down, and y falls when the far edge goes
        // down; the stick moves right and up for those.
        mX = RockerView.toValue(clampUnit(-tiltX / FULL_TILT));
        mY = RockerView.toValue(clampUnit(tiltY / FULL_TILT));
        invalidate();
        if (!mGrayFlag || mMsgCallback == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByte("Channel1", (byte) mX);
        bundle.putByte("Channel2", (byte) mY);
        bundle.putInt("degreeCurrent", mDegree);
        bundle.putBoolean("step", step);
        Message msg = Message.obtain();
        msg.what = MSG_MOTION;
        msg.setData(bundle);
        mMsgCallback.onCallback(msg);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clampUnit(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }

    private int displayRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return Surface.ROTATION_0;
        }
        return wm.getDefaultDisplay().getRotation();
    }

    private void updateHeading() {
        if (!mHasGeomagnetic) {
            return;
        }
        float[] r = new float[9];
        if (SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(r, orientation);
            int degree = (int) Math.round(Math.toDegrees(orientation[0]));
            mDegree = (degree + 360) % 360;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        finishSensor();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, mRingPaint);
        float bx = cx + (mX - 128) / 128f * r * 0.8f;
        float by = cy + (mY - 128) / 128f * r * 0.8f;
        canvas.drawCircle(bx, by, r / 5f, mBubblePaint);
    }
}
