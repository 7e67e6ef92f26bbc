/*
 * Worker thread that sends a Registration request built from the activity's email, password, phone
 * and code, as the login dialog left them.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.zalmefen.api.request.Registration;

class ExistingLoginThread extends Thread {
	final ExistingLoginOkListener listener;
	final ProgressDialog dlg;

	ExistingLoginThread(ExistingLoginOkListener listener, ProgressDialog dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	public void run() {

		final Registration request = new Registration(
				listener.activity.email, listener.activity.password ,listener.activity.phone,listener.activity.code );
		request.execute();
		dlg.dismiss();
		// Only success posts type 600, so only then does onLoginResult store the credentials. A
		// failure leaves the screen and the stored record unchanged.
		if (request.isSuccessful()) {   
			Message msg = listener.activity.messageHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("type", 600);
			msg.setData(b);
			listener.activity.messageHandler.sendMessage(msg);
		}
	}
}
