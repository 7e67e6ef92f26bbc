/*
 * Opens BMIStatisticsActivity for the user selected in BmiMgrActivity, but only when
 * checkUserAllowed approves. The user travels as the Serializable BmiUser extra, and any exception
 * while starting is printed and dropped.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.Intent;
import android.view.View;

class StatisticsClickListener
    implements android.view.View.OnClickListener
{
    final BmiMgrActivity activity;

    StatisticsClickListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if(activity.checkUserAllowed())
            try
            {
                Intent intent = new Intent(activity, BMIStatisticsActivity.class);
                intent.putExtra("BmiUser", activity.getSelectedUser());
                activity.startActivityForResult(intent, BmiMgrActivity.requestRecordDetail);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }
}
