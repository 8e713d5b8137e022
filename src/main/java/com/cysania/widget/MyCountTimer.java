package com.cysania.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

/**
 * Countdown before a gesture photo or video: every tick shows the remaining whole seconds
 * (after the given text) in the ImageView, and when the time is up the broadcast
 * {@code time_finish} (photo) or {@code time_finish_video} (video) is sent; the flight screens
 * take the photo or toggle the recording on it and hide the view.
 */
public class MyCountTimer extends CountDownTimer {
    private static final String ACTION_PHOTO = "time_finish";
    private static final String ACTION_VIDEO = "time_finish_video";

    private final Context mContext;
    private final ImageView mImageView;
    private final String mText;
    private final boolean mIsPhoto;

    public MyCountTimer(Context context, long millisInFuture, long countDownInterval,
                        ImageView imageView, String text, boolean isPhoto) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mImageView = imageView;
        mText = text == null ? "" : text;
        mIsPhoto = isPhoto;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        if (seconds <= 0 || mImageView == null) {
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(drawNumber(mText + seconds));
    }

    @Override
    public void onFinish() {
        Intent intent = new Intent(mIsPhoto ? ACTION_PHOTO : ACTION_VIDEO);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /** The text as a bitmap sized to the ImageView (or 160 px when it has no size yet). */
    private Bitmap drawNumber(String text) {
        int w = mImageView.getWidth() > 0 ? mImageView.getWidth() : 160;
        int h = mImageView.getHeight() > 0 ? mImageView.getHeight() : 160;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
        paint.setTextSize(h * 0.7f);
        float textWidth = paint.measureText(text);
        if (textWidth > w * 0.9f) {
            paint.setTextSize(paint.getTextSize() * w * 0.9f / textWidth);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
