/*
 * Sync button. It shows a yes/no question and, on yes, hands off to SyncConfirmListener; no only
 * closes the question.
 */
package com.zalmefen.counter.web;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

class SyncClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	SyncClickListener(RegisterUserActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle(
				activity.getString(R.string.Sync)).setMessage(
				activity.getString(R.string.downloadsteps)).setPositiveButton(
				R.string.yes, new SyncConfirmListener(this)).setNegativeButton(
				R.string.no, null).show();

	}

}
