/*
 * Opens the record-entry screen for the user chosen in BmiMgrActivity and waits for a
 * requestRecordList result. It passes that user, plus their latest record when one exists.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AddRecordClickListener
    implements android.view.View.OnClickListener
{
    final BmiMgrActivity activity;

    AddRecordClickListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        try
        {
            Intent intent = new Intent(activity, BmiRecordAddActivity.class);
            intent.putExtra("BmiUser", activity.getSelectedUser());
            ArrayList<BmiRecord> arraylist = BmiDataManager.getInstance().getRecords(activity.getSelectedUser());
            // getRecords sorts by ascending date, so the last element is the newest record. With
            // no records the Bmi extra is left out.
            if(arraylist.size() > 0)
                intent.putExtra("Bmi", arraylist.get(arraylist.size() - 1));
            activity.startActivityForResult(intent, BmiMgrActivity.requestRecordList);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
