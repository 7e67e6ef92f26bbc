/*
 * Closes the user form on click without saving, so its edits are discarded.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;

class CancelUserListener implements View.OnClickListener {
	final BmiUserAddActivity activity;

	CancelUserListener(BmiUserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
