package com.zalmefen.api.request;

import com.zalmefen.data.StepRecordList;

import org.json.JSONObject;

public class StepDataUpload extends ApiRequest {

	String data = "";
	String index = "";

	public StepDataUpload(StepRecordList data) {

		this.data = data.toJsonString();
		this.index = data.joinHourIndexes();
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", serviceId);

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
