/*
 * Reports usage figures to the server without a session: the time zone id, the local hour, the
 * current time and a fixed version label. The stored stats object is not read by execute.
 */
package com.zalmefen.api.request;

import java.util.Calendar;
import java.util.TimeZone;

import com.zalmefen.common.StepInfoValue;

import org.json.JSONObject;

public class UsageStatistics extends ApiRequest {

	StepInfoValue stats = null;

	public UsageStatistics(StepInfoValue stats) {
		this.stats = stats;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			// A fixed session value is used instead of sessionId, so this can run before a session
			// is opened.
			request.put("S", "NNN");

			request.put("A", 2);
			// This field carries the time zone id, while the hour goes under HOUR.
			request.put("HOUR_STATISTICS", TimeZone.getDefault().getID());

			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// HOUR_OF_DAY is on the 24-hour clock, 0 to 23.
			request.put("HOUR", hour);

			request.put("TIME", System.currentTimeMillis());

			String version = "(3.01 0310)";
			request.put("OTHER", version);

			JSONObject response = send(request);
			setSuccess(response
					.getBoolean("RESULT"));

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
