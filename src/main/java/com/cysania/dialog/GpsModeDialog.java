/*
 * Three-choice mode dialog that reuses GpsCaliDialog's listener interface: each button plays sound
 * 3, stores code 0, 1 or 2 and dismisses, and dismiss sends that code together with the caller's
 * in_value. Unlike GpsCaliDialog, it offers resetState so the owner can put state back to -1. A
 * reused dialog that is then dismissed without a choice reports -1 instead of the previous code.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Util.SoundPoolUtil;
import com.cysania.rxdrone.R;

/**
 * 选择GPS模式的Dialog
 */
public class GpsModeDialog extends Dialog {
    /**
     * The listener type is shared with GpsCaliDialog, so the int flag is what lets one listener
     * separate these codes from the calibration codes.
     */
    private GpsCaliDialog.GpsDialogListener m_listener;
    private Activity m_context;
    /**
     * -1 means no mode chosen yet.
     */
    private int state = -1;
    private LayoutInflater inflater;
    private int out_value;

    public GpsModeDialog(Activity context, GpsCaliDialog.GpsDialogListener listener, int in_value) {
        super(context, R.style.Dialog);
        this.setTitle("");
        m_listener = listener;
        m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gpsmode, null, false);
        out_value = in_value;
        this.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cali_hold = (Button) this.findViewById(R.id.gps_hold);
        cali_hold.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                // Codes 0, 1 and 2 follow the button order in this method.
                state = 0;
                GpsModeDialog.this.dismiss();
            }
        });
        Button cali_guang = (Button) this.findViewById(R.id.gps_guang);
        cali_guang.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 1;
                GpsModeDialog.this.dismiss();
            }
        });

        Button cali_gps = (Button) this.findViewById(R.id.gps_gps);
        cali_gps.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 2;
                GpsModeDialog.this.dismiss();
            }
        });
    }

    /**
     * Call before reshowing so a dismissal without a press reports -1.
     */
    public void resetState() {
        state = -1;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called after hiding; state is left as is until resetState.
        m_listener.on_gps_dialog_listener(this.state, out_value);

    }

}
