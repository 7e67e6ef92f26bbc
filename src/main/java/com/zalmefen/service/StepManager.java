/*
 * Keeps the device's running step totals as one StepInfoValue, loaded from StepDatabase and saved
 * back under id 1000, and stores per-minute step counts. onSensorEvent is the main path. Each call
 * closes out the previous minute when the minute changes. For non-forced calls it also counts one
 * step, resets the daily totals on a new local day, and saves the record. The instance and its
 * database are process-wide singletons, opened once on the first getInstance.
 */
package com.zalmefen.service;

import android.content.Context;

import com.zalmefen.data.ServiceState;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.common.StepJson;
import com.zalmefen.service.location.LocationInfo;

public class StepManager {
	private static StepManager instance = null;
	private static StepDatabase storage = null;
	/**
	 * lastSlot and lastMinute hold the latest three-second slot and minute index from TimeUtils.
	 * Zero means no event has been seen yet.
	 */
	long lastSlot = 0;
	long lastMinute = 0;
	int minuteCount = 0;
	int counter = 0;
	long duration = 0;

	static String location;
	private static String deviceId;
	private static LocationInfo listener;

	private StepInfoValue current;

	public static LocationInfo getListener() {
		return listener;
	}

	public static synchronized StepManager getInstance(Context context) {
		if (instance == null) {
			instance = new StepManager(context);
		}
		return instance;
	}

	private StepManager(Context context) {
		// storage is static but assigned here, so it is null until the first getInstance call.
		storage = new StepDatabase(context);

		storage.open();

		current = storage.loadValue(1000);

		rollover();
	}

	/**
	 * Called at the start and on each counted step.
	 */
	private void rollover() {
		if (current.getToday() != TimeUtils.currentDay()) {
			// today is compared with TimeUtils.currentDay, so a new day zeroes the daily
			// counters.
			current.setToday(TimeUtils.currentDay());
			current.setTotalTodaySteps(0);
			current.setTotalTodayDistance(0);
			current.setTotalTodayCalories(0);
			current.setTotalTodayActiveDuration(0);
		}
	}

	public static void setLocation(double lat, double lng) {
		// Stored as "lat#lng"; for example, 52.1 and 4.3 give "52.1#4.3".
		location = lat + "#" + lng;
	}

	public static void setListener(LocationInfo listener) {
		StepManager.listener = listener;
	}

	public static void setDeviceId(String deviceId) {
		StepManager.deviceId = deviceId;
	}

	public static String getLocation() {
		return location;
	}

	public StepJson queryRecords(boolean forward, int startIndex,
			int limit) {
		return storage.loadSteps(forward, startIndex, limit);
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setRecord(StepInfoValue record) {
		storage.saveValues(record);
	}

	public void onSensorEvent(long now, boolean forceSave,
			String sensorMessages) {

		boolean newSlot = false;
		long minute = TimeUtils.minutesSince(now);
		// When the minute changes, the finished minute's count is saved before counting restarts.
		// A lastMinute of 0 marks the first event, which has no earlier minute to save.
		if (minute != lastMinute) {
			if (lastMinute != 0)
				storage.saveStep(lastMinute, minuteCount, deviceId, sensorMessages);

			minuteCount = 0;
			lastMinute = minute;
		}

		// A forced call only advances the minute bucket above. It neither counts a step nor
		// changes any totals.
		if (!forceSave) {
			long slot = TimeUtils.threeSecondsSince(now);
			// newSlot is true only for the first sample in each three-second slot.
			if (slot != lastSlot) {
				newSlot = true;
				lastSlot = slot;
			}
			minuteCount++;
			// rollover runs before the add, so the first step of a new day lands in zeroed daily
			// totals.
			rollover();
			current.addTodaySteps(newSlot, 1);

			if (current.getSessionState().equals(ServiceState.ACTIVE)) {
				current.addSessionSteps(newSlot, 1);
			}

			saveRecord();
		}
	}

	public StepInfoValue getRecord() {
		return current;
	}

	public void saveRecord() {
		// The whole record is written on every counted step, under the same id 1000 it was loaded
		// from.
		storage.saveValueWithId(current, 1000);
	}

	public StepDatabase getStorage() {
		return storage;
	}

	public long getDuration() {
		return duration;
	}

	public int getCounter() {
		return counter;
	}

	public void finish() {
		current.addTotalActiveSteps(1);
	}
}
