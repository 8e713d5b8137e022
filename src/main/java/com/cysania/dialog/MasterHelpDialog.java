/*
 * Confirm/cancel dialog built from two clickable TextViews: each sets state and dismisses. dismiss
 * reports the boolean to this class's own nested listener and then resets state to false. Any
 * dismiss not preceded by a tap on the confirm text therefore reports false.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cysania.rxdrone.R;

public class MasterHelpDialog extends Dialog {
	/**
	 * This is the nested interface declared below, not DeleteDialog's listener of the same name.
	 */
	private DeleteDialogListener m_listener;
	private Activity m_context;
	private LayoutInflater inflater;
	private boolean state = false;

	public MasterHelpDialog(Activity context, DeleteDialogListener listener) {
		super(context, R.style.Dialog);

		this.setTitle("");
		m_listener = listener;
		m_context = context;
		inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_master, null, false);

		this.setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView sure = (TextView) this.findViewById(R.id.text_sure);
		sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = true;
				// Calls this class's dismiss, so the listener fires with the state just set.
				dismiss();
			}
		});

		TextView cancel = (TextView) this.findViewById(R.id.text_cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = false;
				dismiss();
			}
		});
	}

	public interface DeleteDialogListener {
		public void on_delete_dialog_listener(boolean state);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		m_listener.on_delete_dialog_listener(this.state);
		// Reset after reporting so the next dismissal defaults to false.
		state = false;
	}

}
