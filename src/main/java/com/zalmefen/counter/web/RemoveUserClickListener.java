/*
 * Remove-account button. It asks for confirmation and, on yes, hands off to
 * RemoveUserConfirmListener; no only closes the question.
 */
package com.zalmefen.counter.web;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

class RemoveUserClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RemoveUserClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.removeAccount))
				.setMessage(
						activity.getString(R.string.really_unregister))
				.setPositiveButton(R.string.yes,
						new RemoveUserConfirmListener(this))
				.setNegativeButton(R.string.no, null).show();

	}

}
