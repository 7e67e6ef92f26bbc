/*
 * Reports the device's time zone and raw offset with an encrypted phone id for the current
 * session, keeping the server's error text and code when the reply reports failure.
 */
package com.zalmefen.api.request;

import java.util.TimeZone;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class ZoneReport extends ApiRequest {

	String phoneId = "";

	public ZoneReport(String phoneId) {
		this.phoneId = phoneId;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 1002);

			request.put("TIMEZONE", TimeZone.getDefault()
					.getID());

			// getRawOffset gives milliseconds from UTC without daylight saving, so a zone one hour
			// east sends 3600000 all year.
			request.put("TIMZERAWOFFSET", TimeZone
					.getDefault().getRawOffset());

			// The phone id is prefixed with the time key and encrypted with the session key, like
			// the other encrypted fields.
			request.put("PHONEID", Crypto.encryptToString(
					timeKey + phoneId, cryptoKey));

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
