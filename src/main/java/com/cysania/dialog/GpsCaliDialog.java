/*
 * Four-choice dialog: each button plays sound 3 through SoundPoolUtil, stores a fixed code from 0
 * to 3 in state, and dismisses. dismiss then passes that code and the caller's in_value to the
 * listener. state starts at -1, which a dismissal reports if no button was pressed first. Nothing
 * in this class sets it back to -1, so after a press a later dismiss without a press repeats the
 * last code.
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
 * 快捷设置标定功能
 */
public class GpsCaliDialog extends Dialog {
    private GpsDialogListener m_listener;
    private Activity m_context;
    /**
     * -1 marks that no button has been chosen; buttons overwrite it with 0, 1, 2 or 3.
     */
    private int state = -1;
    private LayoutInflater inflater;
    /**
     * Returned untouched as the listener's flag argument.
     */
    private int out_value;

    public interface GpsDialogListener {
        void on_gps_dialog_listener(int state, int flag);
    }

    public GpsCaliDialog(Activity context, GpsDialogListener listener, int in_value) {
        super(context, R.style.Dialog);
        this.setTitle("");
        m_listener = listener;
        m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gpscali, null, false);
        out_value = in_value;
        this.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Code 0; the other three buttons follow the same pattern with codes 1, 2 and 3.
        Button gpscali = (Button) this.findViewById(R.id.cali_acceler);
        gpscali.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button plays the same clip, index 3, before setting its code.
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 0;
                GpsCaliDialog.this.dismiss();
            }
        });
        // Code 1.
        Button geomag = (Button) this.findViewById(R.id.cali_geomag);
        geomag.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 1;
                GpsCaliDialog.this.dismiss();
            }
        });

        // Code 2.
        Button gyroscope = (Button) this.findViewById(R.id.cali_gyroscope);
        gyroscope.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 2;
                GpsCaliDialog.this.dismiss();
            }
        });
        // Code 3.
        Button diantiao = (Button) this.findViewById(R.id.cali_diantiao);
        diantiao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 3;
                GpsCaliDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called after the window is hidden; a press of the second button, for example, arrives as
        // (1, in_value).
        m_listener.on_gps_dialog_listener(this.state, out_value);
    }
}
