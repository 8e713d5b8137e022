/*
 * Bottom-anchored picker with two radio groups, one for a filter index from 0 to 7 and one for a
 * split count of 1, 2, 3, 4, 6 or 9. The constructor places the window and builds both groups
 * before onCreate runs, checking the buttons that match the values passed in. After that, every
 * check change in either group goes straight to FilterCallback, so the dialog has no confirm step
 * and no result of its own. The filter setup also reports the starting filter through the callback
 * during construction, while the split setup does not.
 */
package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cysania.rxdrone.R;

public class RenderDialog extends Dialog {
	private Activity m_context;
	private LayoutInflater inflater;
	private RadioGroup renderRadioGroup;
	private RadioGroup splitRadioGroup;
	private FilterCallback filterCallback;
	/**
	 * Overwritten by the constructor argument before it is read.
	 */
	private int filterNumber = 0;
	/**
	 * Holds a split count, not an index: valid values are 1, 2, 3, 4, 6 and 9.
	 */
	private int splitNumber;
	public interface FilterCallback {
		/**
		 * Receives the filter index 0 to 7, in the order of the render buttons.
		 */
		public void onFilteSuccess(int filterNumber);
		/**
		 * Receives the split count itself, such as 6 for split_six.
		 */
		public void onSplitSuccess(int splitNumber);
	}

	public RenderDialog(Activity context, int filterNum, int splitNum, FilterCallback callback) {
		super(context, R.style.Dialog);
		setTitle("");
		m_context = context;
		inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.render_dialog, null, false);

		setContentView(view);
		// Must be set before the init calls below, because initRenderView may invoke the callback
		// while the constructor is still running.
		filterCallback = callback;
		filterNumber = filterNum;
		splitNumber = splitNum;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		//dialog 位置
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// With BOTTOM gravity, y counts upward from the bottom edge; the next line lifts the
		// dialog by 10% of the screen height, so a 1920 px tall screen gives y = 192.
		params.gravity = Gravity.BOTTOM;
		//设置距离底部的距离
		params.y = (int)(height * 0.1);
		getWindow().setAttributes(params);
		// Runs in the constructor after setContentView, so findViewById already finds the group
		// views and the initial checks are in place before show.
		initSplitView();
		initRenderView();
	}

	int i = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private  void initSplitView() {
		splitRadioGroup = (RadioGroup) findViewById(R.id.split);
		RadioButton splitOne = (RadioButton) findViewById(R.id.split_one);
		RadioButton splitTwo = (RadioButton) findViewById(R.id.split_two);
		RadioButton splitThree = (RadioButton) findViewById(R.id.split_three);
		RadioButton splitFour = (RadioButton) findViewById(R.id.split_four);
		RadioButton splitSix = (RadioButton) findViewById(R.id.split_six);
		RadioButton splitNine = (RadioButton) findViewById(R.id.split_nine);
		// Clearing every button first means a split value outside the six cases, such as 5, leaves
		// nothing checked.
		splitOne.setChecked(false);
		splitTwo.setChecked(false);
		splitThree.setChecked(false);
		splitFour.setChecked(false);
		splitSix.setChecked(false);
		splitNine.setChecked(false);
		switch (splitNumber) {
			case 1:
				splitOne.setChecked(true);
				break;
			case 2:
				splitTwo.setChecked(true);
				break;
			case 3:
				splitThree.setChecked(true);
				break;
			case 4:
				splitFour.setChecked(true);
				break;
			case 6:
				splitSix.setChecked(true);
				break;
			case 9:
				splitNine.setChecked(true);
				break;
		}
		// Attached only after the initial check, so that setChecked call does not send the
		// callback.
		splitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current id; clearing the group yields -1, which matches no
				// case, so nothing is sent.
				int id = group.getCheckedRadioButtonId();
				switch (id) {
					case R.id.split_one:
						filterCallback.onSplitSuccess(1);
						break;
					case R.id.split_two:
						filterCallback.onSplitSuccess(2);
						break;
					case R.id.split_three:
						filterCallback.onSplitSuccess(3);
						break;
					case R.id.split_four:
						filterCallback.onSplitSuccess(4);
						break;
					case R.id.split_six:
						filterCallback.onSplitSuccess(6);
						break;
					case R.id.split_nine:
						filterCallback.onSplitSuccess(9);
						break;
				}
			}
		});
	}

	private void initRenderView() {
		renderRadioGroup = (RadioGroup) findViewById(R.id.render);
		RadioButton renderOne = (RadioButton) findViewById(R.id.render_one);
		RadioButton renderTwo = (RadioButton) findViewById(R.id.render_two);
		RadioButton renderThree = (RadioButton) findViewById(R.id.render_three);
		RadioButton renderFour = (RadioButton) findViewById(R.id.render_four);
		RadioButton renderFive = (RadioButton) findViewById(R.id.render_five);
		RadioButton renderSix = (RadioButton) findViewById(R.id.render_six);
		RadioButton renderSeven = (RadioButton) findViewById(R.id.render_seven);
		RadioButton renderEight = (RadioButton) findViewById(R.id.render_eight);
		// As with the split group, an index outside 0 to 7 leaves nothing checked and sends no
		// callback.
		renderOne.setChecked(false);
		renderTwo.setChecked(false);
		renderThree.setChecked(false);
		renderFour.setChecked(false);
		renderFive.setChecked(false);
		renderSix.setChecked(false);
		renderSeven.setChecked(false);
		renderEight.setChecked(false);
		switch (filterNumber) {
			case 0:
				renderOne.setChecked(true);
				// Unlike the split setup, the starting value is pushed to the callback right away,
				// from inside the constructor.
				filterCallback.onFilteSuccess(0);
				break;
			case 1:
				renderTwo.setChecked(true);
				filterCallback.onFilteSuccess(1);
				break;
			case 2:
				renderThree.setChecked(true);
				filterCallback.onFilteSuccess(2);
				break;
			case 3:
				renderFour.setChecked(true);
				filterCallback.onFilteSuccess(3);
				break;
			case 4:
				renderFive.setChecked(true);
				filterCallback.onFilteSuccess(4);
				break;
			case 5:
				renderSix.setChecked(true);
				filterCallback.onFilteSuccess(5);
				break;
			case 6:
				renderSeven.setChecked(true);
				filterCallback.onFilteSuccess(6);
				break;
			case 7:
				renderEight.setChecked(true);
				filterCallback.onFilteSuccess(7);
				break;
		}
		// Registered after the initial check, so the starting filter is reported once, by the
		// switch above, and not again by this listener.
		renderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				// Button order maps to the index: render_one gives 0 and render_eight gives 7.
				switch (id) {
					case R.id.render_one:
						filterCallback.onFilteSuccess(0);
						break;
					case R.id.render_two:
						filterCallback.onFilteSuccess(1);
						break;
					case R.id.render_three:
						filterCallback.onFilteSuccess(2);
						break;
					case R.id.render_four:
						filterCallback.onFilteSuccess(3);
						break;
					case R.id.render_five:
						filterCallback.onFilteSuccess(4);
						break;
					case R.id.render_six:
						filterCallback.onFilteSuccess(5);
						break;
					case R.id.render_seven:
						filterCallback.onFilteSuccess(6);
						break;
					case R.id.render_eight:
						filterCallback.onFilteSuccess(7);
						break;
				}
			}
		});
	}

}
