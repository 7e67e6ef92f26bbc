package com.zalmefen.service;

import com.zalmefen.data.TrackerState;

/**
 * Operations that clients call on the step service, covering configuration, device identity, state
 * queries and uploads.
 */
public interface StepServiceApi {
	void start2();

	void setConfig(String config);

	void setTime(long time);

	void setDeviceId(String id);

	int readState(int index);

	String[] queryDay(long time);

	TrackerState getRecord();

	float[] getSensorData();

	String getVersion();

	String[] getLogs();

	String getConfig();

	void setKey(String string);

	String getDeviceId();

	int getMode();

	void upload(String[] strings);

	String[] queryRecords(long time, int count);

	String[] queryRange(long from, long to);
}
