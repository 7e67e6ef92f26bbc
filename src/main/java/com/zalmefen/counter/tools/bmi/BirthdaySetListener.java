package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdaySetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{
    final BirthdayClickListener owner;

    BirthdaySetListener(BirthdayClickListener owner)
    {
        this.owner = owner;
    }

    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // The month arrives zero-based: month 2 writes "03" and month 9 writes "10". The day is
        // padded to two digits, keeping the layout BirthdayClickListener parses by fixed offsets.
        String date = (new StringBuilder()).append(year).append("-").append(month >= 9 ? (new StringBuilder()).append("").append(month + 1).toString() : (new StringBuilder()).append("0").append(month + 1).toString()).append("-").append(day >= 10 ? (new StringBuilder()).append("").append(day).toString() : (new StringBuilder()).append("0").append(day).toString()).toString();
        owner.activity.dateView.setText(date);
    }
}
