/*
 * Converts a byte array to and from a JSON array holding one number per byte, so binary data can
 * be carried inside JSON text.
 */
package com.zalmefen.common;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONHelper {

	public static JSONArray toArray(byte buf[]) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; i < buf.length; i++) {
			a.put(i, buf[i]);
		}
		return a;
	}

	public static byte[] toBytes(String obj) throws JSONException {

		JSONArray a = new JSONArray(obj);
		byte[] buf = new byte[a.length()];
		for (int i = 0; i < buf.length; i++) {
			// Bytes are written signed, so 0xFF appears as -1, and this cast restores them.
			buf[i] = (byte) a.getInt(i);
		}
		return buf;
		
	}
}
