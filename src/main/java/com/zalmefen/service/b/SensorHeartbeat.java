package com.zalmefen.service.b;

/**
 * lastEventTime: the time (ms) of the last accelerometer event; AlarmReceiver and PollingService
 * restart sensing when it is more than 20 s old.
 */
public class SensorHeartbeat {
	public static long lastEventTime = 0;
}
