/*
 * Registers a new account by sending the encrypted email, the MD5-hashed password and the phone,
 * plus the pass code. A failed reply leaves the server's error text and code on the request.
 */
package com.zalmefen.api.request;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class Registration extends ApiRequest {

	String email = "";
	String password = "";
	/**
	 * The EMPTY default is replaced by the constructor's argument whenever the constructor runs.
	 */
	String phone = "EMPTY";
	String passcode = "";

	public Registration(final String email, final String password,
			final String phone, final String passcode) {
		this.email = email;
		this.password = password;
		this.phone = phone;
		this.passcode = passcode;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 1003);

			request.put("EMAIL", Crypto.encryptToString(timeKey
					+ email, cryptoKey));
			// The password is hashed to MD5 hex first, and the time key is then prefixed to the
			// digest before encryption.
			request.put("PASS", Crypto.encryptToString(timeKey
					+ Crypto.md5Hex(password), cryptoKey));
			request.put("PHONE", Crypto.encryptToString(timeKey
					+ phone, cryptoKey));
			// Unlike the other fields, the pass code is sent as given, without the time key or
			// encryption.
			request.put("PASSCODE", passcode);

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
