/*
 * Yes/no dialog with a title, a message, an image and two buttons. Unlike the other dialogs here,
 * its views are found in the constructor right after setContentView, so the setd text setters work
 * before show is called. Each button plays sound 3, records true or false, and dismisses, and
 * dismiss reports that boolean to the listener. state is not reset after reporting, so a later
 * dismiss with no button press repeats the last answer.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.cysania.rxdrone.R;

public class GpsDialog extends Dialog {
    private DialogListener m_listener;
    private Activity m_context;
    private boolean state = false;
    private LayoutInflater inflater;
    private TextView title;
    private TextView message;
    private ImageView mImageView;
    private Button sure;
    private Button cancel;

    public interface DialogListener {
        void on_dialog_listener(boolean state);
    }

    public GpsDialog(Activity context, DialogListener listener) {
        super(context, R.style.Dialog);
        this.setTitle("");
        m_listener = listener;
        m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gps_dialog, null, false);
        this.setContentView(view);
        // Lookups happen here rather than in onCreate so the fields are ready for the setters,
        // which callers may use before show.
        title = (TextView) this.findViewById(R.id.title_d);
        message = (TextView) this.findViewById(R.id.message_tip);
        mImageView = (ImageView) this.findViewById(R.id.dialog_warrimg);
        sure = (Button) this.findViewById(R.id.sure);
        cancel = (Button) this.findViewById(R.id.cancel);

    }

    /**
     * onCreate only attaches the click handlers, because the views already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                // Set before dismiss, which reads it for the callback.
                state = true;
                GpsDialog.this.dismiss();
            }
        });

        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = false;
                GpsDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports after the window is hidden.
        m_listener.on_dialog_listener(this.state);
    }

    /**
     * Takes a string resource id, not literal text, as do the three setters below.
     */
    public void setdTitle(int t) {
        title.setText(t);
    }

    public void setdMessage(int m) {
        message.setText(m);
    }

    public void setdPositiveButton(int s) {
        sure.setText(s);
    }

    public void setdNegativeButton(int n) {
        cancel.setText(n);
    }

}
