package com.zalmefen.counter.tools.bmi;

import android.view.View;

import com.zalmefen.counter.R;

/**
 * Opens an input dialog pre-filled with the current height and titled with the current unit
 * label; the entered text goes into the height field unchecked and the summary is recomputed.
 */
class HeightClickListener implements View.OnClickListener, com.zalmefen.counter.ui.InputListener {
	final BmiRecordAddActivity activity;

	HeightClickListener(BmiRecordAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String curHeight = activity.heightView.getText().toString();

		com.zalmefen.counter.ui.InputDialog dialog = new com.zalmefen.counter.ui.InputDialog(
				activity,
				this, activity.getString(R.string.bmi_height)
						+ activity.heightUnitView.getText().toString(),
				curHeight, 11);
		dialog.show();
	}

	@Override
	public void onInput(String inputString, int requestCode) {
		activity.heightView.setText(inputString);
		// Non-numeric input is caught inside updateBmiSummary.
		activity.updateBmiSummary();
	}
}
