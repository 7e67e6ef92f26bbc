/*
 * Redraws the statistics chart whenever the date spinner's selection changes or is cleared, so the
 * chart scale always follows the selected string.
 */
package com.zalmefen.counter.stat;

import android.view.View;
import android.widget.AdapterView;

class DateSelectListener implements AdapterView.OnItemSelectedListener {

	DateSelectListener(final StatActivity statActivity) {
		activity = statActivity;
	}

	final StatActivity activity;

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.refreshChart();
	}

	public void onNothingSelected(AdapterView<?> parent) {
		activity.refreshChart();
	}
}
