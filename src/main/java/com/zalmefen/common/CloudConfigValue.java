/*
 * Keeps cloud sync flags in a Properties map keyed by the Key constants themselves, not their
 * labels, and converts three flags to and from one "##"-separated string; SyncShowPassword is
 * never serialized.
 */
package com.zalmefen.common;

import java.util.Properties;

public class CloudConfigValue {
	public enum Key {
		SyncToCloud("Key_Cloud_Enable_Sync"), 
		SyncOnlyWifi("Key_Cloud_Wifi_SyncOnly"), 
		SyncLocationInfo("Key_Cloud_Location_Sync"),
		SyncShowPassword("key_Cloud_Password");
		/**
		 * The key must contain "=", or substring(0, -1) throws; labels match case-insensitively,
		 * and an unmatched label returns SyncLocationInfo.
		 */
		public static Key fromKey(String key) {
			String strKey = key.substring(0,key.indexOf("="));
			Key[] values = values();
			for (int i = 0 ;i< values.length;i++ ) {
				Key k = values[i];
				if( k.label.equalsIgnoreCase(strKey) ) {
					return k;
				}
			}
			return SyncLocationInfo;
		}

		/**
		 * embed key and value 
		 * 
		 */
		public String key(Object value) {
			return label + "=" + value;
		}

		public String label;

		public String getLabel() {
			return label;
		}

		private Key(String l) {
			label = l;
		}
	}

	Properties properties = new Properties();
	
	/**
	 * Returns a new object and leaves this one unchanged; any part other than "true" (any case)
	 * reads as false, and any count other than three gives null.
	 */
	public CloudConfigValue fromValue(String value) {
		String[] st = value.split("##");
		if (st.length != 3)
			return null;
		CloudConfigValue ccv = new CloudConfigValue();
		ccv.setBooleanValue(Key.SyncToCloud,
				Boolean.parseBoolean(st[0]));
		ccv.setBooleanValue(Key.SyncOnlyWifi,
				Boolean.parseBoolean(st[1]));
		ccv.setBooleanValue(Key.SyncLocationInfo,
				Boolean.parseBoolean(st[2]));
		return ccv;
	}
	

	public boolean getBooleanValue(Key key) {
		return (Boolean) properties.get(key);
	}
	
	public long getLongValue(Key key) {
		return (Long) properties.get(key);
	}
	
	public String getStringValue(Key key) {
		return (String) properties.get(key);
	}
	
	public void setBooleanValue(Key key, Boolean value) {
		properties.put(key, value);
	}
	
	public void setLongValue(Key key, long value) {
		properties.put(key, value);

	}
	
	public void setStringValue(Key key, String value) {
		properties.put(key, value);

	}

	/**
	 * For true, false, true this gives "true##false##true##"; split drops the trailing empty part,
	 * so fromValue sees exactly three parts.
	 */
	public String toValue() {
		return properties.get(Key.SyncToCloud) + "##" + properties.get(Key.SyncOnlyWifi)
				+ "##" + properties.get(Key.SyncLocationInfo) + "##";
	}
}
