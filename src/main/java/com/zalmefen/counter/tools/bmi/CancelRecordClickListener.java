/*
 * Closes the record-entry screen without saving, so nothing reaches BmiDataManager.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;

class CancelRecordClickListener
    implements android.view.View.OnClickListener
{
    final BmiRecordAddActivity activity;

    CancelRecordClickListener(BmiRecordAddActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
