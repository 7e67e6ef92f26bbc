package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stores the birthday picked in BmiUserAddActivity's date dialog and shows it in the birthday
 * field.
 */
class BmiUserAddDateListener implements DatePickerDialog.OnDateSetListener
{
    final BmiUserAddActivity activity;

    BmiUserAddDateListener(BmiUserAddActivity bmiUserAddActivity)
    {
        this.activity = bmiUserAddActivity;
    }

    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        activity.calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are YEAR, MONTH (zero-based, as the picker passes it) and
        // DAY_OF_MONTH.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // Clearing hour through millisecond pins the birthday to local midnight of the picked day.
        activity.calendar.set(11, 0);
        activity.calendar.set(12, 0);
        activity.calendar.set(13, 0);
        activity.calendar.set(14, 0);
        activity.birthdayView.setText(activity.dateFormat.format(activity.calendar.getTime()));
    }
}
