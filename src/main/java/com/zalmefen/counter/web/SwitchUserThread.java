/*
 * Worker thread for switch user. It runs the captcha request, dismisses the progress dialog, and
 * posts type 500 so the handler shows the login dialog with the fetched image.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

class SwitchUserThread extends Thread {
	final ProgressDialog dlg;
	final RegisterUserActivity activity;

	SwitchUserThread(RegisterUserActivity activity, ProgressDialog dlg) {
		this.activity = activity;
		this.dlg = dlg;
	}

	public void run() {
		activity.captcha
				.execute();
		dlg.dismiss();
		final Message msg = activity.messageHandler.obtainMessage();
		final Bundle b = new Bundle();
		b.putInt("type", 500);
		msg.setData(b);
		activity.messageHandler.sendMessage(msg);
	}
}
