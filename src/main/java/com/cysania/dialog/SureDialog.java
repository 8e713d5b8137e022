/*
 * Shows a two-button confirmation dialog and reports the outcome through a
 * DeleteDialog.DeleteDialogListener. The constructor inflates the layout and finds the views.
 * onCreate wires the buttons and applies the stored title. Every dismissal calls the listener with
 * the confirm flag and the caller's value.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.cysania.rxdrone.R;

public class SureDialog extends Dialog {
    private Activity m_context;
    private DeleteDialog.DeleteDialogListener m_listener;

    private LayoutInflater inflater;

    private String ti = "";
    TextView title;
    Button cancel;
    Button sure;
    private int value = 0;
    private boolean state = false;
    boolean selectedPicsNull = true;
    boolean selectedVideosNull = true;
    public SureDialog(Activity context, DeleteDialog.DeleteDialogListener item_d,  int value1) {
        super(context, R.style.Dialog);
        // This resolves to the String overload below, so it only stores an empty title in ti and
        // does not set the window title.
        this.setTitle("");
        this.m_listener = item_d;
        m_context=context;
        inflater = (LayoutInflater)this.m_context.getSystemService(this.m_context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_sure, null, false);
        // The value is passed back unchanged to the listener on each dismiss, so the caller can
        // tell which request this dialog answered.
        value = value1;
        this.setContentView(v);
        title = (TextView)findViewById(R.id.title_d);
        sure = (Button)findViewById(R.id.sure);
        cancel = (Button)findViewById(R.id.cancel);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sure.setText(R.string.submit);
        sure.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = true;
                dismiss();
            }
        });
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = false;
                dismiss();
            }
        });
        // The title text is applied only here, so setTitle must be called before the dialog is
        // first shown.
        title.setText(ti);
    }

    public void setTitle(String txt){
        this.ti = txt;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs on every dismissal, including a cancel such as the back key, which
        // leaves state false. Resetting state afterwards makes a later showing start as not
        // confirmed.
        this.m_listener.on_delete_dialog_listener(this.selectedPicsNull,
                this.selectedVideosNull,state,value);
        state = false;
    }

}
