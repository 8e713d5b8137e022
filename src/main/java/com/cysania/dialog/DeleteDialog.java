/*
 * Confirmation dialog for deleting media: Sure or Cancel sets a boolean and dismisses, and dismiss
 * then reports that boolean to the listener along with the two selection flags and the caller's
 * int value. The model flag only swaps the Sure button's label. Any call to dismiss, from a button
 * or from elsewhere, notifies the listener, and the boolean is reset afterwards so the next
 * dismissal reads as cancelled unless Sure is pressed again.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cysania.rxdrone.R;

public class DeleteDialog extends Dialog {
	private DeleteDialogListener m_listener;
	private Activity m_context;
	private boolean state = false;
	private LayoutInflater inflater;
	/**
	 * Both selection flags default to true and keep that value when the first constructor is used.
	 */
	boolean selectedPicsNull = true;
	boolean selectedVideosNull = true;
	/**
	 * Handed back unchanged as the listener's flag argument, so the caller can tell which request
	 * this dialog answers.
	 */
	private int out_value;
	private boolean m_model = false;

	public interface DeleteDialogListener {
		public void on_delete_dialog_listener(boolean selectedPicsNull,
				boolean selectedVideosNull, boolean state, int flag);
	}

	public DeleteDialog(Activity context, DeleteDialogListener listener,
			int in_value, boolean model) {
		super(context, R.style.Dialog);

		this.setTitle("");
		m_listener = listener;
		m_context = context;
		inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.delete_dialog, null, false);
		out_value = in_value;
		this.setContentView(view);
		m_model = model;
	}

	public DeleteDialog(Activity context, boolean selectedPicsNull,
						boolean selectedVideosNull, DeleteDialogListener listener, int in_value, boolean model) {
		super(context, R.style.Dialog);

		this.setTitle("");
		m_listener = listener;
		m_context = context;
		this.selectedPicsNull = selectedPicsNull;
		this.selectedVideosNull = selectedVideosNull;
		inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.delete_dialog, null, false);
		out_value = in_value;
		this.setContentView(view);
		m_model = model;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button sure = (Button) this.findViewById(R.id.sure);
		// The empty branch keeps the label from the layout; only model true swaps in the
		// deletevideo string.
		if (!m_model) {
		} else {
			sure.setText(R.string.deletevideo);
		}
		sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before dismiss, since dismiss reads state to build the callback.
				state = true;
				DeleteDialog.this.dismiss();
			}
		});

		Button cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = false;
				DeleteDialog.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the window is hidden, and needs a non-null listener or it throws.
		m_listener.on_delete_dialog_listener(selectedPicsNull,
				selectedVideosNull, this.state, out_value);
		// Reset so that a later dismiss not caused by Sure reports false.
		state = false;
	}

}
