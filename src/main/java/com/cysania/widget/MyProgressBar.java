/*
 * Draws the normal progress bar, then centres a label made of mProText and the whole-number
 * percentage on top. setProText and setProgress both invalidate so the label is redrawn.
 */
package com.cysania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its text and the percentage in the middle of the bar,
 * e.g. "Updating 45%".
 */
public class MyProgressBar extends ProgressBar {
    private String mProText = "";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Text written before the percentage. */
    public void setProText(String text) {
        mProText = text == null ? "" : text;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Multiplying as a long avoids int overflow for large values; for example, progress 45 of
        // max 200 gives 22.
        int percent = max > 0 ? (int) (getProgress() * 100L / max) : 0;
        String text = mProText + percent + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        // getTextBounds is measured from the baseline origin, so top is negative and left may be
        // non-zero. Subtracting both centres the ink box itself.
        float x = (getWidth() - mBounds.width()) / 2f - mBounds.left;
        float y = (getHeight() - mBounds.height()) / 2f - mBounds.top;
        canvas.drawText(text, x, y, mTextPaint);
    }
}
