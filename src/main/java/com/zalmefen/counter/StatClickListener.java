package com.zalmefen.counter;

import android.content.Intent;
import android.view.View;

import com.zalmefen.counter.stat.StatActivity;
import com.zalmefen.data.MessageType;

/**
 * Opens the statistics charts, which take their units and step length from the live state.
 */
class StatClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    StatClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        StatActivity.setStatDataSource(activity.service);
        StatActivity.setChartStyle(activity.service.getRecord());

        activity.startActivityForResult(new Intent(activity, StatActivity.class), MessageType.MSG_SHOW_STAT.getCode());
    }
}
