/*
 * Sends a new email and phone for the current session, each encrypted with the session key after
 * prefixing the time key. A failed reply leaves the server's error text and code on the request.
 */
package com.zalmefen.api.request;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class ContactUpdate extends ApiRequest {

	String email = "";
	String extra = "";
	String phone = "";

	public ContactUpdate(String email, String phone) {
		this.email = email;
		this.phone = phone;
	}

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 7001);

			// The time key is concatenated in front as plain text, so with time key 42 and email
			// a@b the encrypted plaintext is 42a@b.
			request.put("EMAIL", Crypto.encryptToString(timeKey
					+ email, cryptoKey));
			request.put("PHONE", Crypto.encryptToString(timeKey
					+ phone, cryptoKey));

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
