/*
 * Click handler for the password image. It starts the captcha fetch that leads to the
 * change-password dialog.
 */
package com.zalmefen.counter.web;

import android.view.View;

class PasswordChangeClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	PasswordChangeClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View arg0) {
		activity.startPasswordChange();
	}
}
