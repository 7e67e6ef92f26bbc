/*
 * Maps service states to integer codes 1 to 5 and back.
 */
package com.zalmefen.data;

public enum ServiceState {
	
	STOP(1),
	RESUME(2),
	PAUSE(3),
	ACTIVE(4),
	INIT(5);

	int code = 0;
	ServiceState(int num) {
		code = num;
	}
	
	/**
	 * Any code outside 1 to 5, such as 0, returns INIT.
	 */
	public static ServiceState fromCode(int num) {
		ServiceState[] keys = values();
		for(int i=0; i<keys.length; i++) {
			if(keys[i].code==num) 
				return keys[i];
		}
		
		return INIT;
	}
	
	public int getCode() {
		return code;
	}
}
