/*
 * Worker thread for password change. It runs the captcha request, dismisses the progress dialog
 * and posts type 300 without checking any result, so the handler opens the change-password dialog.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

class PasswordChangeThread extends Thread {
	final RegisterUserActivity activity;
	final ProgressDialog dlg;

	PasswordChangeThread(RegisterUserActivity activity, ProgressDialog dlg) {
		this.activity = activity;
		this.dlg = dlg;
	}

	public void run() {
		activity.captcha.execute();
		dlg.dismiss();
		Message msg = activity.messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", 300);
		msg.setData(b);
		activity.messageHandler.sendMessage(msg);
	}
}
