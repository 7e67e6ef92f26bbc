/*
 * Holds the app's settings with built-in defaults and moves them between three forms: key=value
 * argument lines, Android SharedPreferences, and the fields read through the getters. fromArgs and
 * toArgs convert to and from argument lines, load and save read and write preferences. Tracker,
 * notification and advanced settings are keyed through SettingKey, while the four sync flags are
 * keyed through SyncKey, so every form handles the two groups with separate code.
 */
package com.zalmefen.data;

import android.content.SharedPreferences;

public class AppSettings {
	
	/**
	 * The sync flags are stored under SyncKey keys, and in arguments they are reached only through
	 * the DEFAULT branch of fromArgs.
	 */
	private boolean syncToCloud = true;
	private boolean syncOnlyWifi = true;
	private boolean syncLocation = true;
	private boolean showPassword = false;
	
	// basic step tracker settings
	private String name = "moon";
	private int target = 10000;
	private boolean metric = true;
	private int stepLength = 57;

	// notification center settings
	private boolean soundOn = false;
	private boolean vibrationOn = true;
	private int vibrationFrequency = 60;
	private boolean locationOn = true;

	// advanced settings
	private int sensitivity = 5;
	private int mapDetailLevel = 15;
	/**
	 * Default endpoint, kept until a stored or parsed value replaces it.
	 */
	private String geoServerUrl = "http://72.14.203.147/loc/json";
	private int detectThreshold = 130;
	private int detectFrequency = 50;
	private int minSteps10Seconds = 5;
	private int maxSteps1Seconds = 10;
	
	private boolean autoStart = true;

