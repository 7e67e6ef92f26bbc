/*
 * Worker thread for new-user registration. It sends a Login with email and code and, on success, a
 * ZoneReport with the phone. It then posts type 200 whether or not the login succeeded, and
 * onRegisterResult checks the outcome.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.zalmefen.api.request.Login;
import com.zalmefen.api.request.ZoneReport;

class RegisterUserThread extends Thread {
	final RegisterDialogOkListener listener;
	final ProgressDialog dlg;

	RegisterUserThread(RegisterDialogOkListener listener, ProgressDialog dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	public void run() {
		listener.activity.registerRequest = new Login(listener.activity.email,
				listener.activity.code);

		listener.activity.registerRequest.execute();
		// The phone request runs only after a successful login, and its result is not read before
		// posting.
		if (listener.activity.registerRequest.isSuccessful()) {
			listener.activity.phoneVerifyRequest = new ZoneReport(
					listener.activity.phone);
			listener.activity.phoneVerifyRequest.execute();
		}
		dlg.dismiss();
		Message msg = listener.activity.messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", 200);
		msg.setData(b);
		listener.activity.messageHandler.sendMessage(msg);
	}
}
