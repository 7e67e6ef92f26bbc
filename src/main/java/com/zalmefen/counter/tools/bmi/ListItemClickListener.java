package com.zalmefen.counter.tools.bmi;

import android.view.View;
import android.widget.AdapterView;

import com.zalmefen.counter.R;

class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final BmiMgrActivity activity;

    ListItemClickListener(BmiMgrActivity bmimgractivity)
    {
        this.activity = bmimgractivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Keeps one row highlighted: the previous row goes back to white (-1 is opaque white as
        // ARGB) before the tapped row is marked.
        if(activity.titleView != null)
            activity.titleView.setBackgroundColor(-1);
        view.setBackgroundColor(activity.getResources().getColor(R.color.listselect_bak));
        activity.titleView = view;
        activity.selectedPosition = i;
    }
}
