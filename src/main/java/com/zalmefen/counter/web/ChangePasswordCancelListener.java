/*
 * Cancel button of the change-password dialog. Its click does nothing beyond the dialog's own
 * dismissal.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;

class ChangePasswordCancelListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;

	ChangePasswordCancelListener(RegisterUserActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
