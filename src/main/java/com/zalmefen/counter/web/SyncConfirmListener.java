/*
 * Confirm handler for sync. It shows a progress dialog and starts SyncThread, which dismisses the
 * dialog after the service call and posts the count.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zalmefen.counter.R;

class SyncConfirmListener implements DialogInterface.OnClickListener {
	final SyncClickListener listener;

	SyncConfirmListener(SyncClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// An exception while showing the dialog or starting the thread is only logged.
		try {
			final ProgressDialog dlg = ProgressDialog.show(listener.activity,
					listener.activity.getString(R.string.dlg_loading),
					listener.activity
							.getString(R.string.dlg_connecting_server), true);
			new SyncThread(this, dlg).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
