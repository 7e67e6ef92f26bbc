/*
 * Cancel button of the reset-password prompt. It empties the prompt's input field and sends
 * nothing.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;
import android.widget.EditText;

class ResetPasswordCancelListener implements DialogInterface.OnClickListener {
	final ResetPasswordClickListener listener;
	final EditText text;

	ResetPasswordCancelListener(ResetPasswordClickListener listener,
			EditText text) {
		this.listener = listener;
		this.text = text;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		text.setText("");
	}
}
