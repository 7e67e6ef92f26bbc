/*
 * Opens the date picker of the user form it was built with whenever the bound view is clicked.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;

class BirthdayButtonListener implements View.OnClickListener {
	final BmiUserAddActivity activity;

	BirthdayButtonListener(BmiUserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDatePicker();
	}
}
