/*
 * Moves the selected spinner date back by one unit of its own scale (day, month or year), realigns
 * the other two entries to it, then refreshes the list and chart.
 */
package com.zalmefen.counter.stat;

import android.view.View;

class PrevDateListener implements View.OnClickListener {

	final StatActivity activity;

	PrevDateListener(final StatActivity statActivity) {
		activity = statActivity;
	}

	public void onClick(View v) {
		String target = (String) activity.dateSpinner.getSelectedItem();
		// The spinner position doubles as the index into dates, because the adapter is built on
		// that array.
		int locatedIndex = activity.dateSpinner.getSelectedItemPosition();
		activity.dates[locatedIndex] = activity.shiftDate(target, -1);
		activity.syncDateRange(locatedIndex);
		activity.dateAdapter.notifyDataSetChanged();
		activity.refreshChart();
	}
}
