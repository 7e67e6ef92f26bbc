/*
 * OK button of the existing-account login dialog. It reads four fields from the inflated view,
 * shows a progress dialog and starts the login on a worker thread.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.counter.R;

/**
 * Copies email, password, code and phone from the login dialog into the activity.
 * ExistingLoginThread sends them, and onLoginResult later stores email, password and phone.
 */
class ExistingLoginOkListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;
	/**
	 * The layout inflated by showExistingDialog; the field ids read below must exist in it.
	 */
	final View view;

	ExistingLoginOkListener(RegisterUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		final TextView editText1 = (TextView) view
				.findViewById(R.id.reg_exsisting_email);
		activity.email = editText1.getText().toString();
		final TextView editText2 = (TextView) view
				.findViewById(R.id.reg_exsisting_pass);
		activity.password = editText2.getText().toString();
		final TextView editText3 = (TextView) view
				.findViewById(R.id.reg_exsisting_code_text);
		activity.code = editText3.getText().toString();
		final TextView editText4 = (TextView) view
				.findViewById(R.id.reg_exsisting_phone );
		activity.phone=editText4.getText().toString();
		// The progress dialog is passed to the thread, which dismisses it once the request
		// returns, whether or not the request succeeded.
		final ProgressDialog dlg = ProgressDialog.show(activity, activity
				.getString(R.string.dlg_loading), activity
				.getString(R.string.dlg_connecting_server), true);
		new ExistingLoginThread(this, dlg).start();
	}
}
