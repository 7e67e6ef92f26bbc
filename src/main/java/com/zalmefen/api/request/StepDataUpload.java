/*
 * Uploads step data for the current session, sending the StepJson's value text and its index text
 * as two fields.
 */
package com.zalmefen.api.request;

import com.zalmefen.common.StepJson;

import org.json.JSONObject;

public class StepDataUpload extends ApiRequest {

	String data = "";
	String index = "";

	public StepDataUpload(StepJson data) {

		// Both strings are built at construction, so changes to the StepJson made later are not
		// sent.
		this.data = data.toValue();
		this.index = data.toIndexs();
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 3001);

			request.put("DATA", data);
			request.put("INDEX", index);

			JSONObject response = send(request);

			success = response.getBoolean("RESULT");

			if (!success) {
				error = response.getString("ERROR");
				errorCode = response.getInt("ERROR_CODE");
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return success;
	}

}
