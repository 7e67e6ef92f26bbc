/*
 * Worker thread that sends a password change for the activity's email, old password and new
 * password. It keeps the request on the activity so that onPasswordChangeResult can check it.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.zalmefen.api.request.PasswordChange;

class ChangePasswordThread extends Thread {

	final ChangePasswordOkListener listener;
	final ProgressDialog dlg;

	ChangePasswordThread(ChangePasswordOkListener listener, ProgressDialog dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	public void run() {
		listener.activity.changePasswordRequest = new PasswordChange(
				listener.activity.email, listener.activity.oldPass,
				listener.activity.newPass);
		listener.activity.changePasswordRequest.execute();
		dlg.dismiss();
		// Only a successful change posts type 400. On failure the progress dialog closes and
		// nothing else happens.
		if (listener.activity.changePasswordRequest.isSuccessful()) {
			Message msg = listener.activity.messageHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("type", 400);
			msg.setData(b);
			listener.activity.messageHandler.sendMessage(msg);
		}
	}
}
