/*
 * Asks the server to change a password, sending the email, the old and new passwords and a masked
 * reminder. Each value is encrypted with the session key after the time key is prefixed.
 */
package com.zalmefen.api.request;

import com.zalmefen.service.security.Crypto;

import org.json.JSONObject;

public class PasswordChange extends ApiRequest {

	String email = "";
	String oldPassword = "";
	String newPassword = "";

	public PasswordChange(String email, String oldPassword, String newPassword) {
		this.email = email;
		// Both passwords are reduced to MD5 hex digests at construction, so the plain passwords
		// are never held by this object.
		this.oldPassword = Crypto.md5Hex(oldPassword);
		this.newPassword = Crypto.md5Hex(newPassword);
	}
	
	/**
	 * Keeps the first and last characters and replaces every one between with '*': abcd becomes
	 * a**d, while strings of length 0 to 2 come back unchanged.
	 */
	private String maskString(String str) {
		char[] chars = str.toCharArray();
		for(int i=1; i<chars.length-1; i++)
			chars[i]='*';
		return new String(chars);
	}
	
	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			request.put("S", sessionId);

			request.put("A", 7003);

			request.put("EMAIL", Crypto.encryptToString(timeKey
					+ email, cryptoKey));
			request.put("OLDPASS", Crypto.encryptToString(
					timeKey + oldPassword, cryptoKey));
			request.put("NEWPASS", Crypto.encryptToString(
					timeKey + newPassword, cryptoKey));
			
			//handle password mask
			String passwordMask = maskString(newPassword);
			request.put("PASS_REMINDER", Crypto.encryptToString(
					timeKey + passwordMask, cryptoKey));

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
