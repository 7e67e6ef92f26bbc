/*
 * Maps message kinds to integer codes and back, with MSG_DEFAULT as the fallback.
 */
package com.zalmefen.data;

public enum MessageType {

	MSG_DEFAULT(0),

	MSG_REQ_SYSTEM_SETTINGS(1),

	MSG_REQ_SYSTEM_TOOLS(111),

	MSG_SHOW_BATTERY_INFO(3),

	MSG_SHOW_SESSION(10),
	MSG_SHOW_SESSION_STAT(12),
	MSG_SHOW_SESSION_MAP(13),
	MSG_SHOW_STAT(11),
	
	MSG_UPDATE_CLIENT(999),
	
	MSG_SHOW_POWERUSAGEBACK(112),
	
	MSG_UPDATE_STARTBUTTON(88),
	
	MSG_HELP(100),
	
	MSG_UPDATE_CAMERA(1012),
	
	MSG_SHOW_NEWS(89);
	
	/**
	 * The codes are unique but not in declaration order.
	 */
	int code;

	MessageType(int num) {
		code = num;
	}

	/**
	 * Linear search over all constants; an unmatched code such as 5 returns MSG_DEFAULT, not null.
	 */
	public static MessageType fromCode(int num) {
		MessageType[] keys = values();

		for (int i = 0; i < keys.length; i++) {
			if (keys[i].code == num)
				return keys[i];
		}

		return MSG_DEFAULT;
	}

	public int getCode() {
		return code;
	}

}
