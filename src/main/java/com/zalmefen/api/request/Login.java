/*
 * Logs in by sending the encrypted email and pass code and, on success, decrypts the password the
 * server returns. The reply is checked for the session time key prefix before the password is
 * kept.
 */
package com.zalmefen.api.request;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class Login extends ApiRequest {

	String email = "";
	String password = "";
	String passCode = "";

	public Login(final String email, final String passCode) {
		this.email = email;
		this.passCode = passCode;
	}

	public String getPassword() {
		return password;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 1001);

			request.put("EMAIL", Crypto.encryptToString(timeKey
					+ email, cryptoKey));

			request.put("PASS_CODE", Crypto.encryptToString(
					timeKey + passCode, cryptoKey));

			JSONObject response = send(request);

			success = response.getBoolean("RESULT");

			if (success) {

				// Decryption uses the same session key that encrypted the request fields.
				this.password = Crypto.decryptToString(
						response.getString("PASS"), cryptoKey);

				// a valid reply carries the time key as prefix
				if (this.password.startsWith(timeKey + "")) {
					// With time key 1700 and decrypted text 1700secret, the prefix of length 4 is
					// cut and getPassword returns secret.
					this.password = this.password.substring((timeKey + "").length());
				} else {
					// A reply without the prefix is reported as a failure with error code 100,
					// even though the server said RESULT true.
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
