package com.zalmefen.service;

import com.zalmefen.common.StepInfoValue;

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

	StepInfoValue getRecord();

	float[] getSensorData();

	String getVersion();

	String[] getLogs();

	String getConfig();

	void setKey(String string);

	String getKey();

	int getMode();

	void upload(String[] strings);

	String[] queryRecords(long time, int count);

	String[] queryRange(long from, long to);
}
