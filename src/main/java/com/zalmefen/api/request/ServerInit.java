/*
 * Opens a session with the server and stores the session id, crypto key and time key that later
 * requests read from the shared request state. It also decodes an image sent as a JSON array of
 * byte values, and reports success even when only the image decoding fails.
 */
package com.zalmefen.api.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerInit extends ApiRequest {

	boolean loaded = false;

	public Bitmap getImage() {
		return image;
	}

	private Bitmap image;

	public boolean execute() {
		try {

			JSONObject request = new JSONObject();
			// A fixed session value is sent because this request is the one that sets sessionId.
			request.put("S", "NNN");

			request.put("A", 1);

			request.put("INIT_KEY", "");

			JSONObject response = send(request);

			sessionId = response.getString("S");
			cryptoKey = response
					.getString("INIT_KEY");
			timeKey = response
					.getLong("TIME_KEY");

			// the image arrives as a JSON array of byte values
			String imageJson = response
					.getString("IMAGE");
			JSONArray imageArray = new JSONArray(imageJson);

			byte[] imageData = new byte[imageArray.length()];

			for (int i = 0; i < imageData.length; i++) {
				// Each int is narrowed to a byte, so a value of 255 is stored as -1, the same bit
				// pattern.
				imageData[i] = (byte) imageArray.getInt(i);
			}

			// This inner catch keeps a bad image from failing the whole request; image then stays
			// null.
			try {
				image = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			setSuccess(true);

			loaded = true;

		} catch (Exception ex) {
			ex.printStackTrace();

			return false;
		}
		return true;
	}
}
