/*
 * Confirm handler for account removal. It rewrites the stored record with blank phone, password
 * and email while keeping its other fields, then posts type 1000 so the activity clears its views.
 */
package com.zalmefen.counter.web;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.zalmefen.data.DelimitedRecord;

class RemoveUserConfirmListener implements DialogInterface.OnClickListener {
	final RemoveUserClickListener listener;

	RemoveUserConfirmListener(RemoveUserClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		try {
			DelimitedRecord record = DelimitedRecord
					.parse(RegisterUserActivity.accountService
							.getRegisterInfo());
			record.setPhone("");
			record.setPassword("");
			record.setEmail("");
			RegisterUserActivity.accountService.setRegisterInfo(record
					.toRecordString());
			// The message is posted only after the write, so a failed read or write leaves the
			// screen as it was.
			final Message msg = listener.activity.messageHandler
					.obtainMessage();
			final Bundle b = new Bundle();
			b.putInt("type", 1000);
			msg.setData(b);
			listener.activity.messageHandler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
