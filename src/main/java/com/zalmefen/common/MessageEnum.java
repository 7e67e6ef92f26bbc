/*
 * Maps integer message codes to named constants and back.
 */
package com.zalmefen.common;

public enum MessageEnum {

	
	MSG_DEFAULT(0),
	MSG_REQ_SYSTEM_SETTINGS(1),
	MSG_REQ_SYSTEM_TOOLS(111),
	MSG_SHOW_BATTERY_INFO(3),
	MSG_SHOW_SESSION(10),
	MSG_SHOW_SESSION_STAT(12),
	MSG_SHOW_SESSION_MAP(13),
	MSG_SHOW_STAT(12),
	MSG_UPDATE_CLIENT(999),
	MSG_SHOW_POWERUSAGEBACK(112),
	MSG_UPDATE_STARTBUTTON(88),
	MSG_HELP(100),
	MSG_UPDATE_CAMERA(1012),
	MSG_SHOW_NEWS(89);
	
	
	/**
	 * Scans in declaration order and returns the first match, so 12 gives MSG_SHOW_SESSION_STAT
	 * and never MSG_SHOW_STAT; an unknown code gives MSG_DEFAULT.
	 */
	public static MessageEnum getByValue(int value) {
		MessageEnum[] values = MessageEnum.values();
		for(int i = 0 ;i< values.length ; i++) {
			MessageEnum v = values[i];
			if( v.getValue() == value ) {
				return v;
			}
		}
		return MSG_DEFAULT;
	}
	
	int value;
	private MessageEnum( int v){
		value= v;
	}
	
	public int getValue() {
		return value;
	}
}
