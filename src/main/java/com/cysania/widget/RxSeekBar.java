package com.cysania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Setting bar of the GPS limits: the trim bar with a range of 0..{@link #MAX} in steps of 1 that
 * also follows a finger dragged along its track. The position goes to
 * {@link ICallBack#onClickButton(int)} (SettingActivity shows pos * 3 + 30 m for the distance
 * and pos + 10 m for the height, so 0..90 covers 30..300 m and 10..100 m).
 */
public class RxSeekBar extends MicroTrimView {
    private static final int MAX = 90;

    public interface ICallBack extends MicroTrimView.ICallBack {
    }

    public RxSeekBar(Context context) {
        this(context, null);
    }

    public RxSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, MAX, 1, 0, true);
    }
}
