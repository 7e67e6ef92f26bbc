/*
 * Holds a news item with its text fields, image and comments, and converts single items and arrays
 * of items to and from JSON text. The image travels as PNG bytes encoded by JSONHelper, and the
 * comments travel as a nested JSON string built by Comments.toValues.
 */
package com.zalmefen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News {
	private String head;
	private String content;
	private Bitmap image;
	private String URL;
	private String id ;
	private boolean isEN;
	
	public boolean isEN() {
		return isEN;
	}

	public void setId(String id) {
		this.id = id;
	}

	private Comments[] comments ;
	
	/**
	 * These defaults remain for any field that fromValue fails to read.
	 */
	private News() {
		id = "0";
		head = "";
		isEN = true;
		content = "";
		image = null;
		URL = "";	
		comments = new Comments[0];
		
	}
	
	public News(String head,String content,Bitmap image,String URL) {
		this();
		this.head = head;
		this.content = content;
		this.image = image;
		this.URL = URL;
	}
	
	/**
	 * Fields are read in this order, and the first missing or mistyped key ends parsing, so later
	 * fields keep their defaults. For an item saved without an image, every field except the image
	 * is read, and image stays null.
	 */
	public static News fromValue(String value) {
		News news = new News();
		
		try {
			JSONObject obj = new JSONObject(value);
			news.head = obj.getString("HEAD");
			news.content = obj.getString("CONTENT");
			news.URL = obj.getString("URL");
			news.id = obj.getString("NEWSID");
			news.isEN = obj.getBoolean("ISEN");
			news.comments = Comments.fromValues(obj.getString("COMMENTS"));
			byte[] data = JSONHelper.toBytes(obj.getString("IMAGE"));
			

			try {
				// decodeByteArray returns null for bytes it cannot decode, which also leaves image
				// null.
				news.image = BitmapFactory.decodeByteArray(data, 0, data.length);
				
			}catch(Exception ex) {
				ex.printStackTrace();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}
	
	public static News[] fromValues(String value) {
		List<News> newss = new ArrayList<News>();
		try {
			JSONArray obj = new JSONArray(value);
			int len = obj.length();
			for(int i = 0 ; i< len ; i++) {
				// Each array element is itself a JSON string produced by toValue, not a nested
				// object.
				newss.add(News.fromValue(obj.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newss.toArray(new News[newss.size()]);
	}
	
	public static String toValues(News [] values) {
		JSONArray obj =new JSONArray();
		for(int i = 0 ;i<values.length ; i++) {
			News news = values[i];
			
			try {
				obj.put(i, news.toValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return obj.toString();
	}


	
	public String getHead() {
		return head;
	}

	public String getId() {
		return id;
	}

	public String  toValue() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("HEAD", head);
			obj.put("CONTENT", content);
			obj.put("URL", URL);  
			obj.put("COMMENTS", Comments.toValues(comments));  
			obj.put("NEWSID", id);
			obj.put("ISEN", isEN);
			
			try {
				ByteArrayOutputStream outstr = new ByteArrayOutputStream();
				
				// A null image makes compress throw; the inner catch then leaves out IMAGE while
				// keeping the fields already put.
				image.compress(Bitmap.CompressFormat.PNG, 100, outstr);
				obj.put("IMAGE", JSONHelper.toArray(outstr.toByteArray()).toString());
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

}
