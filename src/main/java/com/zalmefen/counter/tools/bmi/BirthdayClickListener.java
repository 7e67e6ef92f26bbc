package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.view.View;

class BirthdayClickListener
    implements android.view.View.OnClickListener
{
    final BmiRecordAddActivity activity;

    BirthdayClickListener(BmiRecordAddActivity bmirecordaddactivity)
    {
        this.activity = bmirecordaddactivity;
    }

    public void onClick(View view)
    {
        // Date text is laid out as yyyy-MM-dd
        String s = (String)activity.dateView.getText();
        int i = Integer.parseInt(s.substring(0, 4));
        // The picker wants a zero-based month, so "03" becomes 2.
        int j = Integer.parseInt(s.substring(5, 7)) - 1;
        int k = Integer.parseInt(s.substring(8, 10));
        (new DatePickerDialog(activity, new BirthdaySetListener(this), i, j, k)).show();
    }
}
