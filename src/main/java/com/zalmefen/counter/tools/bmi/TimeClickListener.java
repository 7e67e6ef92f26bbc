package com.zalmefen.counter.tools.bmi;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Opens a 24-hour time picker on the record's time and writes the picked time back as "HH:mm",
 * the layout getRecordTime parses by fixed offsets.
 */
class TimeClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
	final BmiRecordAddActivity activity;

	TimeClickListener(BmiRecordAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Time text is laid out as HH:mm
		String s = (String) activity.timeView.getText();
		int hour = Integer.parseInt(s.substring(0, 2));
		int minute = Integer.parseInt(s.substring(3, 5));
		new TimePickerDialog(activity, this, hour, minute, true).show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.timeView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
	}
}
