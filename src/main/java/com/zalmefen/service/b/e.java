package com.zalmefen.service.b;

/**
 * n: the time (ms) of the last accelerometer event; AlarmReceiver and PollingService restart
 * sensing when it is more than 20 s old.
 */
public class e {
	public static long n = 0;
}
