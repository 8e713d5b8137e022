package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that draws the detection results over the video: boxes in view pixels (empty boxes are
 * skipped). With lines on, each box is drawn as four corner brackets instead of a full outline.
 * In VR mode every box is drawn once for each eye, scaled into the half-size picture of that eye.
 */
public class RectView extends View {
    private final List<Rect> mRects = new ArrayList<>();
    private int mColor = Color.GREEN;
    private boolean mLines;
    private boolean mVr;
    private float mScreenWidth;
    private float mScreenHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDrawRect = new Rect();

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows these boxes in the given colour: "G" green (the followed target), "R" red, "B" blue,
     * "Y" yellow, "W" white, or any colour string {@link Color#parseColor} accepts.
     */
    public void setValue(List<Rect> rects, String color) {
        mRects.clear();
        if (rects != null) {
            for (Rect r : rects) {
                if (r != null) {
                    mRects.add(new Rect(r));
                }
            }
        }
        mColor = parseColor(color);
        invalidate();
    }

    /** Shows a single box in green; an empty box clears the view. */
    public void setValue(Rect rect) {
        mRects.clear();
        if (rect != null) {
            mRects.add(new Rect(rect));
        }
        mColor = Color.GREEN;
        invalidate();
    }

    /** Corner brackets (true) or full outlines (false). */
    public void setLines(boolean lines) {
        mLines = lines;
        invalidate();
    }

    /** VR mode on or off; the sizes are those of the whole screen. */
    public void setVR(boolean vr, float screenWidth, float screenHeight) {
        mVr = vr;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        invalidate();
    }

    /** Removes every box. */
    public void clean() {
        mRects.clear();
        invalidate();
    }

    private static int parseColor(String color) {
        if (color == null) {
            return Color.GREEN;
        }
        switch (color) {
            case "G":
                return Color.GREEN;
            case "R":
                return Color.RED;
            case "B":
                return Color.BLUE;
            case "Y":
                return Color.YELLOW;
            case "W":
                return Color.WHITE;
            default:
                try {
                    return Color.parseColor(color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    // e.g. "" from a detection pass that found nothing
                    return Color.RED;
                }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        for (Rect r : mRects) {
            if (r.isEmpty()) {
                continue;
            }
            if (mVr) {
                float w = mScreenWidth > 0 ? mScreenWidth : getWidth();
                float h = mScreenHeight > 0 ? mScreenHeight : getHeight();
                // Each eye shows the picture at half size, centred vertically in its half.
                for (int eye = 0; eye < 2; eye++) {
                    float ox = eye * w / 2f;
                    float oy = h / 4f;
                    mDrawRect.set((int) (ox + r.left / 2f), (int) (oy + r.top / 2f),
                            (int) (ox + r.right / 2f), (int) (oy + r.bottom / 2f));
                    drawBox(canvas, mDrawRect);
                }
            } else {
                drawBox(canvas, r);
            }
        }
    }

    private void drawBox(Canvas canvas, Rect r) {
        if (!mLines) {
            canvas.drawRect(r, mPaint);
            return;
        }
        float len = Math.min(r.width(), r.height()) / 4f;
        canvas.drawLine(r.left, r.top, r.left + len, r.top, mPaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + len, mPaint);
        canvas.drawLine(r.right, r.top, r.right - len, r.top, mPaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + len, mPaint);
        canvas.drawLine(r.left, r.bottom, r.left + len, r.bottom, mPaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - len, mPaint);
        canvas.drawLine(r.right, r.bottom, r.right - len, r.bottom, mPaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - len, mPaint);
    }
}
