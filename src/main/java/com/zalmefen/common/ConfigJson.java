/*
 * Stores step-counter settings as string values in a Properties table, seeds it with defaults in
 * the constructor, and converts the whole table to and from a flat JSON object. Each setting has a
 * key method that returns its enum label, and the setting's typed getter and setter both go
 * through it, so they always use the same entry. Setters write values as strings, and getters
 * parse them back, falling back to a fixed default when parsing fails. fromValue lays parsed JSON
 * entries over the defaults, and toValue writes every entry back out.
 */
package com.zalmefen.common;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJson extends Properties {

	/**
	 * Each constant carries the label used both as its Properties key and as its JSON name;
	 * DEFAULT is only the fallback of fromKey and gets no entry in the constructor.
	 */
	public enum EnumCFG {
		NAME("KEY_CFG_NAME"), TARGET("KEY_CFG_TARGET"), ISMETRIC(
				"KEY_CFG_ISMETRIC"), STEP_LENGTH("KEY_STEP_LENGTH"), SOUND_NOTIFIER_ON(
				"KEY_SOUND_NOTIFIER_ON"), VIBRATION_NOTIFIER_ON(
				"KEY_VIBRATION_NOTIFIER_ON"), VIBRATION_NOTIFIER_FREQUENCY(
				"KEY_VIBRATION_NOTIFIER_FREQUENCY"), LOCATION_NOTIFER_ON(
				"KEY_LOCATION_NOTIFER_ON"), SENSITIVITY("KEY_SENSITIVITY"), MAP_DETAIL_LEVEL(
				"KEY_MAP_DETAIL_LEVEL"), GEO_SERVER_URL("KEY_GEO_SERVER_URL"), DETECT_THRESHOLD(
				"KEY_DETECT_THRESHOLD"), DETECT_FREQUENCY("KEY_DETECT_FREQUENCY"), MIN_STEPS_10SECONDS(
				"KEY_MIN_STEPS_10SECONDS"), MAX_STEPS_1SECONDS(
				"KEY_MAX_STEPS_1SECONDS"), EMAIL("KEY_EMAIL"), PASSWD("KEY_PASS"), PHONEID(
				"KEY_PHONEID"), NEWS_VERSION(
				"KEY_NEWS_VERSION"), DEFAULT("DEFAULT");
		public static EnumCFG fromKey(String key) {
			// Takes the part before the first "=", and a key without "=" makes substring(0, -1)
			// throw; for "KEY_SENSITIVITY=90" this gives "KEY_SENSITIVITY", which matches
			// SENSITIVITY case-insensitively.
			String strKey = key.substring(0,key.indexOf("="));
			EnumCFG[] values = values();
			for (int i = 0 ;i< values.length;i++ ) {
				EnumCFG k = values[i];
				if( k.label.equalsIgnoreCase(strKey) ) {
					return k;
				}
			}
			// A label matching no constant maps to DEFAULT.
			return DEFAULT;
		}

		/**
		 * embed key and value 
		 * 
		 */
		public String key(Object value) {
			// Builds the "label=value" form that fromKey parses; for example, SENSITIVITY.key(90)
			// gives "KEY_SENSITIVITY=90".
			return label + "=" + value;
		}

		private String label;

		public String getLabel() {
			return label;
		}

		private EnumCFG(String l) {
			label = l;
		}
	}

	/**
	 * Every value is stored as a String, because getProperty returns null for a non-String value
	 * and toValue casts each value to String.
	 */
	public ConfigJson() {
		this.put(EnumCFG.NAME.getLabel(), "xStep");
		this.put(EnumCFG.TARGET.getLabel(), "10000");
		this.put(EnumCFG.ISMETRIC.getLabel(), "false");
		this.put(EnumCFG.STEP_LENGTH.getLabel(), "50");
		this.put(EnumCFG.SOUND_NOTIFIER_ON.getLabel(), "false");
		this.put(EnumCFG.VIBRATION_NOTIFIER_ON.getLabel(), "true");
		this.put(EnumCFG.VIBRATION_NOTIFIER_FREQUENCY.getLabel(), "15");
		this.put(EnumCFG.LOCATION_NOTIFER_ON.getLabel(), "true");
		this.put(EnumCFG.SENSITIVITY.getLabel(), "130");
		this.put(EnumCFG.MAP_DETAIL_LEVEL.getLabel(), "16");
		this.put(EnumCFG.GEO_SERVER_URL.getLabel(),
				"http://72.14.203.147/loc/json");
		this.put(EnumCFG.DETECT_THRESHOLD.getLabel(), "5");
		this.put(EnumCFG.DETECT_FREQUENCY.getLabel(), "50");
		this.put(EnumCFG.MIN_STEPS_10SECONDS.getLabel(), "2");
		this.put(EnumCFG.MAX_STEPS_1SECONDS.getLabel(), "5");
		this.put(EnumCFG.EMAIL.getLabel(), "");
		this.put(EnumCFG.PASSWD.getLabel(), "");
		this.put(EnumCFG.PHONEID.getLabel(), "");
		this.put(EnumCFG.NEWS_VERSION.getLabel(), "0");
	}

	/**
	 * Starts from the defaults and copies every JSON entry over them, including names that match
	 * no EnumCFG label. Values keep their JSON type: {"KEY_SENSITIVITY":"90"} makes
	 * getSensitivity() return 90, while {"KEY_SENSITIVITY":90} stores an Integer, for which
	 * getProperty returns null, so getSensitivity() falls back to 130.
	 */
	public static ConfigJson fromValue(String value) {
		ConfigJson cfg = new ConfigJson();
		try {

			JSONObject obj = new JSONObject(value);
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next();
				cfg.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			// On a parse error, entries already copied stay and the rest keep their defaults; null
			// is never returned.
			e.printStackTrace();
		}
		return cfg;
	}

	/**
	 * A missing, non-numeric or non-String value returns the default 50.
	 */
	public int getDetectFrequency() {

		try {
			return Integer.parseInt(this.getProperty(getDetectFrequencyKey()));
		} catch (Exception e) {
			return 50;
		}
	}

	/**
	 * Each key method returns only the enum label, so changing a label changes both the stored key
	 * and the JSON name, for the getter and the setter alike.
	 */
	public String getDetectFrequencyKey() {
		return EnumCFG.DETECT_FREQUENCY.getLabel();
	}

	/**
	 * The int getters parse the stored string and return the constructor's default when the entry
	 * is missing, non-numeric or not a String.
	 */
	public int getDetectThreshold() {
		try {
			return Integer.parseInt(this.getProperty(getDetectThresholdKey()));
		} catch (Exception e) {
			return 5;
		}
	}

	public String getDetectThresholdKey() {
		return EnumCFG.DETECT_THRESHOLD.getLabel();
	}

	/**
	 * The String getters return null when the entry holds a non-String value, such as one that
	 * fromValue loaded from a JSON number.
	 */
	public String getEmail() {
		return this.getProperty(getEmailKey());
	}

	public String getEmailKey() {
		return EnumCFG.EMAIL.getLabel();
	}
	
	public String getIsMetricKey() {
		return EnumCFG.ISMETRIC.getLabel();
	}

	public String getLocationNotificationKey() {
		return EnumCFG.LOCATION_NOTIFER_ON.getLabel();
	}

	public int getMapDetailLevel() {
		try {
			return Integer.parseInt(this.getProperty(getMapDetailLevelKey()));
		} catch (Exception e) {
			return 16;
		}
	}

	public String getMapDetailLevelKey() {
		return EnumCFG.MAP_DETAIL_LEVEL.getLabel();
	}

	public int getMaxSteps1S() {
		try {
			return Integer.parseInt(this.getProperty(getMaxSteps1SKey()));
		} catch (Exception e) {
			return 5;
		}
	}

	public String getMaxSteps1SKey() {
		return EnumCFG.MAX_STEPS_1SECONDS.getLabel();
	}

	public int getMinSteps10S() {
		try {
			return Integer.parseInt(this.getProperty(getMinSteps10SKey()));
		} catch (Exception e) {
			return 2;
		}
	}

	public String getMinSteps10SKey() {
		return EnumCFG.MIN_STEPS_10SECONDS.getLabel();
	}

	public String getNewsVersion() {
		return this.getProperty(getNewsVersionKey());
	}

	public String getNewsVersionKey() {
		return EnumCFG.NEWS_VERSION.getLabel();
	}

	public String getNickName() {
		return this.getProperty(getNickNameKey());
	}

	public String getNickNameKey() {
		return EnumCFG.NAME.getLabel();
	}

	public String getPasswd() {
		return this.getProperty(getPasswdKey());
	}

	public String getPasswdKey() {
		return EnumCFG.PASSWD.getLabel();
	}

	public String getPhoneID() {
		return this.getProperty(getPhoneIDKey());
	}

	public String getPhoneIDKey() {
		return EnumCFG.PHONEID.getLabel();
	}

	public int getSensitivity() {
		try {
			return Integer.parseInt(this.getProperty(getSensitivityKey()));
		} catch (Exception e) {
			return 130;
		}
	}

	public String getSensitivityKey() {
		return EnumCFG.SENSITIVITY.getLabel();
	}

	public String getServerURL() {
		return this.getProperty(getServerURLKey());
	}

	public String getServerURLKey() {
		return EnumCFG.GEO_SERVER_URL.getLabel();
	}

	public String getSoundNotificationKey() {
		return EnumCFG.SOUND_NOTIFIER_ON.getLabel();
	}

	public int getStepLength() {
		try {
			return Integer.parseInt(this.getProperty(getStepLengthKey()));
		} catch (Exception e) {
			return 50;
		}
	}

	public String getStepLengthKey() {
		return EnumCFG.STEP_LENGTH.getLabel();
	}

	/**
	 * For example, setTarget(12000) stores "12000", which this parses back to 12000, while a
	 * stored "12k" returns 10000.
	 */
	public int getTarget() {
		try {
			return Integer.parseInt(this.getProperty(getTargetKey()));
		} catch (Exception e) {
			return 10000;
		}
	}

	public String getTargetKey() {
		return EnumCFG.TARGET.getLabel();
	}

	public int getVibrationFrequency() {
		try {
			return Integer.parseInt(this
					.getProperty(getVibrationFrequencyKey()));
		} catch (Exception e) {
			return 15;
		}
	}

	public String getVibrationFrequencyKey() {
		return EnumCFG.VIBRATION_NOTIFIER_FREQUENCY.getLabel();
	}

	public String getVibrationNotificationKey() {
		return EnumCFG.VIBRATION_NOTIFIER_ON.getLabel();
	}

	/**
	 * Boolean.parseBoolean returns false for null or any text other than "true" in any case,
	 * without throwing, so a missing or non-String entry gives false here rather than the catch
	 * value.
	 */
	public boolean isLocationNotificationOn() {
		try {
			return Boolean.parseBoolean(this
					.getProperty(getLocationNotificationKey()));
		} catch (Exception e) {
			return true;
		}
	}

	public boolean isMetric() {
		try {
			return Boolean.parseBoolean(this.getProperty(getIsMetricKey()));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * As with the other boolean getters, a missing entry gives false, and the constructor default
	 * "false" also gives false.
	 */
	public boolean isSoundNotificationOn() {
		try {
			return Boolean.parseBoolean(this
					.getProperty(getSoundNotificationKey()));
		} catch (Exception e) {
			return true;
		}
	}

	public boolean isVibrationNotificationOn() {
		try {
			return Boolean.parseBoolean(this
					.getProperty(getVibrationNotificationKey()));
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Setters store String.valueOf of the argument, so the matching getter parses it back
	 * unchanged; for example, setDetectFrequency(25) stores "25".
	 */
	public void setDetectFrequency(int frequency) {

		this.put(getDetectFrequencyKey(), String.valueOf(frequency));
	}

	public void setDetectThreshold(int threshold) {
		this.put(getDetectThresholdKey(), String.valueOf(threshold));

	}

	/**
	 * The Hashtable behind Properties rejects null, so passing null here or to any other String
	 * setter throws NullPointerException.
	 */
	public void setEmail(String email) {
		this.put(getEmailKey(), email);

	}
	public void setLocationNotification(boolean on) {
		this.put(getLocationNotificationKey(), String.valueOf(on));
	}

	public void setMapDetailLevel(int level) {

		this.put(getMapDetailLevelKey(), String.valueOf(level));
	}

	public void setMaxSteps1S(int steps) {
		this.put(getMaxSteps1SKey(), String.valueOf(steps));

	}

	public void setMetric(boolean isMetric) {
		this.put(getIsMetricKey(), String.valueOf(isMetric));
	}

	public void setMinSteps10S(int steps) {
		this.put(getMinSteps10SKey(), String.valueOf(steps));
	}

	
	public void setNewsVersion(String version) {
		this.put(getNewsVersionKey(), version);
	}

	public void setNickName(String name) {
		this.put(getNickNameKey(), name);
	}

	public void setPasswd(String passwd) {
		this.put(getPasswdKey(), passwd);
	}

	public void setPhoneID(String id) {
		this.put(getPhoneIDKey(), id);
	}
	
	public void setSensitivity(int sensitivity) {

		this.put(getSensitivityKey(), String.valueOf(sensitivity));
	}

	public void setServerURL(String url) {
		this.put(getServerURLKey(), url);
	}

	public void setSoundNotification(boolean isOn) {
		this.put(getSoundNotificationKey(), String.valueOf(isOn));
	}

	public void setStepLength(int length) {
		this.put(getStepLengthKey(), String.valueOf(length));
	}

	public void setTarget(int target) {
		this.put(getTargetKey(), String.valueOf(target));
	}

	public void setVibrationFrequency(int f) {
		this.put(getVibrationFrequencyKey(), String.valueOf(f));
	}

	public void setVibrationNotification(boolean isOn) {
		this.put(getVibrationNotificationKey(), String.valueOf(isOn));
	}

	/**
	 * Builds a JSON object with one string member per stored entry; when every value is a String,
	 * fromValue reads it back into an equal table.
	 */
	public String toValue() {
		JSONObject obj = new JSONObject();
		Enumeration<Object> keys = keys();
		while (keys.hasMoreElements()) {
			Object m = keys.nextElement();
			try {
				// The cast needs each value to be a String, which is how the constructor and the
				// setters store them.
				obj.put((String) m, (String) get(m));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return obj.toString();
	}
}
