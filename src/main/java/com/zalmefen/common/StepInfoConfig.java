/*
 * Holds a step-counter configuration and moves it between three forms: the field values set by the
 * constructor, an array of "label=value" strings, and an Android SharedPreferences store. toObject
 * and fromObject convert to and from the string form, and EnumCFG plus CloudConfigValue.Key map
 * each string's prefix to a field. initClient loads from preferences and falls back on whatever
 * the fields already hold, so constructor values act as the defaults. initDefault writes the
 * current fields back into preferences.
 */
package com.zalmefen.common;

import android.content.SharedPreferences;

public class StepInfoConfig {
	/**
	 * Each constant's label is the preference key and the prefix before "=" in the string form, so
	 * AUTO_START is stored under its label, not under its constant name.
	 */
	public static enum EnumCFG{

		NAME("KEY_CFG_NAME"),
		TARGET("KEY_CFG_TARGET"),
		ISMETRIC("KEY_CFG_ISMETRIC"),
		STEP_LENGTH("KEY_STEP_LENGTH"),
		SOUND_NOTIFIER_ON("KEY_SOUND_NOTIFIER_ON"),
		VIBRATION_NOTIFIER_ON("KEY_VIBRATION_NOTIFIER_ON"),
		VIBRATION_NOTIFIER_FREQUENCY("KEY_VIBRATION_NOTIFIER_FREQUENCY"),
		
		LOCATION_NOTIFER_ON("KEY_LOCATION_NOTIFER_ON"),
		SENSITIVITY("KEY_SENSITIVITY"),
		MAP_DETAIL_LEVEL("KEY_MAP_DETAIL_LEVEL"),
		GEO_SERVER_URL("KEY_GEO_SERVER_URL"),
		
		DETECT_THRESHOLD("KEY_DETECT_THRESHOLD"),
		DETECT_FREQUENCY("KEY_DETECT_FREQUENCY"),
		MIN_STEPS_10SECONDS("KEY_MIN_STEPS_10SECONDS"),
		MAX_STEPS_1SECONDS("KEY_MAX_STEPS_1SECONDS"),
		AUTO_START("KEY_STARTUP_SYSTEM"),
		QUIT_COMPLETELY("KEY_QUIT_COMPLETELY"),

		/**
		 * Returned by fromKey when no label matches, and then used by fromObject to try the cloud
		 * sync keys instead.
		 */
		DEFAULT("DEFAULT");

		private String label;
		EnumCFG(String label){
			this.label = label;
		}

		/**
		 * Matches the text before the first "=", ignoring case, so "KEY_CFG_TARGET=10000" gives
		 * "KEY_CFG_TARGET" and then TARGET; a key with no "=" makes substring(0, -1) throw
		 * StringIndexOutOfBoundsException.
		 */
		public static EnumCFG fromKey(String key){
			String k = key.substring(0, key.indexOf("="));
			for(EnumCFG e:values()){
				if(e.label.equalsIgnoreCase(k))
				return e;
			}
			return DEFAULT;
		}

		public String getLabel() {
			return label;
		}
		/**
		 * Builds the string form read back by fromKey, for example TARGET.key(10000) gives
		 * "KEY_CFG_TARGET=10000".
		 */
		public String key(Object val){
			return label + "=" + val;
		}
	}

	private String name ;
	private int target ;
	private boolean isMetric ;
	private int step_length ;
	private boolean sound_notifier_on;
	private boolean vibration_notifier_on;
	private int vibration_notifier_frequency;
	private boolean location_notifer_on;
	private int sensitivity;
	private int map_detail_level;

	private String geo_server_url;
	private int detect_threshold;
	private int detect_frequency;
	private int  min_steps_10seconds;
	private int max_steps_1seconds;

	private boolean auto_start ;

	
	//start from here - cloud setting
	private boolean  syncToCloud;
	private boolean  syncOnlyWifi;
	private boolean  syncLocationInfo;
	private boolean  syncShowPassword ;

