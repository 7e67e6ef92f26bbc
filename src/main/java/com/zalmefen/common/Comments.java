package com.zalmefen.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments {

	private String nickName;
	private String datetime;
	private String IP;
	private String comm;
	private int id = 0;
	private boolean isShow = true;

	private Comments() {

	}

	public Comments(String nickName, String comm) {

		this.nickName = nickName;
		this.comm = comm;
	}

	/**
	 * Fields are read in this order. DATETIME and IP may be missing (toValue leaves out a null
	 * field) and read as null; any other missing or mistyped key ends parsing, so later fields
	 * keep their defaults (id 0, isShow true). Never returns null.
	 */
	public static Comments fromValue(String value) {
		Comments cmt = new Comments();
		try {
			JSONObject obj = new JSONObject(value);
			cmt.nickName = obj.getString("NAME");
			cmt.datetime = obj.optString("DATETIME", null);
			cmt.IP = obj.optString("IP", null);
			cmt.comm = obj.getString("COMM");
			cmt.id = obj.getInt("ID");
			cmt.isShow = obj.getBoolean("SHOW");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmt;
	}

	/**
	 * Each array element is a string holding one comment's JSON, as written by toValues. Malformed
	 * input yields the comments parsed so far, possibly none.
	 */
	public static Comments[] fromValues(String value) {
		List<Comments> cms = new ArrayList<Comments>();
		try {
			JSONArray obj = new JSONArray(value);
			int len = obj.length();
			for (int i = 0; i < len; i++) {
				cms.add(Comments.fromValue(obj.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cms.toArray(new Comments[cms.size()]);
	}

	public static String toValues(Comments[] cms) {
		JSONArray obj = new JSONArray();
		for (int i = 0; i < cms.length; i++) {
			Comments cm = cms[i];

			try {
				// Stores the comment as a JSON string, not a nested object, so fromValues can read
				// it with getString.
				obj.put(i, cm.toValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return obj.toString();
	}

	public String getComm() {
		return comm;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getIP() {
		return IP;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Keys must match those read in fromValue. org.json drops a key whose value is null, as for
	 * the date and IP of a comment made with the public constructor.
	 */
	public String toValue() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("NAME", nickName);
			obj.put("DATETIME", datetime);
			obj.put("IP", IP);
			obj.put("COMM", comm);
			obj.put("SHOW", isShow);
			obj.put("ID", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return obj.toString();
	}

}
