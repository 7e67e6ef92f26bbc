/*
 * Final yes of the reset-password flow. It runs the captcha request and then a ContactUpdate with
 * the activity's email and phone, both on one new thread.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;

import com.zalmefen.api.request.ContactUpdate;

class ResetPasswordConfirmListener implements
		DialogInterface.OnClickListener, Runnable {
	final ResetPasswordOkListener listener;

	ResetPasswordConfirmListener(ResetPasswordOkListener listener) {
		this.listener = listener;
	}

	/**
	 * The requests go over the network, so they run on a worker thread.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		new Thread(this).start();
	}

	public void run() {
		try {
			listener.listener.activity.captcha
					.execute();
			listener.listener.activity.resetPasswordRequest = new ContactUpdate(
					listener.listener.activity.email,
					listener.listener.activity.phone );
			listener.listener.activity.resetPasswordRequest
					.execute();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
