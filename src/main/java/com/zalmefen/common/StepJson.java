/*
 * Keeps a list of records in a JSON array, where each element is a string holding one JSON object.
 * It mirrors each record's fields into public parallel lists, so entry i of every list belongs to
 * the same record. fromValue builds both views from saved text, addData appends to both, and
 * toValue returns the array text for saving.
 */
package com.zalmefen.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepJson {

	private JSONArray jsonArray = new JSONArray();

	public ArrayList<Integer> indexArray = new ArrayList<Integer>();
	public ArrayList<String> stepArray = new ArrayList<String>();
	public ArrayList<String> cellIDArray = new ArrayList<String>();
	public ArrayList<String> cellInfoArray = new ArrayList<String>();
	public ArrayList<String> minutesArray = new ArrayList<String>();
	public ArrayList<String> la_loArray = new ArrayList<String>();
	
	/**
	 * Each array element must be a string, which is parsed again as an object. A JSONException
	 * stops the loop, so the lists hold only the records read so far, while jsonArray still holds
	 * the whole input.
	 */
	public static StepJson fromValue(String values) {
		StepJson result = new StepJson();
		try {
			result.jsonArray = new JSONArray(values);
			final int size = result.jsonArray.length();
			String jsonString;
			JSONObject jsonObject;
			for (int i = 0; i < size; i++) {
				jsonString = (String) result.jsonArray.get(i);
				jsonObject = new JSONObject(jsonString);
				result.indexArray.add(jsonObject.getInt("hourIndex"));
				
				
				result.stepArray.add((String) jsonObject.get("step"));
				result.cellIDArray.add((String) jsonObject.get("cellID"));
				result.cellInfoArray.add((String) jsonObject.get("cellInfoStrs"));
				result.minutesArray.add((String) jsonObject.get("min_data"));
				result.la_loArray.add((String) jsonObject.get("la_lo"));
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public int getSize(){
		return indexArray.size();
	}
		
	/**
	 * The lists and the array change only after every put has succeeded, so a failing put adds
	 * nothing anywhere. The data argument is stored under the min_data key.
	 */
	public void addData(int index, String data, String step, String cellID , String cellInfoStrs , String la_lo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("hourIndex", index);

			jsonObject.put("min_data", data);

			jsonObject.put("step", step);
			jsonObject.put("cellID",cellID);
			jsonObject.put("cellInfoStrs",cellInfoStrs);
			jsonObject.put("la_lo",la_lo);
			
			indexArray.add(index);
			minutesArray.add(data);
			stepArray.add(step);
			cellIDArray.add(cellID);
			cellInfoArray.add(cellInfoStrs);
			la_loArray.add(la_lo);
			
			jsonArray.put(jsonArray.length(), jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toValue() {
		return jsonArray.toString();
	}
	
	
	
	/**
	 * Each index is followed by #, so indexes 3 and 5 give 3#5#, the form that fromIndexs reads
	 * back.
	 */
	public String toIndexs(){
		StringBuilder result  = new StringBuilder();
		for(int i=0;i<indexArray.size();i++){
			result.append(indexArray.get(i));
			result.append("#");
		}
		return result.toString();
	}
	
	
	/**
	 * Returns the largest index, or 0 when the list is empty or no index is above 0. For indexes
	 * 3, 7 and 5 it returns 7.
	 */
	public int getLastID(){
		int result = 0;
		int temp;
		for(int i=0;i<indexArray.size();i++){
			temp = indexArray.get(i);
			if(temp > result)
				result =temp;
		}
		return result;
	}
	
	public int[] fromIndexs( String values){
		// split drops trailing empty strings, so "3#5#" parses to [3, 5]; "" (no index) to [].
		String[] temp = values.length() == 0 ? new String[0] : values.split("#");
		int[] result = new int[temp.length];
		for(int i=0;i<result.length;i++){
			// A part that is not a number throws NumberFormatException, which reaches the caller.
			result[i] = Integer.parseInt(temp[i]);
		}
		return result;
	}
}
