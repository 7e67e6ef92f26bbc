/*
 * Fetches the session's stored BMI data and hands it to the BMI data manager. On success the
 * reply's BMIDATA text is parsed as a JSON array; otherwise the server's error text and code are
 * kept.
 */
package com.zalmefen.api.request;

import com.zalmefen.counter.tools.bmi.BmiDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class BmiDataDownload extends ApiRequest {

	public boolean execute() {

		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 5002);

			JSONObject response = send(request);

			success = response.getBoolean("RESULT");

			if (success) {

				String encodedBmiData = response
						.getString("BMIDATA");

				// The payload arrives as JSON text inside a string field, so it is parsed a second
				// time here; entry 0 and entry 1 are passed on.
				JSONArray bmiDataArray = new JSONArray(encodedBmiData);

				String user = bmiDataArray.getString(0);
				String data = bmiDataArray.getString(1);

				BmiDataManager.getInstance().loadFromEncoded(user, data);

			} else {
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
