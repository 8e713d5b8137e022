/*
 * Shows a tip dialog whose image and message come from a tip index in showTip, with a title and
 * message that can also be set from string resources. The views are looked up once in the
 * constructor, so the setters and showTip work before the dialog is shown. Both buttons close the
 * dialog. Cancel also clears the public static canShow flag, which code outside this class can
 * check.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;

public class TipDialog extends Dialog {
    private Activity m_context;
    private LayoutInflater inflater;
    private int shown = 0;
    private TextView title;
    private ImageView mImageView;
    private TextView message;
    private Button sure;
    private Button cancel;
    /**
     * The flag is static, so clearing it lasts for the whole process across all dialog instances.
     * Nothing in this class sets it back to true.
     */
    public static boolean canShow = true;
    public TipDialog(Activity context) {
        super(context, R.style.Dialog);
        m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(this.m_context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_tip, null, false);
        this.setContentView(v);
        title = (TextView) findViewById(R.id.title_dialog);
        message = (TextView) findViewById(R.id.tip_text);
        mImageView = (ImageView) findViewById(R.id.tip_image);
        sure = (Button) findViewById(R.id.sure);
        cancel = (Button) findViewById(R.id.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canShow = false;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Takes a string resource id, not literal text; setdMessage below does the same.
     */
    public void setdTitle(int el) {
        title.setText(el);
    }

    public void setdMessage(int el) {
        message.setText(el);
    }

    public void showTip(int position) {
        shown = position;
        // Indices above 3 wrap to 0, so showTip(5) shows the first tip. Negative indices match no
        // branch and leave the previous image and message in place.
        if (shown > 3)
            shown = 0;
        if (shown == 0) {
            mImageView.setImageResource(R.mipmap.tips_top);
            message.setText(R.string.tips1);
        } else if (shown == 1) {
            mImageView.setImageResource(R.mipmap.tips_top2);
            message.setText(R.string.tips2);
        } else if (shown == 2) {
            mImageView.setImageResource(R.mipmap.tips_top3);
            // The third tip joins two strings, read through the application context, with a line
            // break.
            message.setText(MainApplication.getApplication().getString(R.string.tips3) + "\n" + MainApplication.getApplication().getString(R.string.tips4));
        } else if (shown == 3) {
            mImageView.setImageResource(R.mipmap.tips_top4);
            message.setText(R.string.tips5);
        }
    }

}
