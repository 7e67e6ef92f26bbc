/*
 * OK button of the reset-password prompt. It stores the typed text as the activity's email and
 * asks for confirmation, showing that address in the title.
 */
package com.zalmefen.counter.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalmefen.counter.R;

class ResetPasswordOkListener implements DialogInterface.OnClickListener {
	final ResetPasswordClickListener listener;
	final EditText text;

	ResetPasswordOkListener(ResetPasswordClickListener listener, EditText text) {
		this.listener = listener;
		this.text = text;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		String value = text.getText().toString();
		// An empty entry ends here with no dialog, and the activity's email is left unchanged.
		if (value != null && value.length() > 0) {
			listener.activity.email = value;
			new AlertDialog.Builder(listener.activity)
					.setTitle(
							listener.activity
									.getString(R.string.resetMypassword)
									+ listener.activity.email)
					.setMessage(listener.activity.getString(R.string.resetMyPassDesc) )
					.setPositiveButton(R.string.yes,
							new ResetPasswordConfirmListener(this))
					.setNegativeButton(R.string.no, null).show();
		}
	}
}
