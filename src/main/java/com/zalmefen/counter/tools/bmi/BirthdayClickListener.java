/*
 * Opens a date picker seeded from the record screen's date text; BirthdaySetListener writes the
 * picked date back into that text.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.DatePickerDialog;
import android.view.View;

class BirthdayClickListener
    implements android.view.View.OnClickListener
{
    final BmiRecordAddActivity activity;

    BirthdayClickListener(BmiRecordAddActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // Date text is laid out as yyyy-MM-dd
        String date = (String)activity.dateView.getText();
        int year = Integer.parseInt(date.substring(0, 4));
        // The picker wants zero-based months, so a text month of 03 becomes 2. Text shorter than
        // ten characters, or with non-digits in these spans, throws here.
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));
        (new DatePickerDialog(activity, new BirthdaySetListener(this), year, month, day)).show();
    }
}
