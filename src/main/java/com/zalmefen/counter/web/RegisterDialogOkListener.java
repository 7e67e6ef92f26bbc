/*
 * OK button of the new-user dialog. It copies email, code and phone from the dialog into the
 * activity, shows a progress dialog and starts RegisterUserThread, which sends them.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.counter.R;

class RegisterDialogOkListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;
	final View view;

	RegisterDialogOkListener(RegisterUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(DialogInterface arg0, int arg1) {

		// The fields are read here, before the thread starts, because the thread reads only the
		// activity's fields and never the view.
		final TextView editText1 = (TextView) view
				.findViewById(R.id.reg_txt_email);
		activity.email = editText1.getText().toString();
		final TextView editText2 = (TextView) view
				.findViewById(R.id.reg_txt_code);
		activity.code = editText2.getText().toString();
		final TextView editText3 = (TextView) view
				.findViewById(R.id.reg_txt_phone);
		activity.phone = editText3.getText().toString();
		final ProgressDialog dlg = ProgressDialog.show(activity, activity
				.getString(R.string.dlg_loading), activity
				.getString(R.string.dlg_connecting_server), true);
		new RegisterUserThread(this, dlg).start();
	}
}
