/*
 * Shows step statistics for a day, month or year picked in a spinner whose three entries are kept
 * as yyyy-MM-dd, yyyy-MM and yyyy strings. The number of dashes in the selected string picks the
 * scale: refreshChart parses it into a Calendar and calls the matching draw method. That method
 * queries the static statService, derives axis labels and hands the rows to statPanel. The prev
 * and next listeners shift an entry with shiftDate, realign the others with syncDateRange, and
 * then refresh the chart.
 */
package com.zalmefen.counter.stat;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.counter.StatPanel;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.service.StepServiceApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatActivity extends Activity {

	StatPanel statPanel;

	Spinner dateSpinner;
	/**
	 * Index 0 holds the day, 1 the month and 2 the year. The spinner adapter shows this same
	 * array, so writes here appear after notifyDataSetChanged.
	 */
	String[] dates;
	ArrayAdapter<String> dateAdapter;

	/**
	 * Reads the scale from the dash count and moves the date by step units of that scale, letting
	 * Calendar carry over: month 12 plus one gives month 1 of the next year. The result is
	 * formatted back at the same scale.
	 */
	final String shiftDate(final String date, final int step) {
		String result;

		int firstDash = date.indexOf("-");
		int lastDash = date.lastIndexOf("-");

		Calendar util = Calendar.getInstance();
		if (firstDash < 0) {
			util.set(Calendar.YEAR, Integer.parseInt(date));
			util.add(Calendar.YEAR, step);
			result = formatYear(util);
		} else if (firstDash == lastDash) {
			// from the 1st, so a month shorter than today's date does not roll into the next
			util.set(Calendar.DATE, 1);
			util.set(Calendar.YEAR, Integer.parseInt(date.substring(0, firstDash)));
			util.set(Calendar.MONTH, Integer.parseInt(date.substring(firstDash + 1)) - 1);
			util.add(Calendar.MONTH, step);
			result = formatMonth(util);
		} else {
			util.set(Calendar.YEAR, Integer.parseInt(date.substring(0, firstDash)));
			util.set(Calendar.MONTH, Integer.parseInt(date.substring(firstDash + 1, lastDash)) - 1);
			util.set(Calendar.DATE, Integer.parseInt(date.substring(lastDash + 1)));
			util.add(Calendar.DATE, step);
			result = formatDay(util);
		}

		return result;
	}

	private String formatYear(final Calendar util) {
		return new SimpleDateFormat("yyyy").format(util.getTime());
	}

	private String formatMonth(final Calendar util) {
		return new SimpleDateFormat("yyyy-MM").format(util.getTime());
	}

	private String formatDay(final Calendar util) {
		return new SimpleDateFormat("yyyy-MM-dd").format(util.getTime());
	}

	/*
	 * Reads the selected date string. The format can be year,
	 * year-month, year-month-day. The scale will be determined
	 * accordingly.
	 */
	final void refreshChart() {
		// A parse failure or a missing selection is only printed, and the chart stays as it was
		// last drawn.
		try {
			String target = (String) dateSpinner.getSelectedItem();
			int firstDash = target.indexOf("-");
			int lastDash = target.lastIndexOf("-");

			Calendar util = Calendar.getInstance();
			if (firstDash < 0) {
				util.set(Calendar.YEAR, Integer.parseInt(target));
				statPanel.setShowDot(true);
				drawYearChart(util.getTimeInMillis());
			} else if (firstDash == lastDash) {
				util.set(Calendar.DATE, 1);
				util.set(Calendar.YEAR, Integer.parseInt(target.substring(0, firstDash)));
				util.set(Calendar.MONTH, Integer.parseInt(target.substring(firstDash + 1)) - 1);
				statPanel.setShowDot(true);
				drawMonthChart(util.getTimeInMillis());
			} else {
				util.set(Calendar.YEAR, Integer.parseInt(target.substring(0, firstDash)));
				util.set(Calendar.MONTH, Integer.parseInt(target.substring(firstDash + 1, lastDash)) - 1);
				util.set(Calendar.DATE, Integer.parseInt(target.substring(lastDash + 1)));
				// Dots are drawn for the year and month charts but not for the day chart.
				statPanel.setShowDot(false);
				drawDayChart(util.getTimeInMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the two entries other than the one at index line so that all three share its year,
	 * and its month where it has one, by joining string prefixes and suffixes. For example, when
	 * the month entry moves into the next year's first month, the day entry takes that year-month
	 * and keeps its own -dd suffix, and the year entry becomes the month's prefix.
	 */
	void syncDateRange(final int line) {
		/*
		 * line =0 means changes on day range line =1 means changes on month
		 * range line = 2 means changes on year range
		 */
		if (line == 2) {
			// The year replaces everything before the first dash in the day and month strings.
			dates[0] = dates[2] + dates[0].substring(dates[0].indexOf("-"));
			dates[1] = dates[2] + dates[1].substring(dates[0].indexOf("-"));
		}
		if (line == 1) {
			dates[0] = dates[1] + dates[0].substring(dates[0].lastIndexOf("-"));
			dates[2] = dates[1].substring(0, dates[1].indexOf("-"));
		}

		if (line == 0) {
			dates[1] = dates[0].substring(0, dates[0].lastIndexOf("-"));
			dates[2] = dates[0].substring(0, dates[0].indexOf("-"));
		}
	}

	/**
	 * Draws one row per minute of the day. Each record is read as count@text, the counts are
	 * summed into a running total, and the row is rewritten as total@HH:MM, then a newline, then
	 * the text. The final total sets the axis scale.
	 */
	private void drawDayChart(final long dayStamp) {
		// There are 24 hour labels, and only the odd hours carry text.
		String[] hours = { "", "1", "", "3", "", "5", "", "7", "", "9", "", "11", "", "13", "", "15", "", "17", "", "19", "", "21", "", "23" };
		statPanel.setY_Labels(hours);

		String[] data;
		try {
			// If statService is unset or the query fails, an empty array is charted instead.
			data = statService.queryRecords(dayStamp, Calendar.DATE);
		} catch (Exception e) {
			data = new String[] {};
			e.printStackTrace();
		}

		int limit = data.length;
		// For a stamp less than a day old, only the minutes elapsed so far today are processed and
		// plotted; at 09:30, for example, limit is 570.
		if (System.currentTimeMillis() - dayStamp < DateUtils.DAY_IN_MILLIS) {
			limit = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
		}

		int max = 0;
		for (int i = 0; i < limit; i++) {
			max += Integer.parseInt(data[i].substring(0, data[i].indexOf("@")));
			String steps = " ";
			try {
				steps = data[i].substring(data[i].indexOf("@") + 1);
			} catch (Exception e) {
			}
			data[i] = max + "@" + formatMinutes(i) + "\n" + steps;
		}

		// Ten gridline labels at multiples of axisStep(max), with the axis ending at ten steps.
		String[] divLabels = new String[10];
		for (int i = 0; i < divLabels.length; i++) {
			divLabels[i] = "" + axisStep(max) * i;
		}

		statPanel.setX_Labels(divLabels);
		statPanel.setMaxX(axisStep(max) * 10);
		statPanel.setData(data, chartStyle, limit);
		statPanel.invalidate();
	}

	/**
	 * Style object passed unchanged to statPanel with every data set. It is static, so every
	 * instance shares it.
	 */
	static StepInfoValue chartStyle;

	public static void setChartStyle(final StepInfoValue istyle) {
		chartStyle = istyle;
	}

	/**
	 * Source of chart records. It is static and is set from outside through setStatDataSource.
	 */
	static StepServiceApi statService;

	public static void setStatDataSource(final StepServiceApi iService) {
		statService = iService;
	}

	/**
	 * Turns a minute-of-day index into zero-padded HH:MM; for example, 75 becomes 01:15.
	 */
	private static String formatMinutes(final int m) {
		int hour = m / 60;
		int min = m % 60;
		String mins = "" + min;
		mins = (min < 10) ? ("0" + mins) : mins;
		String hours = "" + hour;
		hours = (hour < 10) ? ("0" + hours) : hours;
		return hours + ":" + mins;
	}

	/**
	 * Rounds the input up to the next thousand and returns a tenth of that, so for non-negative
	 * input ten steps reach at least the input. For example, 2345 gives 300 and an axis of 3000,
	 * and 0 gives 0.
	 */
	private static int axisStep(final int input) {
		return (int) Math.ceil(((float) input) / 1000) * 100;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the current month when the activity comes back, whatever the spinner shows.
		drawMonthChart(System.currentTimeMillis());
	}

	/**
	 * Plots one row per month and scales the axis to the largest single record, not to a running
	 * total.
	 */
	private void drawYearChart(long dateStamp) {
		Calendar util = Calendar.getInstance();
		util.setTimeInMillis(dateStamp);

		// getActualMaximum(MONTH) is the last zero-based month, so adding one gives the month
		// count: 12 in the Gregorian calendar.
		String[] months = new String[util.getActualMaximum(Calendar.MONTH) + 1];
		for (int i = 0; i < months.length; i++)
			months[i] = "" + (i + 1);
		statPanel.setY_Labels(months);

		String[] data;
		try {
			data = statService.queryRecords(dateStamp, Calendar.YEAR);
		} catch (Exception e) {
			data = new String[] {};
			e.printStackTrace();
		}
		int max = 0;
		for (int i = 0; i < data.length; i++) {
			int stepnum = Integer.parseInt(data[i].substring(0, data[i].indexOf("@")));
			if (stepnum > max)
				max = stepnum;
		}
		String[] divLabels = new String[10];
		for (int i = 0; i < divLabels.length; i++) {
			divLabels[i] = "" + axisStep(max) * i;
		}
		int dates = data.length;
		Calendar now = Calendar.getInstance();
		Calendar shown = Calendar.getInstance();
		shown.setTimeInMillis(dateStamp);
		// In the current year only months up to the current one are plotted, capped at the record
		// count; in the fourth month, for example, dates is 4.
		if (shown.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			dates = now.get(Calendar.MONTH) + 1;
			if (dates > data.length)
				dates = data.length;
		}

		statPanel.setX_Labels(divLabels);
		statPanel.setMaxX(axisStep(max) * 10);
		statPanel.setData(data, chartStyle, dates);
		statPanel.invalidate();
	}

	/**
	 * Follows the same scheme as drawYearChart, but with one row per day of the shown month, and
	 * only odd days are labelled.
	 */
	private void drawMonthChart(long dateStamp) {
		Calendar util = Calendar.getInstance();
		util.setTimeInMillis(dateStamp);
		// getActualMaximum(DATE) is the length of the shown month, for example 29 for a leap-year
		// February.
		String[] dates = new String[util.getActualMaximum(Calendar.DATE)];
		for (int i = 0; i < dates.length; i++) {
			// Even indexes hold odd day numbers, so the labels read 1, 3, 5 and so on.
			if (i % 2 == 0)
				dates[i] = "" + (i + 1);
			else
				dates[i] = "";
		}
		statPanel.setY_Labels(dates);

		String[] data;
		try {
			data = statService.queryRecords(dateStamp, Calendar.MONTH);
		} catch (Exception e) {
			data = new String[] {};
			e.printStackTrace();
		}
		int max = 0;
		for (int i = 0; i < data.length; i++) {
			int stepnum = Integer.parseInt(data[i].substring(0, data[i].indexOf("@")));
			if (stepnum > max)
				max = stepnum;
		}
		String[] divLabels = new String[10];
		for (int i = 0; i < divLabels.length; i++) {
			divLabels[i] = "" + axisStep(max) * i;
		}
		int days = data.length;
		Calendar now = Calendar.getInstance();
		Calendar shown = Calendar.getInstance();
		shown.setTimeInMillis(dateStamp);
		// In the current month of the current year only days up to today are plotted, capped at
		// the record count.
		if (shown.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& shown.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
			days = now.get(Calendar.DATE);
			if (days > data.length)
				days = data.length;
		}
		statPanel.setX_Labels(divLabels);
		statPanel.setMaxX(axisStep(max) * 10);
		statPanel.setData(data, chartStyle, days);
		statPanel.invalidate();
	}

	/**
	 * Sets up the custom title, then fills the spinner with today's day, month and year strings in
	 * that order. This order fixes the index meaning used by syncDateRange and the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.stat);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.titleText);
		if (titleView != null)
			titleView.setText(R.string.stat_title);

		statPanel = (StatPanel) findViewById(R.id.vStatPanel);

		Calendar util = Calendar.getInstance();
		dates = new String[] { formatDay(util), formatMonth(util), formatYear(util) };
		dateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dates);
		dateSpinner = (Spinner) findViewById(R.id.Spinner_date);
		dateSpinner.setAdapter(dateAdapter);
		dateSpinner.setSelection(0);

		((Button) findViewById(R.id.btnLittle)).setOnClickListener(new PrevDateListener(this));
		((Button) findViewById(R.id.btnMore)).setOnClickListener(new NextDateListener(this));
		dateSpinner.setOnItemSelectedListener(new DateSelectListener(this));
	}

}
