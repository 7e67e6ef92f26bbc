/*
 * Cancel button of the existing-account login dialog. Its click does nothing beyond the dialog's
 * own dismissal.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;

class ExistingDialogCancelListener implements DialogInterface.OnClickListener {
	final RegisterUserActivity activity;

	ExistingDialogCancelListener(RegisterUserActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
