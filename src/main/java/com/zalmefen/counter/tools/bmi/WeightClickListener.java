/*
 * Opens an input dialog for the weight, titled with the weight label plus the current unit text
 * and prefilled with the current value.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;

import com.zalmefen.counter.R;

class WeightClickListener implements View.OnClickListener {
	final BmiRecordAddActivity activity;

	WeightClickListener(BmiRecordAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Starts empty, so the dialog still opens if reading the view fails.
		String curWeight = "";
		try {
			curWeight = activity.weightView.getText().toString();

		} catch (Exception ex) {

		}

		com.zalmefen.counter.ui.InputDialog dialog = new com.zalmefen.counter.ui.InputDialog(
				activity,
				new WeightInputListener(this), activity.getString(R.string.bmi_weight)
						+ activity.weightUnitView.getText().toString(),
				curWeight, 10);
		dialog.show();
	}
}