	public int getDetect_frequency() {
		return detect_frequency;
	}
	public int getDetect_threshold() {
		return detect_threshold;
	}
	public String getGeo_server_url() {
		return geo_server_url;
	}
	public int getMap_detail_level() {
		return map_detail_level;
	}
	public int getMax_steps_1seconds() {
		return max_steps_1seconds;
	}
	public int getMin_steps_10seconds() {
		return min_steps_10seconds;
	}
	public String getName() {
		return name;
	}
	public int getSensitivity() {
		return sensitivity;
	}
	public int getStep_length() {
		return step_length;
	}
	public int getTarget() {
		return target;
	}
	public int getVibration_notifier_frequency() {
		return vibration_notifier_frequency;
	}
	/**
	 * Starts from the constructor values and overwrites only the fields whose labels appear, so
	 * absent entries keep their defaults and a repeated label keeps its last value.
	 */
	public static StepInfoConfig fromObject(String[] object) {
		StepInfoConfig config = new StepInfoConfig();
		// The single try wraps the whole loop, so the first bad entry (for example
		// "KEY_CFG_TARGET=abc" failing parseInt) stops parsing and returns the fields set so far
		// plus defaults.
		try{
			for(String o:object){
				// Takes everything after the first "=", so a value that itself contains "=" stays
				// whole.
				String value = o.substring(o.indexOf("=")+1);
				StepInfoConfig.EnumCFG e = StepInfoConfig.EnumCFG.fromKey(o);
				switch(e){
				case NAME:
					config.name = value;
					break;
				case TARGET:
					config.target = Integer.parseInt(value);
					break;
				case ISMETRIC:
					// Boolean.parseBoolean gives true only for "true" in any case; any other text,
					// such as "yes" or "1", gives false.
					config.isMetric = Boolean.parseBoolean(value);
					break;
				case STEP_LENGTH:
					config.step_length = Integer.parseInt(value);
					break;
				case SOUND_NOTIFIER_ON:
					config.sound_notifier_on = Boolean.parseBoolean(value);
					break;
				case VIBRATION_NOTIFIER_ON:
					config.vibration_notifier_on = Boolean.parseBoolean(value);
					break;
				case VIBRATION_NOTIFIER_FREQUENCY:
					config.vibration_notifier_frequency = Integer.parseInt(value);
					break;
				case LOCATION_NOTIFER_ON:
					config.location_notifer_on = Boolean.parseBoolean(value);
					break;
				case SENSITIVITY:
					config.sensitivity = Integer.parseInt(value);
					break;
				case MAP_DETAIL_LEVEL:
					config.map_detail_level = Integer.parseInt(value);
					break;
				case GEO_SERVER_URL:
					config.geo_server_url = value;
					break;
				case DETECT_THRESHOLD:
					config.detect_threshold = Integer.parseInt(value);
					break;
				case DETECT_FREQUENCY:
					config.detect_frequency = Integer.parseInt(value);
					break;
				case MIN_STEPS_10SECONDS:
					config.min_steps_10seconds = Integer.parseInt(value);
					break;
				case MAX_STEPS_1SECONDS:
					config.max_steps_1seconds = Integer.parseInt(value);
					break;
				case AUTO_START:
					config.auto_start = Boolean.parseBoolean(value);
					break;
					
				// With no break, this case falls into default, which only breaks.
				case DEFAULT:
					// keys not in EnumCFG may be cloud sync settings
					switch(CloudConfigValue.Key.fromKey(o)){
						case SyncToCloud :
							config.syncToCloud = Boolean.parseBoolean(value);
							break;
						case SyncOnlyWifi:
							config.syncOnlyWifi = Boolean.parseBoolean(value);
							break;
						case SyncLocationInfo:
							config.syncLocationInfo = Boolean.parseBoolean(value);
							break;
						case SyncShowPassword:
							config.syncShowPassword = Boolean.parseBoolean(value);
							break;
					}
				default:
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return config;
	}
	/**
	 * Each getter uses the current field as its fallback, so keys missing from preferences keep
	 * constructor or previously loaded values.
	 */
	public void initClient(SharedPreferences saved){

		name = saved.getString(EnumCFG.NAME.getLabel(), name);
		target = saved.getInt(EnumCFG.TARGET.getLabel(), target);
		isMetric = saved.getBoolean(EnumCFG.ISMETRIC.getLabel(), isMetric);
		step_length = saved.getInt(EnumCFG.STEP_LENGTH.getLabel(), step_length);
		sound_notifier_on = saved.getBoolean(EnumCFG.SOUND_NOTIFIER_ON.getLabel(), sound_notifier_on);
		vibration_notifier_on = saved.getBoolean(EnumCFG.VIBRATION_NOTIFIER_ON.getLabel(), vibration_notifier_on);
		vibration_notifier_frequency = saved.getInt(EnumCFG.VIBRATION_NOTIFIER_FREQUENCY.getLabel(), vibration_notifier_frequency);
		location_notifer_on = saved.getBoolean(EnumCFG.LOCATION_NOTIFER_ON.getLabel(), location_notifer_on);
		sensitivity = saved.getInt(EnumCFG.SENSITIVITY.getLabel(), sensitivity);
		map_detail_level = saved.getInt(EnumCFG.MAP_DETAIL_LEVEL.getLabel(), map_detail_level);
		geo_server_url = saved.getString(EnumCFG.GEO_SERVER_URL.getLabel(), geo_server_url);
		detect_threshold = saved.getInt(EnumCFG.DETECT_THRESHOLD.getLabel(), detect_threshold);
		detect_frequency = saved.getInt(EnumCFG.DETECT_FREQUENCY.getLabel(), detect_frequency);
		min_steps_10seconds = saved.getInt(EnumCFG.MIN_STEPS_10SECONDS.getLabel(), min_steps_10seconds);
		max_steps_1seconds = saved.getInt(EnumCFG.MAX_STEPS_1SECONDS.getLabel(), max_steps_1seconds);
		auto_start = saved.getBoolean(EnumCFG.AUTO_START.getLabel(), auto_start);
		
		// Unlike the fields above, these fall back on fixed literals rather than the current field
		// values.
		syncToCloud =  saved.getBoolean( CloudConfigValue.Key.SyncToCloud.getLabel() ,true);
		syncOnlyWifi =  saved.getBoolean( CloudConfigValue.Key.SyncOnlyWifi.getLabel() ,true);
		syncLocationInfo =  saved.getBoolean( CloudConfigValue.Key.SyncLocationInfo.getLabel() ,true);
		// SharedPreferences.getBoolean throws ClassCastException if the key holds a non-boolean
		// value; catching it leaves syncShowPassword at its previous value.
		try{
			syncShowPassword = saved.getBoolean( CloudConfigValue.Key.SyncShowPassword.getLabel() ,false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Writes every field except name, so initClient later reads name from its own fallback.
	 */
	public void initDefault(SharedPreferences saved){
		try{
			SharedPreferences.Editor editor = saved.edit();

			editor.putInt(EnumCFG.TARGET.getLabel(), target);
			editor.putBoolean(EnumCFG.ISMETRIC.getLabel(), isMetric);
			editor.putInt(EnumCFG.STEP_LENGTH.getLabel(), step_length);
			editor.putBoolean(EnumCFG.SOUND_NOTIFIER_ON.getLabel(), sound_notifier_on);
			editor.putBoolean(EnumCFG.VIBRATION_NOTIFIER_ON.getLabel(), vibration_notifier_on);
			editor.putInt(EnumCFG.VIBRATION_NOTIFIER_FREQUENCY.getLabel(), vibration_notifier_frequency);
			editor.putBoolean(EnumCFG.LOCATION_NOTIFER_ON.getLabel(), location_notifer_on);
			editor.putInt(EnumCFG.SENSITIVITY.getLabel(), sensitivity);
			editor.putInt(EnumCFG.MAP_DETAIL_LEVEL.getLabel(), map_detail_level);
			editor.putString(EnumCFG.GEO_SERVER_URL.getLabel(), geo_server_url);
			editor.putInt(EnumCFG.DETECT_THRESHOLD.getLabel(), detect_threshold);
			editor.putInt(EnumCFG.DETECT_FREQUENCY.getLabel(), detect_frequency);
			editor.putInt(EnumCFG.MIN_STEPS_10SECONDS.getLabel(), min_steps_10seconds);
			editor.putInt(EnumCFG.MAX_STEPS_1SECONDS.getLabel(), max_steps_1seconds);
			editor.putBoolean(EnumCFG.AUTO_START.getLabel(), auto_start);

			// The cloud keys are written as fixed values, not from the fields, so any change made
			// through the sync setters is replaced by true, true, true and false.
			editor.putBoolean( CloudConfigValue.Key.SyncToCloud.getLabel() ,true);
			editor.putBoolean( CloudConfigValue.Key.SyncOnlyWifi.getLabel() ,true);
			editor.putBoolean( CloudConfigValue.Key.SyncLocationInfo.getLabel() ,true);
			editor.putBoolean( CloudConfigValue.Key.SyncShowPassword.getLabel() ,false);
			// commit writes synchronously; an exception anywhere before this line means nothing
			// from this editor is saved.
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public boolean isLocation_notifer_on() {
		return location_notifer_on;
	}

	public boolean isMetric() {
		return isMetric;
	}
	public boolean isSound_notifier_on() {
		return sound_notifier_on;
	}
	public boolean isSyncLocationInfo() {
		return syncLocationInfo;
	}

	public boolean isSyncOnlyWifi() {
		return syncOnlyWifi;
	}
	public boolean isSyncShowPassword() {
		return syncShowPassword;
	}
	public boolean isSyncToCloud() {
		return syncToCloud;
	}
	
	public boolean isVibration_notifier_on() {
		return vibration_notifier_on;
	}
	/* 
	 * CloudSyncSetting 설정.
	 * 
	 */
	public void setSyncLocationInfo(boolean syncLocationInfo) {
		// Only three sync flags have setters; syncShowPassword can change only through fromObject
		// or initClient.
		this.syncLocationInfo = syncLocationInfo;
	}
	public void setSyncOnlyWifi(boolean syncOnlyWifi) {
		this.syncOnlyWifi = syncOnlyWifi;
	}
	public void setSyncToCloud(boolean syncToCloud) {
		this.syncToCloud = syncToCloud;
	}


	/**
	 * These are the baseline values that fromObject and initClient fall back on when a key is
	 * missing.
	 */
	public StepInfoConfig() {
		this.name = "walker";
		this.target = 10000;
		this.isMetric = true;
		this.step_length = 57;
		this.sound_notifier_on = false;
		this.vibration_notifier_on = true;
		this.vibration_notifier_frequency = 60;
		this.location_notifer_on = true;
		this.sensitivity = 5;
		this.map_detail_level = 15;
		this.geo_server_url = "http://72.14.203.147/loc/json";
		this.detect_threshold = 130;
		this.detect_frequency = 50;
		this.min_steps_10seconds = 5;
		this.max_steps_1seconds = 10;
		this.auto_start = true;
		this.syncToCloud = true;
		this.syncOnlyWifi = true;
		this.syncLocationInfo = true;
		this.syncShowPassword = false;
	}

	/**
	 * Produces one "label=value" string per field in the form fromObject parses back; order does
	 * not matter there because each entry is matched by its label, so AUTO_START being last is
	 * harmless.
	 */
	public String[] toObject(){
		return new String[]{
				EnumCFG.NAME.key(name)
				,EnumCFG.TARGET.key(target)
				,EnumCFG.ISMETRIC.key(isMetric)
				,EnumCFG.STEP_LENGTH.key(step_length)
				,EnumCFG.SOUND_NOTIFIER_ON.key(sound_notifier_on)
				,EnumCFG.VIBRATION_NOTIFIER_ON.key(vibration_notifier_on)
				,EnumCFG.VIBRATION_NOTIFIER_FREQUENCY.key(vibration_notifier_frequency)
				,EnumCFG.LOCATION_NOTIFER_ON.key(location_notifer_on)
				,EnumCFG.SENSITIVITY.key(sensitivity)
				,EnumCFG.MAP_DETAIL_LEVEL.key(map_detail_level)
				,EnumCFG.GEO_SERVER_URL.key(geo_server_url)
				,EnumCFG.DETECT_THRESHOLD.key(detect_threshold)
				,EnumCFG.DETECT_FREQUENCY.key(detect_frequency)
				,EnumCFG.MIN_STEPS_10SECONDS.key(min_steps_10seconds)
				,EnumCFG.MAX_STEPS_1SECONDS.key(max_steps_1seconds)
				
				,CloudConfigValue.Key.SyncLocationInfo.key(syncLocationInfo) 
				,CloudConfigValue.Key.SyncOnlyWifi.key(syncOnlyWifi )
				,CloudConfigValue.Key.SyncToCloud.key(syncToCloud)
				,CloudConfigValue.Key.SyncShowPassword.key(syncShowPassword)
				
				,EnumCFG.AUTO_START.key(auto_start)
		};
	}

	
}