	/**
	 * Builds settings from lines such as target=8000, starting from a fresh object so any key not
	 * given keeps its default.
	 */
	public static AppSettings fromArgs(String[] args) {
		
		AppSettings settings = new AppSettings();

		try {
			for (String arg : args) {

				// The value is everything after the first '='; without one, indexOf gives -1 and
				// the whole line becomes the value.
				int seperatorIdx = arg.indexOf("=");
				String value = arg.substring(seperatorIdx + 1);

				SettingKey key = SettingKey.fromConfigLine(arg);
				// Each branch parses the value into the field's type; Boolean.parseBoolean gives
				// false for anything but true, ignoring case.
				switch (key) {

				case NAME:
					settings.name = value;
					break;
				case TARGET:
					settings.target = Integer.parseInt(value);
					break;
				case ISMETRIC:
					settings.metric = Boolean.parseBoolean(value);
					break;
				case STEP_LENGTH:
					settings.stepLength = Integer.parseInt(value);
					break;
				case SOUND_NOTIFIER_ON:
					settings.soundOn = Boolean.parseBoolean(value);
					break;
				case VIBRATION_NOTIFIER_ON:
					settings.vibrationOn = Boolean.parseBoolean(value);
					break;
				case VIBRATION_NOTIFIER_FREQUENCY:
					settings.vibrationFrequency = Integer.parseInt(value);
					break;
				case LOCATION_NOTIFER_ON:
					settings.locationOn = Boolean.parseBoolean(value);
					break;
				case SENSITIVITY:
					settings.sensitivity = Integer.parseInt(value);
					break;
				case MAP_DETAIL_LEVEL:
					settings.mapDetailLevel = Integer.parseInt(value);
					break;
				case GEO_SERVER_URL:
					settings.geoServerUrl = value;
					break;
				case DETECT_THRESHOLD:
					settings.detectThreshold = Integer.parseInt(value);
					break;
				case DETECT_FREQUENCY:
					settings.detectFrequency = Integer.parseInt(value);
					break;
				case MIN_STEPS_10SECONDS:
					settings.minSteps10Seconds = Integer.parseInt(value);
					break;
				case MAX_STEPS_1SECONDS:
					settings.maxSteps1Seconds = Integer.parseInt(value);
					break;
				case AUTO_START:
					settings.autoStart = Boolean.parseBoolean(value);
					break;
				case DEFAULT:
					// Lines that SettingKey reports as DEFAULT are tried as sync keys; an unknown
					// key yields null and the line is ignored.
					SyncKey synckey = SyncKey.parse(arg);
					if (synckey != null) switch(synckey) {
					case SyncOnlyWifi:
						settings.syncOnlyWifi=Boolean.parseBoolean(value);
						break;
					case SyncToCloud:
						settings.syncToCloud=Boolean.parseBoolean(value);
						break;
					case SyncLocationInfo:
						settings.syncLocation=Boolean.parseBoolean(value);
						break;
					case SyncShowPassword:
						settings.showPassword=Boolean.parseBoolean(value);
						break;
					}
					
					break;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return settings;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Reads every setting from preferences, using the current field value as the fallback, so keys
	 * absent from storage keep whatever the object already held.
	 */
	public void load(final SharedPreferences prefs) {
		name = prefs.getString(SettingKey.NAME.key, name);
		target = prefs.getInt(SettingKey.TARGET.key, target);
		metric = prefs.getBoolean(SettingKey.ISMETRIC.key, metric);
		stepLength = prefs.getInt(SettingKey.STEP_LENGTH.key, stepLength);
		soundOn = prefs.getBoolean(SettingKey.SOUND_NOTIFIER_ON.key, soundOn);
		vibrationOn = prefs.getBoolean(SettingKey.VIBRATION_NOTIFIER_ON.key, vibrationOn);
		vibrationFrequency = prefs.getInt(SettingKey.VIBRATION_NOTIFIER_FREQUENCY.key, vibrationFrequency);
		locationOn = prefs.getBoolean(SettingKey.LOCATION_NOTIFER_ON.key, locationOn);
		sensitivity = prefs.getInt(SettingKey.SENSITIVITY.key, sensitivity);
		mapDetailLevel = prefs.getInt(SettingKey.MAP_DETAIL_LEVEL.key, mapDetailLevel);
		geoServerUrl = prefs.getString(SettingKey.GEO_SERVER_URL.key, geoServerUrl);
		detectThreshold = prefs.getInt(SettingKey.DETECT_THRESHOLD.key, detectThreshold);
		detectFrequency = prefs.getInt(SettingKey.DETECT_FREQUENCY.key, detectFrequency);
		minSteps10Seconds = prefs.getInt(SettingKey.MIN_STEPS_10SECONDS.key, minSteps10Seconds);
		maxSteps1Seconds = prefs.getInt(SettingKey.MAX_STEPS_1SECONDS.key, maxSteps1Seconds);
		autoStart = prefs.getBoolean(SettingKey.AUTO_START.key, autoStart);
		
		// The sync flags use fixed fallbacks instead, so a missing key resets them to true, true,
		// true and false whatever the fields held.
		syncToCloud = prefs.getBoolean(SyncKey.SyncToCloud.key, true);
		syncOnlyWifi = prefs.getBoolean(SyncKey.SyncOnlyWifi.key, true);
		syncLocation = prefs.getBoolean(SyncKey.SyncLocationInfo.key, true);
		
		// getBoolean throws ClassCastException when the stored value is not a boolean; caught
		// here, showPassword then keeps its earlier value.
		try {
			showPassword = prefs.getBoolean(SyncKey.SyncShowPassword.key, false);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public int getTarget() {
		return target;
	}
	
	/**
	 * Writes every setting through one editor and commits once, so all keys are stored together;
	 * commit writes synchronously.
	 */
	public void save(final SharedPreferences prefs) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(SettingKey.NAME.key, name);
			editor.putInt(SettingKey.TARGET.key, target);
			editor.putBoolean(SettingKey.ISMETRIC.key, metric);
			editor.putInt(SettingKey.STEP_LENGTH.key, stepLength);
			editor.putBoolean(SettingKey.SOUND_NOTIFIER_ON.key, soundOn);
			editor.putBoolean(SettingKey.VIBRATION_NOTIFIER_ON.key, vibrationOn);
			editor.putInt(SettingKey.VIBRATION_NOTIFIER_FREQUENCY.key, vibrationFrequency);
			editor.putBoolean(SettingKey.LOCATION_NOTIFER_ON.key, locationOn);
			editor.putInt(SettingKey.SENSITIVITY.key, sensitivity);
			editor.putInt(SettingKey.MAP_DETAIL_LEVEL.key, mapDetailLevel);
			editor.putString(SettingKey.GEO_SERVER_URL.key, geoServerUrl);
			editor.putInt(SettingKey.DETECT_THRESHOLD.key, detectThreshold);
			editor.putInt(SettingKey.DETECT_FREQUENCY.key, detectFrequency);
			editor.putInt(SettingKey.MIN_STEPS_10SECONDS.key, minSteps10Seconds);
			editor.putInt(SettingKey.MAX_STEPS_1SECONDS.key, maxSteps1Seconds);
			editor.putBoolean(SettingKey.AUTO_START.key, autoStart);
		
			editor.putBoolean(SyncKey.SyncToCloud.key, syncToCloud);
			editor.putBoolean(SyncKey.SyncOnlyWifi.key, syncOnlyWifi);
			editor.putBoolean(SyncKey.SyncLocationInfo.key, syncLocation);
			editor.putBoolean(SyncKey.SyncShowPassword.key, showPassword);
			editor.commit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isMetric() {
		return metric;
	}

	public int getStepLength() {
		return stepLength;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public boolean isVibrationOn() {
		return vibrationOn;
	}

	public int getVibrationFrequency() {
		return vibrationFrequency;
	}

	public boolean isLocationOn() {
		return locationOn;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public int getMapDetailLevel() {
		return mapDetailLevel;
	}

	public int getDetectThreshold() {
		return detectThreshold;
	}

	public int getMinSteps10Seconds() {
		return minSteps10Seconds;
	}

	public int getMaxSteps1Seconds() {
		return maxSteps1Seconds;
	}
	
	public boolean isSyncToCloud() {
		return syncToCloud;
	}

	public boolean isSyncOnlyWifi() {
		return syncOnlyWifi;
	}

	public boolean isShowPassword() {
		return showPassword;
	}

	public boolean isSyncLocation() {
		return syncLocation;
	}
	
	/**
	 * Produces one key=value line per setting, the form fromArgs reads, so toArgs then fromArgs
	 * rebuilds the same values regardless of line order.
	 */
	public String[] toArgs() {

        return new String[]{ 
        		SettingKey.NAME.toConfigLine(name),
                SettingKey.TARGET.toConfigLine(target),
                SettingKey.ISMETRIC.toConfigLine(metric),
                SettingKey.STEP_LENGTH.toConfigLine(stepLength),
                SettingKey.SOUND_NOTIFIER_ON.toConfigLine(soundOn),
                
                SettingKey.VIBRATION_NOTIFIER_ON.toConfigLine(vibrationOn),
                SettingKey.VIBRATION_NOTIFIER_FREQUENCY.toConfigLine(vibrationFrequency),
                SettingKey.LOCATION_NOTIFER_ON.toConfigLine(locationOn),
                SettingKey.SENSITIVITY.toConfigLine(sensitivity),
                SettingKey.MAP_DETAIL_LEVEL.toConfigLine(mapDetailLevel),
                
                SettingKey.GEO_SERVER_URL.toConfigLine(geoServerUrl),
                SettingKey.DETECT_THRESHOLD.toConfigLine(detectThreshold),
                SettingKey.DETECT_FREQUENCY.toConfigLine(detectFrequency),
                SettingKey.MIN_STEPS_10SECONDS.toConfigLine(minSteps10Seconds),
                SettingKey.MAX_STEPS_1SECONDS.toConfigLine(maxSteps1Seconds),
                
                SyncKey.SyncLocationInfo.format(syncLocation),
                SyncKey.SyncOnlyWifi.format(syncOnlyWifi),
                SyncKey.SyncToCloud.format(syncToCloud),
                SyncKey.SyncShowPassword.format(showPassword),
                SettingKey.AUTO_START.toConfigLine(autoStart)
        };

    }

}
