package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdaySetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{
    final BirthdayClickListener owner;

    BirthdaySetListener(BirthdayClickListener birthdayclicklistener)
    {
        this.owner = birthdayclicklistener;
    }

    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        // The month arrives zero-based: j=2 writes "03" and j=9 writes "10". The day is padded to
        // two digits, keeping the layout BirthdayClickListener parses by fixed offsets.
        String s = (new StringBuilder()).append(i).append("-").append(j >= 9 ? (new StringBuilder()).append("").append(j + 1).toString() : (new StringBuilder()).append("0").append(j + 1).toString()).append("-").append(k >= 10 ? (new StringBuilder()).append("").append(k).toString() : (new StringBuilder()).append("0").append(k).toString()).toString();
        owner.activity.dateView.setText(s);
    }
}
