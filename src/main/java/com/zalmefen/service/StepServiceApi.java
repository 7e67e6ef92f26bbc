/*
 * Operations a step service offers its clients: session management, config, registration and
 * news-cache strings, sensor data, device ids, server sync, and record queries by time.
 */
package com.zalmefen.service;

import com.zalmefen.common.StepInfoValue;

public interface StepServiceApi {
	void deleteSessions();

	void setConfig(String config);

	void deleteSession(long startTime);

	void setRegisterInfo(String record);

	int changeSessionState(int code);

	String[] querySessionAfter(long time);

	StepInfoValue getRecord();

	float[] getSensorData();

	String getRegisterInfo();

	String[] getDeviceIds();

	String getConfig();

	void setNewsCache(String xml);

	String getNewsCache();

	int syncWithServer();

	void applySettings(String[] lines);

	String[] queryRecords(long time, int count);

	String[] queryRange(long from, long to);
}
