package com.zalmefen.counter.tools.bmi;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.zalmefen.counter.R;

class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final BmiMgrActivity activity;

    ListItemClickListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Keeps one row highlighted: the previous row goes back to white before the tapped row is
        // marked.
        if(activity.selectedView != null)
            activity.selectedView.setBackgroundColor(Color.WHITE);
        view.setBackgroundColor(activity.getResources().getColor(R.color.listselect_bak));
        activity.selectedView = view;
        activity.selectedPosition = position;
    }
}
