/*
 * Worker thread that calls the service's syncWithServer, dismisses the progress dialog, and posts
 * type 3000 with the returned count under Number, which showSyncResult prints.
 */
package com.zalmefen.counter.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

class SyncThread extends Thread {

	final SyncConfirmListener listener;
	final ProgressDialog dlg;

	SyncThread(SyncConfirmListener listener, ProgressDialog dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	public void run() {
		// ret stays 0 if syncWithServer throws, so a failed sync still posts 3000 and shows 0.
		int ret = 0;
		try {
			ret = RegisterUserActivity.accountService.syncWithServer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The dialog is dismissed before posting, so it closes whether the sync returned or threw.
		dlg.dismiss();
		Message msg = listener.listener.activity.messageHandler
				.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", 3000);
		b.putInt("Number", ret);
		msg.setData(b);
		listener.listener.activity.messageHandler.sendMessage(msg);
	}

}
