/*
 * Main-thread dispatcher. Worker threads and listeners post a Bundle whose int "type" selects the
 * activity method to run, and type 3000 also carries the sync count under "Number".
 */
package com.zalmefen.counter.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final RegisterUserActivity activity;

	MessageHandler(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Bundle data = msg.getData();
		int type = data.getInt("type");
		// A type not listed here, including a missing key (which getInt reads as 0), falls through
		// with no action.
		switch (type) {
		case 100:
			// add user
			activity.showRegisterDialog();
			break;
		case 200:
			activity.onRegisterResult();
			break;
		case 300:
			activity.showChangePasswordDialog();
			break;
		case 400:
			activity.onPasswordChangeResult();
			break;
		case 500:
			activity.showExistingDialog();
			break;
		case 600:
			activity.onLoginResult();
			break;
		case 1000:
			activity.clearFields();
			break;
		case 3000:
				activity.showSyncResult(data.getInt("Number"));
			break;
		}
	}
}
