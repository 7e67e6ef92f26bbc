/*
 * Switch-user button handler. It starts the captcha fetch that leads to the existing-account login
 * dialog.
 */
package com.zalmefen.counter.web;

import android.view.View;

class SwitchUserClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	SwitchUserClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View arg0) {
		activity.startSwitchUser();
	}
}
