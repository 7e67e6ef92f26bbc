/*
 * OK button of the change-password dialog. It copies the old, new and repeated passwords and the
 * code from the dialog's fields into the activity. When new and repeat match, it shows a progress
 * dialog and starts ChangePasswordThread, which reads those activity fields.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;

class ChangePasswordOkListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;
	/**
	 * The inflated change-password layout; its fields are read only when OK is clicked.
	 */
	final View view;

	ChangePasswordOkListener(RegisterUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		final TextView editText1 = (TextView) view
				.findViewById(R.id.reg_old_pass);
		activity.oldPass = editText1.getText().toString();
		final TextView editText2 = (TextView) view
				.findViewById(R.id.reg_new_pass);
		activity.newPass = editText2.getText().toString();
		final TextView editText3 = (TextView) view
				.findViewById(R.id.reg_repeat_pass);
		activity.repeatPass = editText3.getText().toString();
		final TextView editText4 = (TextView) view
				.findViewById(R.id.reg_change_txt_code);
		activity.code=editText4.getText().toString(); 
		// When passwords are shown, the stored password replaces whatever was typed as the old
		// password.
		if ( ( IStepActivity.currentState != null)
		      && IStepActivity.currentState.isSyncShowPassword() )
		     { 
			activity.oldPass = activity.accountRecord.getPassword();
		     }
		// If the new and repeated passwords differ, the click ends here: no request is sent and no
		// message is posted.
		if (activity.newPass.equals(activity.repeatPass)) {

			final ProgressDialog dlg = ProgressDialog.show(activity, activity
					.getString(R.string.dlg_loading), activity
					.getString(R.string.dlg_connecting_server), true);
			new ChangePasswordThread(this, dlg).start();
		}
	}
}
