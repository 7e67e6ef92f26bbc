/*
 * Reloads the record list whenever a user is picked in the manager spinner, then tells the adapter
 * so the rows redraw. Clearing the selection does nothing.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;
import android.widget.AdapterView;

class MgrSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener
{
    final BmiMgrActivity activity;

    MgrSpinnerListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        activity.reloadRecords();
        activity.recordAdapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
