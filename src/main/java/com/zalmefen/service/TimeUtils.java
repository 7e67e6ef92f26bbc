/*
 * Converts millisecond timestamps into counters measured from a fixed base instant set in the
 * static block: minute indexes, three-second slots, and local day numbers. It also offers a few
 * hour-of-day checks on the default calendar.
 */
package com.zalmefen.service;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

	private static long baseTime = 0;

	static {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.set(Calendar.YEAR, 2012);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		baseTime = cal.getTimeInMillis();
	}

	public static boolean isNight() {
		Calendar now = Calendar.getInstance();
		// True only from 19:00 local time onward; hour 18 itself fails the strict check.
		return now.get(Calendar.HOUR_OF_DAY) > 18;
	}

	public static int minutesOf(Calendar cal) {
		// The division is done on longs before floor, so results truncate toward zero. For
		// example, -90,000 ms gives -1.
		return (int) Math.floor((cal.getTimeInMillis() - baseTime) / DateUtils.MINUTE_IN_MILLIS);
	}

	public static int minuteIndex(long timeInMillis) {
		return (int) Math.floor((timeInMillis - baseTime) / DateUtils.MINUTE_IN_MILLIS);
	}

	public static int minutesCeil(long timeInMillis) {
		// Dividing by a double lets any partial minute round up; for example, 61,000 ms past the
		// base gives 2.
		return (int) Math.ceil((timeInMillis - baseTime) / (1000 * 60.0));
	}

	public static int minutesSince(long timeInMillis) {
		return (int) Math.floor((timeInMillis - baseTime) / DateUtils.MINUTE_IN_MILLIS);
	}

	public static long hoursSince(long timeInMillis) {
		// Divides the raw value by 60 with no base offset; for example, 150 gives 2.
		return (long) Math.floor((timeInMillis / (60.d)));
	}

	public static long epochStart() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 1900);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	public static boolean isDaytime() {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Hours 9 through 19 count as daytime.
		return hour > 8 && hour < 20;
	}

	/**
	 * The result is the minute index, counted from the base, of local midnight on the given day.
	 */
	public static long dayIndexOf(long timeInMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		StepLogger.error("cal=" + new SimpleDateFormat("yyyyMMdd HHmmss").format(cal.getTimeInMillis()), null);
		return minutesOf(cal);
	}

	public static int currentDay() {
		// Adds the zone's offset now, daylight saving included, so the day changes at local
		// midnight. With UTC+2, at 22:00 UTC.
		long now = System.currentTimeMillis();
		return (int) Math.floor((TimeZone.getDefault().getOffset(now) + now) / DateUtils.DAY_IN_MILLIS);
	}

	public static long threeSecondsSince(long timeInMillis) {
		// Each slot spans 3,000 ms; for example, 7,500 ms past the base falls in slot 2.
		return (long) Math.floor((timeInMillis - baseTime) / (1000 * 3));
	}

	public static Date toDate(long totalMinutes) {
		Calendar cal = Calendar.getInstance();
		// Inverse of minutesSince: multiplies back to milliseconds and adds the base.
		cal.setTimeInMillis(totalMinutes * DateUtils.MINUTE_IN_MILLIS + baseTime);
		return cal.getTime();
	}

}
