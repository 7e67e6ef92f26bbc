/*
 * Sends the given string array to the server as BMI data under the current session and records the
 * server's error text and code when the reply reports failure.
 */
package com.zalmefen.api.request;

import org.json.JSONArray;
import org.json.JSONObject;

public class BmiDataUpload extends ApiRequest {

	String[] bmiData;

	public BmiDataUpload(String[] bmiData) {
		this.bmiData = bmiData;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 5001);

			JSONArray bmiDataArray = new JSONArray();
			for (int i = 0; i < bmiData.length; i++) {
				bmiDataArray.put(i, bmiData[i]);
			}
			// The array goes as its JSON text inside a string field, matching how the download
			// side parses it back.
			request.put("BMIDATA", bmiDataArray.toString());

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
