/*
 * Read-only status dialog. The constructor stores a status byte, and onCreate expands it through
 * BufChangeHex.getBooleanArray into per-element values that setGpsState turns into ON/OFF labels.
 * Element 0 sets isGpsUsable, element 1 only logs, and elements 2 to 6 each drive one TextView.
 * There is no listener, and dismiss adds nothing to the base behaviour.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.cysania.rxdrone.R;

public class GpsStateDialog extends Dialog {
    private Activity m_context;
    /**
     * Kept until onCreate, where it is decoded.
     */
    private byte gpsState = 0;
    private LayoutInflater inflater;
    private boolean isGpsUsable;
    TextView title;
    TextView text_ins;
    TextView text_baro;
    TextView text_rc;
    TextView text_mag;
    TextView text_gps;
    boolean selectedPicsNull = true;
    boolean selectedVideosNull = true;

    public GpsStateDialog(Activity context, byte state) {
        super(context, R.style.Dialog);
        this.setTitle("");
        m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gpsstate, null, false);
        this.setContentView(view);
        // Views are found right after setContentView, which must come first or these lookups
        // return null.
        title = (TextView) this.findViewById(R.id.title_state);
        text_ins = (TextView) this.findViewById(R.id.ins_state);
        text_baro = (TextView) this.findViewById(R.id.baro_state);
        text_rc = (TextView) this.findViewById(R.id.rc_state);
        text_mag = (TextView) this.findViewById(R.id.mag_state);
        text_gps = (TextView) this.findViewById(R.id.gps_state);
        gpsState = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array must hold at least 7 elements, or setGpsState throws on indexing.
        byte[] fas = BufChangeHex.getBooleanArray(gpsState);
        setGpsState(fas);
    }

    /**
     * Example: an array of {1,0,1,0,0,0,1} sets isGpsUsable true and shows INS ON, BARO OFF, RC
     * OFF, MAG OFF and GPS ON.
     */
    private void setGpsState(byte[] state) {
        // Any nonzero value counts as usable here, while the checks below need exactly 1, so any
        // other value shows OFF.
        if (state[0] == 0) {
            isGpsUsable = false;
        } else {
            isGpsUsable = true;
        }
        if (state[1] == 1) {
            // Only logged; no view shows this element.
            Dbug.i("", "无头模式开启");
        }
        if (state[2] == 1) {
            Dbug.i("", "INS开启");
            text_ins.setText("INS  : ON");
        } else {
            text_ins.setText("INS  : OFF");
        }

        if (state[3] == 1) {
            Dbug.i("", "Baro开启");
            text_baro.setText("BARO : ON");
        } else {
            text_baro.setText("BARO : OFF");
        }

        if (state[4] == 1) {
            Dbug.i("", "RC开启");
            text_rc.setText("RC  : ON");
        } else {
            text_rc.setText("RC  : OFF");
        }

        if (state[5] == 1) {
            Dbug.i("", "MAG开启");
            text_mag.setText("MAG  : ON");
        } else {
            text_mag.setText("MAG  : OFF");
        }

        if (state[6] == 1) {
            Dbug.i("", "GPS开启");
            text_gps.setText("GPS : ON");
        } else {
            text_gps.setText("GPS : OFF");
        }
    }

    @Override
    public void dismiss() {
        // Only delegates to Dialog.
        super.dismiss();
    }

}
