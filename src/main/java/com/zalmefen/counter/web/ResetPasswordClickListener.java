/*
 * Reset-password button. It opens a prompt with a single text field; OK goes to
 * ResetPasswordOkListener and cancel clears the field.
 */
package com.zalmefen.counter.web;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zalmefen.counter.R;

class ResetPasswordClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	ResetPasswordClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {

		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getString(R.string.resetPassword));
		alert.setMessage(activity.getString(R.string.inputyourpass));

		// Set an EditText view to get user input
		final EditText input = new EditText(activity);
		alert.setView(input);
		// Both listeners get the same EditText, so OK can read it and cancel can clear it.
		alert.setPositiveButton(activity.getString(R.string.resetPassword),
				new ResetPasswordOkListener(this, input))
				.setNegativeButton(activity.getString(R.string.myCancel),
						new ResetPasswordCancelListener(this, input));
		alert.show();
	}
}
