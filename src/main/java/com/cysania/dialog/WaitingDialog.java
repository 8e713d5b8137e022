package com.cysania.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;

/**
 * Busy notice with a spinner and a line of text. As a support DialogFragment it is shown with
 * show(getSupportFragmentManager(), tag); showToastShort(tag), which needs no FragmentManager,
 * shows the current text as a short toast instead.
 */
public class WaitingDialog extends DialogFragment {
    private String notifyContent;
    private OnWaitingDialog onWaitingDialog;
    private TextView tvContent;

    public interface OnWaitingDialog {
        /** The user cancelled the dialog (only possible when it is cancelable). */
        void onCancelDialog();
    }

    public WaitingDialog() {
    }

    /** Text shown when the dialog is created. */
    public void setNotifyContent(String content) {
        notifyContent = content;
    }

    /** Changes the text, also while the dialog is showing. */
    public void updateNotifyContent(String content) {
        notifyContent = content;
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setOnWaitingDialog(OnWaitingDialog listener) {
        onWaitingDialog = listener;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Without a FragmentManager the notice cannot be attached as a dialog; the current text is
     * shown as a short toast. The tag is the one show(FragmentManager, tag) would use.
     */
    public void showToastShort(String tag) {
        if (!TextUtils.isEmpty(notifyContent)) {
            MainApplication.getApplication().showToastShort(notifyContent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_waiting, null, false);
        tvContent = (TextView) view.findViewById(R.id.waiting_content);
        tvContent.setText(notifyContent);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onWaitingDialog != null) {
            onWaitingDialog.onCancelDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvContent = null;
    }
}
