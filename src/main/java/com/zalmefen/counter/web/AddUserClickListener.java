/*
 * Button handler for add user: it starts the add-user flow only while the activity holds a blank
 * email, and otherwise the click does nothing.
 */
package com.zalmefen.counter.web;

import android.view.View;

class AddUserClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	AddUserClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View arg0) {
		if (activity.email.trim().equalsIgnoreCase("")) {

			activity.startAddUser();
		}
	}
}
