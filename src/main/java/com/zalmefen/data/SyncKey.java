/*
 * Names the four sync settings by their storage keys and turns key=value lines into a constant and
 * back.
 */
package com.zalmefen.data;

public enum SyncKey {
	
	SyncToCloud("Key_Cloud_Enable_Sync"), 
	SyncOnlyWifi("Key_Cloud_Wifi_SyncOnly"), 
	SyncLocationInfo("Key_Cloud_Location_Sync"), 
	SyncShowPassword("key_Cloud_Password");
	
	public String key;

	private SyncKey(final String key) {
		this.key = key;
	}
	
	/**
	 * Takes the text before the first '=', or the whole line if there is none, and matches it
	 * against the keys ignoring case, so key_cloud_wifi_synconly=true gives SyncOnlyWifi.
	 */
	public static SyncKey parse(final String line) {
		final int seperatorIdx = line.indexOf("=");
		final String settingKey = seperatorIdx < 0 ? line : line.substring(0, seperatorIdx);
		
		SyncKey[] keys = SyncKey.values();
		for(int i=0; i<keys.length; i++) {
			if(keys[i].key.equalsIgnoreCase(settingKey))
				return keys[i];
		}
		
		// no sync setting has this key
		return null;
	}
	
	/**
	 * Builds key=value from the value's string form, for example Key_Cloud_Enable_Sync=true, which
	 * parse reads back.
	 */
	public String format(Object value) {
		return this.key + "=" + value;
	}

}
