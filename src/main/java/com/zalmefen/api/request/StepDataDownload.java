/*
 * Requests the step data between a start and an end value and parses the reply's DATA string into
 * a StepJson that getStepData returns. The server's START and END are kept apart from the
 * requested range.
 */
package com.zalmefen.api.request;

import com.zalmefen.common.StepJson;

import org.json.JSONObject;

public class StepDataDownload extends ApiRequest {

	StepJson stepData;
	int startStep;
	int endStep;
	int startIndex;
	int endIndex;

	public StepDataDownload(int start, int end) {

		startStep = start;
		endStep = end;
	}

	public StepJson getStepData() {

		return stepData;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 3002);

			request.put("START", startStep);

			request.put("END", endStep);

			JSONObject response = send(request);

			success = response.getBoolean("RESULT");

			if (success) {

				String stepJsonData = response
						.getString("DATA");

				// These are taken from the reply, so they can differ from the startStep and
				// endStep that were asked for.
				startIndex = response.getInt("START");
				endIndex = response.getInt("END");

				// stepData stays null until a successful reply has been parsed.
				this.stepData = StepJson.fromValue(stepJsonData);
			} else {
				// On failure the server's error text and code are kept for the caller.
				error = response.getString("ERROR");
				errorCode = response.getInt("ERROR_CODE");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			success = false;
		}
		return success;
	}

}
