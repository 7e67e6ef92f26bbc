/*
 * Gives the birthday text the same action as the button, so a click on it opens the form's date
 * picker.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;

class BirthdayTextListener implements View.OnClickListener {
	final BmiUserAddActivity activity;

	BirthdayTextListener(BmiUserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDatePicker();
	}
}
