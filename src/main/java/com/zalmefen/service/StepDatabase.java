package com.zalmefen.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmefen.common.StepInfoValue;
import com.zalmefen.common.StepJson;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The service's store: records by id (the live one is 1000), finished sessions, per-minute step
 * counts and named texts (battery history, BMI data, upload state, news feed).
 */
public class StepDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "istep.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TEXT_BATTERY = "battery";
	private static final String TEXT_BMI_USERS = "bmi_users";
	private static final String TEXT_BMI_RECORDS = "bmi_records";

	private static File storageDir;

	public StepDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		storageDir = context.getFilesDir();
	}

	/**
	 * The app's files folder, known once a StepDatabase was built (null before).
	 */
	public static File getStorageDir() {
		return storageDir;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE step_values (id INTEGER PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER, value TEXT)");
		db.execSQL("CREATE TABLE steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, minute INTEGER, count INTEGER,"
				+ " device TEXT, location TEXT, messages TEXT)");
		db.execSQL("CREATE INDEX steps_minute ON steps (minute)");
		db.execSQL("CREATE TABLE texts (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only schema so far
	}

	/**
	 * Opens the database, creating the tables on first use.
	 */
	public void open() {
		getWritableDatabase();
	}

	/**
	 * The record stored under id, or a new StepInfoValue when there is none.
	 */
	public StepInfoValue loadValue(int id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT value FROM step_values WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			if (c.moveToFirst())
				return StepInfoValue.fromValue(toArray(c.getString(0)));
		} finally {
			c.close();
		}
		return new StepInfoValue();
	}

	public void saveValueWithId(StepInfoValue value, int id) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("value", toText(value.toValue()));
		getWritableDatabase().replace("step_values", null, cv);
	}

	/**
	 * Adds a finished session, keyed by its start time.
	 */
	public void saveValues(StepInfoValue value) {
		ContentValues cv = new ContentValues();
		cv.put("start_time", value.getSessionStartTime());
		cv.put("value", toText(value.toValue()));
		getWritableDatabase().insert("sessions", null, cv);
	}

	/**
	 * The first session that started after time, as its toValue array; empty when there is none.
	 */
	public String[] loadSessionAfter(long time) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT value FROM sessions WHERE start_time > ? ORDER BY start_time LIMIT 1",
				new String[] { String.valueOf(time) });
		try {
			if (c.moveToFirst())
				return toArray(c.getString(0));
		} finally {
			c.close();
		}
		return new String[0];
	}

	public void deleteSession(long startTime) {
		getWritableDatabase().delete("sessions", "start_time = ?",
				new String[] { String.valueOf(startTime) });
	}

	public void deleteSessions() {
		getWritableDatabase().delete("sessions", null, null);
	}

	/**
	 * Stores one minute's count with the device and the current "lat#lng" location.
	 */
	public void saveStep(long minute, int count, String deviceId, String messages) {
		insertStep(minute, count, deviceId, StepManager.getLocation(), messages);
	}

	private void insertStep(long minute, int count, String deviceId, String location, String messages) {
		ContentValues cv = new ContentValues();
		cv.put("minute", minute);
		cv.put("count", count);
		cv.put("device", deviceId == null ? "" : deviceId);
		cv.put("location", location == null ? "" : location);
		cv.put("messages", messages == null ? "" : messages);
		getWritableDatabase().insert("steps", null, cv);
	}

	/**
	 * Minutes with steps after start (forward, oldest first) or before it (newest first), at most
	 * limit rows. Each entry: hourIndex = minute index, min_data = its time, step = count, cellID =
	 * device, cellInfoStrs = messages, la_lo = location.
	 */
	public StepJson loadSteps(boolean forward, int start, int limit) {
		String sql = forward
				? "SELECT minute, count, device, messages, location FROM steps WHERE count > 0 AND minute > ? ORDER BY minute, _id LIMIT ?"
				: "SELECT minute, count, device, messages, location FROM steps WHERE count > 0 AND minute < ? ORDER BY minute DESC, _id DESC LIMIT ?";
		SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StepJson result = new StepJson();
		Cursor c = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(start), String.valueOf(limit) });
		try {
			while (c.moveToNext()) {
				int minute = c.getInt(0);
				result.addData(minute, minuteFormat.format(TimeUtils.toDate(minute)),
						String.valueOf(c.getInt(1)), c.getString(2), c.getString(3), c.getString(4));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Stores the entries of a downloaded StepJson whose minute and device are not here yet, and
	 * returns how many were stored.
	 */
	public int saveDownloadedSteps(StepJson data) {
		int stored = 0;
		for (int i = 0; i < data.getSize(); i++) {
			String minute = String.valueOf(data.indexArray.get(i));
			Cursor c = getReadableDatabase().rawQuery(
					"SELECT COUNT(*) FROM steps WHERE minute = ? AND device = ?",
					new String[] { minute, data.cellIDArray.get(i) });
			try {
				c.moveToFirst();
				if (c.getInt(0) > 0)
					continue;
			} finally {
				c.close();
			}
			insertStep(data.indexArray.get(i), Integer.parseInt(data.stepArray.get(i)), data.cellIDArray.get(i),
					data.la_loArray.get(i), data.cellInfoArray.get(i));
			stored++;
		}
		return stored;
	}

	/**
	 * Steps of each minute from fromMinute on, for the given number of minutes.
	 */
	public int[] loadMinuteCounts(long fromMinute, int minutes) {
		int[] counts = new int[minutes];
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT minute, SUM(count) FROM steps WHERE minute >= ? AND minute < ? GROUP BY minute",
				new String[] { String.valueOf(fromMinute), String.valueOf(fromMinute + minutes) });
		try {
			while (c.moveToNext())
				counts[(int) (c.getLong(0) - fromMinute)] = c.getInt(1);
		} finally {
			c.close();
		}
		return counts;
	}

	/**
	 * Steps of the minutes from fromMinute up to, not including, toMinute.
	 */
	public int sumSteps(long fromMinute, long toMinute) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT SUM(count) FROM steps WHERE minute >= ? AND minute < ?",
				new String[] { String.valueOf(fromMinute), String.valueOf(toMinute) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The battery history.
	 */
	public void saveBatteryHistory(String text) {
		saveText(TEXT_BATTERY, text);
	}

	public String loadBatteryHistory() {
		return loadText(TEXT_BATTERY);
	}

	public void saveBmiData(String users, String records) {
		saveText(TEXT_BMI_USERS, users);
		saveText(TEXT_BMI_RECORDS, records);
	}

	/**
	 * {users, records}; "" for what was never saved.
	 */
	public String[] loadBmiData() {
		return new String[] { loadText(TEXT_BMI_USERS), loadText(TEXT_BMI_RECORDS) };
	}

	public void saveText(String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		getWritableDatabase().replace("texts", null, cv);
	}

	/**
	 * The text saved under name, "" when there is none.
	 */
	public String loadText(String name) {
		Cursor c = getReadableDatabase().rawQuery("SELECT value FROM texts WHERE name = ?",
				new String[] { name });
		try {
			if (c.moveToFirst() && c.getString(0) != null)
				return c.getString(0);
		} finally {
			c.close();
		}
		return "";
	}

	private static String toText(String[] values) {
		JSONArray array = new JSONArray();
		for (String v : values)
			array.put(v);
		return array.toString();
	}

	private static String[] toArray(String text) {
		try {
			JSONArray array = new JSONArray(text);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++)
				values[i] = array.getString(i);
			return values;
		} catch (JSONException e) {
			e.printStackTrace();
			return new String[0];
		}
	}
}
