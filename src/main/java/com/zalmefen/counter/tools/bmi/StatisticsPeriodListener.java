/*
 * Maps the period spinner's position to a Period and redraws the chart in BMIStatisticsActivity
 * for it.
 */
package com.zalmefen.counter.tools.bmi;

import android.view.View;
import android.widget.AdapterView;

class StatisticsPeriodListener implements AdapterView.OnItemSelectedListener
{
    final BMIStatisticsActivity activity;

    StatisticsPeriodListener(BMIStatisticsActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Positions 0 to 8 follow the enum's declaration order. Any other position keeps the DAY
        // default, so the chart still redraws.
        Period period = Period.DAY;
        if(i == 0)
            period = Period.DAY;
        else
        if(i == 1)
            period = Period.WEEK;
        else
        if(i == 2)
            period = Period.MONTH;
        else
        if(i == 3)
            period = Period.YEAR;
        else
        if(i == 4)
            period = Period.LIFE;
        else
        if(i == 5)
            period = Period.HEIGHT_1YEAR;
        else
        if(i == 6)
            period = Period.HEIGHT_2YEAR;
        else
        if(i == 7)
            period = Period.HEIGHT_3YEAR;
        else
        if(i == 8)
            period = Period.HEIGHT_LIFE;
        // Runs on every selection, including the first one a spinner reports when it is shown.
        activity.updateChart(period);
    }

    /**
     * Clearing the selection leaves the chart as it is.
     */
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
