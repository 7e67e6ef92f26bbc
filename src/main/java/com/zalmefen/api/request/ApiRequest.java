package com.zalmefen.api.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests to the app server. Each request is one JSON object posted to SERVER_URL,
 * and the reply is one JSON object. The session (id, key and time key) is shared by all requests
 * and set by ServerInit.
 */
public abstract class ApiRequest {

	public static final String SERVER_URL = "http://api.zalmefen.example:8097/api";

	/** Session id sent as "S"; "NNN" until ServerInit has run. */
	public static String sessionId = "NNN";
	/** Session key: encrypts the request fields and decrypts the reply fields. */
	public static String cryptoKey = "";
	/** Prefix of every encrypted text, so the server can tell a current request. */
	public static long timeKey = 0;

	protected boolean success = false;
	protected String error = "";
	protected int errorCode = 0;

	public boolean isSuccessful() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Posts the request's JSON text and returns the parsed reply. An HTTP error status throws
	 * IOException, a reply that is not a JSON object JSONException.
	 */
	protected JSONObject send(JSONObject request) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL)
				.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				reply.write(buffer, 0, n);
			in.close();
			return new JSONObject(new String(reply.toByteArray(),
					StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
	}
}
