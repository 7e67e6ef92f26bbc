package com.zalmefen.counter.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalmefen.counter.R;

/**
 * A titled dialog with one text field holding the current value. OK hands the text to the
 * listener with the request code; Cancel closes the dialog and hands nothing on.
 */
public class InputDialog {

	final Context context;
	final InputListener listener;
	final String title;
	final String value;
	final int requestCode;

	public InputDialog(Context context, InputListener listener, String title, String value, int requestCode) {
		this.context = context;
		this.listener = listener;
		this.title = title;
		this.value = value;
		this.requestCode = requestCode;
	}

	public void show() {
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setText(value);
		input.setSelection(input.getText().length());

		new AlertDialog.Builder(context).setTitle(title).setView(input).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				listener.onInput(input.getText().toString(), requestCode);
			}
		}).setNegativeButton(R.string.CANCEL, null).show();
	}
}
