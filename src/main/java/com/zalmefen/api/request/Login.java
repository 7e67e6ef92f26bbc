package com.zalmefen.api.request;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class Login extends ApiRequest {

	String email = "";
	String sessionKey = "";
	String passCode = "";

	public Login(final String email, final String passCode) {
		this.email = email;
		this.passCode = passCode;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", serviceId);

			request.put("A", 1001);

			request.put("EMAIL", Crypto.encryptToString(timeKey
					+ email, cryptoKey));

			request.put("PASS_CODE", Crypto.encryptToString(
					timeKey + passCode, cryptoKey));

			JSONObject response = send(request);

			success = response.getBoolean("RESULT");

			if (success) {

				this.sessionKey = Crypto.decryptToString(
						response.getString("PASS"), cryptoKey);

				// a valid reply carries the time key as prefix
				if (this.sessionKey.startsWith(timeKey + "")) {
					this.sessionKey = this.sessionKey.substring((timeKey + "").length());
				} else {
					success = false;
					error = "Session Expired";
					errorCode = 100;
				}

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
