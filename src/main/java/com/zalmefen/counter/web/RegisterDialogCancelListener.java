/*
 * Cancel button of the new-user dialog. Its click does nothing beyond the dialog's own dismissal.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;

class RegisterDialogCancelListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;

	RegisterDialogCancelListener(RegisterUserActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
