/*
 * Handles taps on the tools list. It highlights the tapped row, turns the previously highlighted
 * row back to white, and opens the BMI screen for the first row or the heart-rate screen for the
 * second. Any other position only moves the highlight.
 */
package com.zalmefen.counter.tools;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.zalmefen.counter.R;
import com.zalmefen.counter.tools.bmi.BmiMgrActivity;
import com.zalmefen.counter.tools.heartrate.HearRateMgrActivity;

class ToolItemClickListener implements AdapterView.OnItemClickListener {
	final ToolsActivity activity;

	ToolItemClickListener(final ToolsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.selectedView != null) {
			// revert the old selected.
			activity.selectedView.setBackgroundColor(Color.WHITE);
		}

		view.setBackgroundColor(activity.getResources().getColor(R.color.listselect_bak));
		activity.selectedView = view;
		if (position == 0) {
			// Launch BMI screen
			Intent bmiMgr = new Intent(activity, BmiMgrActivity.class);
			// A negative request code starts the screen without sending any result back.
			activity.startActivityForResult(bmiMgr, -1);
		} else if (position == 1) {
			Intent heartRateMgr = new Intent(activity, HearRateMgrActivity.class);
			activity.startActivityForResult(heartRateMgr, -1);
		}

	}
}
