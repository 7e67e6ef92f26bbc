/*
 * Receives the date chosen in BmiUserAddActivity's picker, stores it as the start of that day in
 * the activity's calendar, and shows it in the birthday view with the activity's date format.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class BmiUserAddDateListener implements DatePickerDialog.OnDateSetListener
{
    final BmiUserAddActivity activity;

    BmiUserAddDateListener(BmiUserAddActivity bmiUserAddActivity)
    {
        this.activity = bmiUserAddActivity;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // A fresh Calendar is built on each pick. Zeroing hours through milliseconds means no time
        // of day carries over, so the stored time is the day's start in the default time zone.
        activity.calendar = Calendar.getInstance();
        // MONTH is zero-based, as the picker passes it.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, month);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        activity.calendar.set(Calendar.HOUR_OF_DAY, 0);
        activity.calendar.set(Calendar.MINUTE, 0);
        activity.calendar.set(Calendar.SECOND, 0);
        activity.calendar.set(Calendar.MILLISECOND, 0);
        activity.birthdayView.setText(activity.dateFormat.format(activity.calendar.getTime()));
    }
}
